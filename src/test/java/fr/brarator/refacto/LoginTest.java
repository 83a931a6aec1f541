/*
 * Robolectric tests that drive the login screen through AppFlow helpers and check views, started
 * intents and dialogs. They cover a successful login with remember-me, required-field errors and a
 * rejected password, the two forgotten-credential links, and the logout confirmation. Each test
 * starts from AppFlow.launch or AppFlow.login, and AppFlow.idle or waitUntil lets asynchronous
 * replies land before the assertions run.
 */
package fr.brarator.refacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fr.brarator.library.utils.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginShowsTheTenantAndRememberMeFillsTheNextLoginScreen() throws Exception {
        Activity main = AppFlow.launch();
        // Opens the same preferences file the app's SharedPrefs keys live in, so the test can both
        // seed and inspect what the app stores.
        SharedPreferences saved = main.getSharedPreferences("fr.brarator.library", Context.MODE_PRIVATE);
        // A password value is seeded before login, so the later containsValue check proves that
        // logging in with remember-me removes it, not merely that it never writes one.
        saved.edit().putString(SharedPrefs.PASS, "Loyer2026!").commit(); // as an earlier version kept it
        ((CheckBox) main.findViewById(R.id.remember_me)).setChecked(true);
        Activity dashboard = AppFlow.login(main, "claire.martin@exemple.fr", "Loyer2026!");
        // Non-breaking spaces and surrounding padding in the greeting are normalised before
        // comparing.
        assertEquals("Bonjour, Claire Martin", AppFlow.text(dashboard, R.id.userName).replace('\u00a0', ' ').trim());

        // only the identifier is remembered: the password is kept nowhere in the saved settings
        assertFalse(saved.getAll().containsValue("Loyer2026!"));

        // Pending work is drained before the second launch, so the new login screen reads the
        // settings written during this session.
        AppFlow.drain(dashboard);
        Activity again = AppFlow.launch();
        assertEquals("claire.martin@exemple.fr", AppFlow.text(again, R.id.email));
        // Only the identifier comes back: the password field starts empty while the checkbox stays
        // ticked.
        assertEquals("", AppFlow.text(again, R.id.password));
        assertTrue(((CheckBox) again.findViewById(R.id.remember_me)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndEmptyFieldsSendNothing() throws Exception {
        Activity main = AppFlow.launch();
        AppFlow.drain(main);
        // With both fields empty, a click sets the required error on each field.
        AppFlow.click(main, R.id.email_sign_in_button);
        assertEquals("Ce champ est obligatoire", ((EditText) main.findViewById(R.id.email)).getError().toString());
        assertEquals("Ce champ est obligatoire", ((EditText) main.findViewById(R.id.password)).getError().toString());
        AppFlow.type(main, R.id.email, "claire.martin@exemple.fr");
        AppFlow.click(main, R.id.email_sign_in_button);
        // Once the email is filled its error clears, the password error stays, and the form is
        // still shown, so nothing was sent.
        assertNull(((EditText) main.findViewById(R.id.email)).getError());
        assertEquals("Ce champ est obligatoire", ((EditText) main.findViewById(R.id.password)).getError().toString());
        assertTrue(main.findViewById(R.id.email_login_form).isShown());

        AppFlow.type(main, R.id.password, "Mauvais1!");
        AppFlow.click(main, R.id.email_sign_in_button);
        // The refusal arrives asynchronously, so the test polls until the error text is visible.
        AppFlow.waitUntil(() -> main.findViewById(R.id.show_error_text).isShown());
        assertEquals("Identifiant ou mot de passe incorrect", AppFlow.text(main, R.id.show_error_text));
        // No activity is started after a refused login, so the user stays on the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void forgottenLinksOpenTheBrowserOnTheConfiguredPages() {
        Activity main = AppFlow.launch();
        AppFlow.drain(main);
        AppFlow.click(main, R.id.mdp_oublie_text);
        Intent pwd = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pwd.getAction());
        // Both links are built from the mock server's base URL plus a fixed path and are opened as
        // ACTION_VIEW intents.
        assertEquals(AppFlow.server.url() + "/site/connexion/recuperationdumdp", pwd.getDataString());
        AppFlow.click(main, R.id.identifiant_oublie_text);
        assertEquals(AppFlow.server.url() + "/site/connexion/recuperationidentifiant", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutAsksThenReturnsToTheLoginScreen() throws Exception {
        Activity dashboard = AppFlow.login();
        AppFlow.drain(dashboard);
        AppFlow.click(dashboard, R.id.disconnect);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Voulez-vous vous déconnecter ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels: after idling, no activity has been started and the
        // dashboard remains.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        AppFlow.click(dashboard, R.id.disconnect);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertTrue(dashboard.isFinishing());
        Activity main = AppFlow.next(dashboard);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(main.findViewById(R.id.email_sign_in_button).isShown());
    }
}
