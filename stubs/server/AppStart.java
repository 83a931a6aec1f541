// The start of the app here, where Robolectric is the host (not a test): starts the backend replacement, launches the
// manifest's launcher activity, follows the activities it starts, prints each screen and the texts it shows, and saves
// a screenshot of the last screen as target/start-screen.png.
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.brarator.refacto.AppFlow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity a = AppFlow.launch(AppStart::show);
        System.out.println("Backend replacement at " + AppFlow.server.url());
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the last screen: target/start-screen.png");
        AppFlow.server.stop();
    }

    private static void show(Activity a) {
        AppFlow.idle();
        System.out.println("Screen: " + a.getClass().getSimpleName());
        texts(a.getWindow().getDecorView());
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() == null ? "" : "[" + t.getHint() + "]");
            if (!s.isEmpty()) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
