package fr.brarator.refacto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import fr.brarator.refacto.activities.DashboardActivity;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

/** Drives the real app as Android would: the backend replacement, the launcher activity and the activities it starts. */
public final class AppFlow {
    public static BackendServer server;

    /** Starts a fresh backend, points the app at it and follows SplashScreen -> FirstAnimation -> MainActivity. */
    public static Activity launch() {
        return launch(a -> { });
    }

    /** The same, handing each screen reached to {@code onScreen}. */
    public static Activity launch(Consumer<Activity> onScreen) {
        // Must run before the app starts, so that no stale subscriber or cached folder from an
        // earlier test is seen.
        freshProcess();
        // Stops the previous test's server so its port and threads don't linger.
        if (server != null) server.stop();
        // Port 0 lets the system choose a free port. The resulting URL is then stored under the
        // app's server address key.
        server = BackendServer.start(0);
        // commit() writes before returning, so the value is in place before SplashScreen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.SERVER_VALUE_PREFS, server.url()).commit();
        Activity a = Robolectric.buildActivity(SplashScreen.class).setup().get();
        onScreen.accept(a);
        // Each screen started by the previous one is built in turn until MainActivity is reached.
        while (!(a instanceof MainActivity)) {
            a = next(a);
            onScreen.accept(a);
        }
        return a;
    }

    /** Logs in from a fresh start with the seed account and returns the dashboard once the tenant and documents are loaded. */
    public static Activity login() throws InterruptedException {
        return login(launch(), "claire.martin@exemple.fr", "Loyer2026!");
    }

    /** Types the credentials into the login form of {@code main}, signs in and returns the loaded dashboard. */
    public static Activity login(Activity main, String id, String password) throws InterruptedException {
        drain(main);
        type(main, R.id.email, id);
        type(main, R.id.password, password);
        click(main, R.id.email_sign_in_button);
        // An array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        // The sign-in reply arrives on a background thread, so the wait runs the looper until the
        // intent shows up.
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, started[0]).setup().get();
        // Done only once the dashboard's container is shown and the documents have reached the
        // manager.
        waitUntil(() -> dashboard.findViewById(R.id.containerLayout) != null && dashboard.findViewById(R.id.containerLayout).isShown()
                && BraratorLocataireManager.getInstance().getDocModel() != null);
        return dashboard;
    }

    /**
     * Activities of earlier tests are never destroyed here and stay on the event bus, and FileProvider keeps their
     * folders: start as a new process would, with a new bus and no cached folders.
     */
    private static void freshProcess() {
        try {
            // These reflected names must match the private static fields inside EventBus and
            // FileProvider.
            Field bus = EventBus.class.getDeclaredField("defaultInstance"), roots = FileProvider.class.getDeclaredField("sCache");
            bus.setAccessible(true);
            // Clearing the default instance makes the next EventBus.getDefault() build a new bus.
            bus.set(null, null);
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets the activities {@code a} started so far (e.g. the screens' permission requests). */
    public static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }

    /** Builds the activity that {@code from} started last, after letting its pending work (animations, delays) run. */
    public static Activity next(Activity from) {
        Intent intent = null;
        // Up to 100 steps of 100 ms, i.e. 10 s of simulated time, for delayed starts such as
        // animations.
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        try {
            // Relies on the intent naming its component. An implicit intent would fail here.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come from real background threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A real-time 10 s limit, since the replies come from real threads, not from the looper
        // clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the background threads time to post their results.
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown in the activity's fragment container. */
    public static Fragment screen(Activity a) {
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button is wired.
        assertTrue(v.performClick());
        idle();
    }
}
