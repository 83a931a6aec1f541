package fr.brarator.refacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesTheLoginForm() {
        Activity main = AppFlow.launch();
        AppFlow.idle();
        for (int id : new int[]{R.id.email, R.id.password, R.id.email_sign_in_button})
            assertTrue(main.findViewById(id).isShown());
        assertEquals("Se connecter", ((TextView) main.findViewById(R.id.email_sign_in_button)).getText().toString());
    }
}
