/*
 * Robolectric tests of how the app starts. The first checks that, once launched and idle, the
 * first screen shows the email field, the password field and a sign-in button labelled "Se
 * connecter". The second creates MainActivity, then DashboardActivity, in a fresh process where
 * SplashScreen has not run. Each must finish at once and lead through SplashScreen back to that
 * login form.
 */
package fr.brarator.refacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.brarator.refacto.activities.DashboardActivity;
import fr.brarator.refacto.utils.Constants;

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

    /** Android restores the last screen of a killed process directly, without SplashScreen: it starts again from there. */
    @Test
    public void screensRestoredWithoutTheSplashScreenStartAgainFromIt() {
        Activity a = AppFlow.launch();
        // a carries the MainActivity reached in the previous pass into drain() of the next one.
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, DashboardActivity.class}) {
            AppFlow.drain(a);
            Constants.customColor = null; // a new process: SplashScreen has not run
            Activity restored = Robolectric.buildActivity(screen).create(new Bundle()).get();
            assertTrue(restored.isFinishing());
            a = AppFlow.next(restored);
            assertTrue(a instanceof SplashScreen);
            while (!(a instanceof MainActivity)) a = AppFlow.next(a);
            AppFlow.idle();
            assertTrue(a.findViewById(R.id.email_sign_in_button).isShown());
        }
    }
}
