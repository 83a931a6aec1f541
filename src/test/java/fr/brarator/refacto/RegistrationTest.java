/*
 * Robolectric tests of account creation from the login screen: the registration form, the
 * client-side checks that stop a send, the activation-code screen and the terms link that
 * downloads and opens a PDF. The form helper fills every field validly, so each test changes only
 * what it checks. Results are read from the backend's "accounts" state keyed by e-mail, from field
 * errors, text colours and toasts.
 */
package fr.brarator.refacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brarator.refacto.fragments.LoginFragment;
import fr.brarator.refacto.fragments.RegisterByCodeFragment;
import fr.brarator.refacto.fragments.RegistrationFragment;
import fr.brarator.refacto.utils.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Typed as both e-mail and confirmation, and used as the key of the account in the backend
     * state.
     */
    private static final String EMAIL = "julie.martin@exemple.fr";

    /**
     * toString lets the result be compared with a String; it stays null when the field has no
     * error.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Opens the registration form from the login screen and fills it in validly, terms ticked. */
    private static Activity form() {
        // Starts a new launch of the app and opens the form there.
        return form(AppFlow.launch());
    }

    private static Activity form(Activity main) {
        AppFlow.click(main, R.id.inscription);
        assertTrue(AppFlow.screen(main) instanceof RegistrationFragment);
        // Ids and values are paired by index: seven fields, with the e-mail and the password each
        // typed twice.
        int[] ids = {R.id.registration_reference, R.id.registration_lastName, R.id.registration_firstName, R.id.registration_email,
                R.id.registration_confirm_email, R.id.registration_password, R.id.registration_password_confirmation};
        String[] values = {"0045124", "Martin", "Julie", EMAIL, EMAIL, "julie42Ab", "julie42Ab"};
        for (int i = 0; i < ids.length; i++) AppFlow.type(main, ids[i], values[i]);
        ((CheckBox) main.findViewById(R.id.registration_terms_of_use)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.registration_dps)).setChecked(true);
        return main;
    }

    @Test
    public void registerThenActivateWithTheCodeThenLogIn() throws Exception {
        Activity main = form();
        // Cancel returns to login; the form is then filled again from that same login screen so
        // the fragments left behind can be checked later.
        AppFlow.click(main, R.id.registration_cancel_btn);
        assertTrue(AppFlow.screen(main) instanceof LoginFragment);
        Fragment login = AppFlow.screen(main);
        form(main);
        Fragment registration = AppFlow.screen(main);
        AppFlow.click(main, R.id.registration_validate_btn);
        AppFlow.waitUntil(() -> AppFlow.screen(main) instanceof RegisterByCodeFragment);
        Fragment code = AppFlow.screen(main);
        // Later assertions read this same node, so they expect the backend to change it in place.
        JsonNode account = AppFlow.server.state().get("accounts").get(EMAIL);
        assertEquals("julie42Ab", account.get("password").asText());
        assertEquals("Julie", account.get("firstName").asText());
        assertFalse(account.get("activated").asBoolean());

        // A wrong five-digit code shows the invalid-code message and leaves the account inactive.
        AppFlow.type(main, R.id.code_edittext, "00000");
        AppFlow.click(main, R.id.validateRegistration);
        assertEquals("Votre code d'activation n'est pas valide !", ((TextView) main.findViewById(R.id.message_activation)).getText().toString());
        assertFalse(account.get("activated").asBoolean());

        // The right code is read from the backend's account record.
        AppFlow.type(main, R.id.code_edittext, account.get("securityCode").asText());
        AppFlow.click(main, R.id.validateRegistration);
        AppFlow.waitUntil(() -> AppFlow.screen(main) instanceof LoginFragment);
        assertTrue(account.get("activated").asBoolean());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Compte activé"));
        // the screens left behind on the way no longer receive the replies
        for (Fragment left : new Fragment[]{login, registration, code}) assertFalse(EventBus.getDefault().isRegistered(left));
        // registration, code screen, login: no extra screen was pushed by the cancelled form or after the activation
        assertEquals(3, ((AppCompatActivity) main).getSupportFragmentManager().getBackStackEntryCount());

        // The dashboard name is expected to come from the backend's tenant data, not from the
        // first name typed in the form.
        Activity dashboard = AppFlow.login(main, EMAIL, "julie42Ab");
        assertTrue(((TextView) dashboard.findViewById(R.id.userName)).getText().toString().contains("Claire"));
    }

    @Test
    public void activationRefusedByTheServerShowsItsMessage() throws Exception {
        Activity main = form();
        AppFlow.click(main, R.id.registration_validate_btn);
        AppFlow.waitUntil(() -> AppFlow.screen(main) instanceof RegisterByCodeFragment);
        JsonNode account = AppFlow.server.state().get("accounts").get(EMAIL);
        ((ObjectNode) account).put("token", "expired");
        // With the account's token set to "expired", even the right code fails: a toast, no move
        // off the code screen, and the account stays inactive.
        AppFlow.type(main, R.id.code_edittext, account.get("securityCode").asText());
        AppFlow.click(main, R.id.validateRegistration);
        AppFlow.waitUntil(() -> "Probléme activation du compte.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppFlow.screen(main) instanceof RegisterByCodeFragment);
        assertFalse(account.get("activated").asBoolean());
    }

    @Test
    public void formChecksShowTheirErrorsAndSendNothing() throws Exception {
        Activity main = AppFlow.launch();
        AppFlow.click(main, R.id.inscription);
        // Validating the empty form opens a dialog, sets an error on each required field and sets
        // the terms text colour to 0xffff4444.
        AppFlow.click(main, R.id.registration_validate_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Veuillez saisir une référence valide", error(main, R.id.registration_reference));
        assertEquals("Veuillez saisir le nom du signataire", error(main, R.id.registration_lastName));
        assertEquals("Veuillez saisir le prénom du signataire", error(main, R.id.registration_firstName));
        assertEquals("Veuillez saisir un e-mail valide", error(main, R.id.registration_email));
        assertEquals(0xffff4444, ((TextView) main.findViewById(R.id.registration_terms_of_use_txt)).getCurrentTextColor());

        // form() launches the app again, so the rest of the test runs on a new activity.
        AppFlow.drain(main);
        main = form();
        // Each wrong field gets its own error, and since the confirmation still holds the full
        // address, the two e-mails differ and a toast says so.
        AppFlow.type(main, R.id.registration_reference, "123");
        AppFlow.type(main, R.id.registration_email, "julie.martin@");
        AppFlow.type(main, R.id.registration_password, "julieAb");
        AppFlow.type(main, R.id.registration_password_confirmation, "julieAb");
        AppFlow.click(main, R.id.registration_validate_btn);
        assertEquals("Veuillez saisir une référence valide", error(main, R.id.registration_reference));
        assertEquals("Veuillez saisir un e-mail valide", error(main, R.id.registration_email));
        assertTrue(error(main, R.id.registration_password).startsWith("Votre mot de passe doit contenir"));
        assertEquals("Les deux adresses mail ne sont pas identiques ", ShadowToast.getTextOfLatestToast());

        AppFlow.type(main, R.id.registration_reference, "0045124");
        AppFlow.type(main, R.id.registration_email, EMAIL);
        AppFlow.type(main, R.id.registration_password, "julie42Ab");
        // The passwords differ only in letter case, which is enough to be refused.
        AppFlow.type(main, R.id.registration_password_confirmation, "JULIE42AB");
        AppFlow.click(main, R.id.registration_validate_btn);
        assertEquals("Les deux mots de passe ne sont pas identiques.", ShadowToast.getTextOfLatestToast());

        AppFlow.type(main, R.id.registration_password_confirmation, "julie42Ab");
        CheckBox dps = main.findViewById(R.id.registration_dps);
        // An unticked dps box turns its own text to the same colour as the terms text earlier.
        dps.setChecked(false);
        AppFlow.click(main, R.id.registration_validate_btn);
        assertEquals(0xffff4444, dps.getCurrentTextColor());
        dps.setChecked(true);
        ((CheckBox) main.findViewById(R.id.registration_terms_of_use)).setChecked(false);
        // With the terms unticked nothing is sent: after half a second and idle the backend still
        // has no account for the e-mail.
        AppFlow.click(main, R.id.registration_validate_btn);
        Thread.sleep(500);
        AppFlow.idle();
        assertFalse(AppFlow.server.state().get("accounts").has(EMAIL));
    }

    @Test
    public void termsLinkDownloadsWritesAndOpensThePdf() throws Exception {
        Activity main = AppFlow.launch();
        AppFlow.click(main, R.id.inscription);
        AppFlow.drain(main);
        AppFlow.click(main, R.id.registration_terms_of_use_txt);
        Intent[] chooser = new Intent[1];
        // The wait ends once any activity has been started; the one-element array carries it out
        // of the lambda.
        AppFlow.waitUntil(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the view intent under EXTRA_INTENT, and that intent's data names the
        // PDF file.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = view.getData();
        assertEquals("application/pdf", view.getType());
        assertTrue(uri.getLastPathSegment(), uri.getLastPathSegment().matches("GCU_.*\\.pdf"));
        // The file is read from FileHelper's data folder under the Uri's last segment and must
        // start with the bytes "%PDF"; ISO-8859-1 maps each byte to exactly one character.
        byte[] pdf = Files.readAllBytes(new File(FileHelper.getDataFolder(main), uri.getLastPathSegment()).toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        assertEquals("Fichier téléchargé avec succés", ShadowToast.getTextOfLatestToast());
    }
}
