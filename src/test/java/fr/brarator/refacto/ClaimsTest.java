/*
 * Robolectric tests of the claims screens, run against the in-process backend that AppFlow starts.
 * Each test logs in afresh, opens the claims list and waits for both counters, then drives the
 * real fragments with clicks, spinner choices, dialogs and faked camera and picker results.
 * Results are checked on screen (texts, toasts, list sizes) and in the server's JSON state, where
 * uploads are kept as Base64. The private helpers all act on the field d and expect their views to
 * be on the current screen.
 */
package fr.brarator.refacto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import fr.brarator.refacto.fragments.*;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.FileHelper;

/** Mes demandes: counts, filing a claim, following it, follow-ups, history and quitus, attachments. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {
    /**
     * The body of every picked document; stored() decodes uploads so they can be compared with it
     * as text.
     */
    private static final String PDF = "%PDF-1.4\n%%EOF\n";
    private static final String FOLLOW_DONE = "Votre suivi a bien été pris en compte et sera traité dans les meilleurs délais.";
    private Activity d;

    @Before
    public void myClaims() throws Exception {
        // Resets the shared manager so that data left by an earlier test cannot satisfy login's
        // wait on getDocModel().
        BraratorLocataireManager.getInstance().clear(); // as the app's logout leaves it
        d = AppFlow.login();
        AppFlow.click(d, R.id.layoutDemand);
        // Waiting until both button texts end in a digit makes the tests start once the counts are
        // shown, not merely once the fragment is attached.
        AppFlow.waitUntil(() -> AppFlow.screen(d) instanceof ClaimFragment && text(R.id.my_claims_monitoring_btn).matches(".*\\d")
                && text(R.id.my_claims_history_btn).matches(".*\\d"));
    }

    @After
    public void leave() {
        d.finish(); // else this dashboard, still subscribed, also takes the next test's screens
    }

    @Test
    public void myClaimsShowsPendingAndClosedCounts() {
        // Joining both counters means a single failure shows both; the account starts with two
        // pending and two closed claims.
        assertEquals("Demandes en cours 2 | Historique 2", text(R.id.my_claims_monitoring_btn) + " | " + text(R.id.my_claims_history_btn));
    }

    @Test
    public void pendingClaimsArePagedWithTheirDetails() throws Exception {
        open(R.id.pendingLayout);
        assertEquals("Votre demande concerne :\nFuite d'eau \n pour : \nFuite sous l'évier", text(R.id.claim_monitor_details_statement));
        assertEquals("15/12/2026 8h-10h\n16/12/2026 14h-16h\n", text(R.id.claim_monitor_details_availability));
        assertEquals("Habitat des Calanques|Résidence Les Pins - Bât. B - Appartement 23|Sophie Roux|0491000012", text(R.id.claim_monitor_details_company_name)
                + "|" + text(R.id.claim_monitor_details_ug_name) + "|" + text(R.id.claim_monitor_details_cc_name) + "|" + text(R.id.claim_monitor_details_cc_phone));
        assertTrue(d.findViewById(R.id.claim_monitor_details_cc_name).isShown());
        // The list shows a short attachment name, not the stored file name seen in the attachment
        // test.
        assertEquals("devis_plomberie", list(R.id.claim_monitor_details_attachments).getItemAtPosition(0));
        assertEquals(2, list(R.id.claim_monitor_details_follows).getCount());
        // right_nav moves to the next pending claim, whose comment and empty follow-up list
        // replace the first claim's.
        AppFlow.click(d, R.id.right_nav);
        assertEquals("La télécommande du garage G12 ne fonctionne plus, pile changée sans effet.", text(R.id.claim_monitor_details_comment));
        assertEquals(0, list(R.id.claim_monitor_details_follows).getCount());
    }

    @Test
    public void filedClaimIsSentAndAppearsAmongPendingClaims() throws Exception {
        addClaim();
        // Position 0 of each spinner means nothing is chosen, since choose(0, 0, 0, 0) later
        // raises the required-field errors. These positions pick real entries in category, type,
        // kind and reason order.
        choose(1, 1, 1, 2);
        AppFlow.type(d, R.id.add_claim_comment, "La chasse d'eau coule sans arrêt.");
        AppFlow.type(d, R.id.add_claim_availability_comment, "Code porte 1234");
        GridView grid = (GridView) d.findViewById(R.id.add_claim_calendar_gridView);
        for (int p = 3; p < 6; p++) grid.performItemClick(grid.getChildAt(p), p, p); // 10h-12h on the three days shown
        AppFlow.click(d, R.id.add_claim_camera_button);
        photo();
        AppFlow.click(d, R.id.add_claim_attached_file_button);
        answer(document("devis.pdf"));
        // Validating opens a confirmation dialog rather than sending; its message lists the type,
        // kind and reason.
        AppFlow.click(d, R.id.add_claim_validate_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Votre demande : Plomberie, Fuite d'eau, Fuite de la chasse d'eau",
                ((TextView) confirm.findViewById(R.id.custom_confirmation_dialog_message)).getText().toString());
        assertTrue(confirm.findViewById(R.id.custom_confirmation_dialog_validate_btn).performClick());
        // The pending count reaching 3 shows that the claim was sent and the counters reloaded.
        AppFlow.waitUntil(() -> text(R.id.my_claims_monitoring_btn).equals("Demandes en cours 3"));

        List<String> days = new ArrayList<>(); // weekdays of this month among today and the next two days
        Calendar c = Calendar.getInstance();
        // Rebuilds the expected AVAILABILITY from today and the next two days, leaving out
        // weekends and any day in the next month, each as yyyy-MM-dd_10h-12h. For example, run on
        // a Friday, only Friday is kept.
        for (int i = 0, month = c.get(Calendar.MONTH); i < 3; i++, c.add(Calendar.DATE, 1)) {
            int w = c.get(Calendar.DAY_OF_WEEK);
            if (w != Calendar.SATURDAY && w != Calendar.SUNDAY && c.get(Calendar.MONTH) == month) days.add(String.format("%tF_10h-12h", c));
        }
        // The created claim is looked up in the server's JSON state under the id this test expects
        // for it.
        JsonNode claim = AppFlow.server.state().get("claims").get("5005");
        assertEquals("Parties privatives|Plomberie|Fuite d'eau|Fuite de la chasse d'eau|La chasse d'eau coule sans arrêt.|Code porte 1234|"
                + String.join(";", days), String.join("|", claim.get("CATEGORY").asText(), claim.get("TYPE").asText(), claim.get("nature").asText(),
                claim.get("MOTIF").asText(), claim.get("COMMENT").asText(), claim.get("AVAILABILITY_COMMENT").asText(), claim.get("AVAILABILITY").asText()));
        assertEquals(2, claim.get("ATTACHMENTS").size());
        // The PDF bytes, served only by the content resolver, reach the server unchanged under a
        // name prefixed with the claim id.
        assertEquals(PDF, stored("5005-devis.pdf"));

        open(R.id.pendingLayout);
        // Two steps from the first pending claim reach the third one, which is the claim just
        // filed.
        AppFlow.click(d, R.id.right_nav);
        AppFlow.click(d, R.id.right_nav);
        assertEquals("La chasse d'eau coule sans arrêt.", text(R.id.claim_monitor_details_comment));
        // Splitting on the slot label counts its occurrences: with three days kept, the text
        // splits into four pieces, which gives 3.
        assertEquals(days.size(), text(R.id.claim_monitor_details_availability).split("10h-12h").length - 1);
        assertEquals(2, list(R.id.claim_monitor_details_attachments).getCount());
    }

    @Test
    public void claimFormRequiresEachChoiceAndShowsARefusal() throws Exception {
        Constants.configFlags.title_CREATE_DEMANDE_TYPE = "Type de problème"; // a client's own titles
        Constants.configFlags.title_CREATE_DEMANDE_KIND = "Nature";
        Constants.configFlags.title_CREATE_DEMANDE_REASON = "Motif";
        addClaim();
        AppFlow.type(d, R.id.add_claim_comment, "Volet bloqué");
        AppFlow.click(d, R.id.add_claim_validate_btn); // category preset, type, kind and reason on their titles
        String toast = ShadowToast.getTextOfLatestToast();
        // Messages for type, kind and reason arrive together in one toast; the preset category
        // adds none.
        assertTrue(toast, toast.contains("Le type est obligatoire") && toast.contains("La nature est obligatoire")
                && toast.contains("Le motif est obligatoire") && !toast.contains("catégorie"));
        assertEquals(0xFFC62828, ((TextView) d.findViewById(R.id.add_claim_spinner_types_label)).getCurrentTextColor());
        assertNull(ShadowDialog.getLatestDialog());
        // Setting every spinner back to 0, the category included, and clearing the comment now
        // raises the category and comment messages.
        choose(0, 0, 0, 0);
        AppFlow.type(d, R.id.add_claim_comment, "");
        AppFlow.click(d, R.id.add_claim_validate_btn);
        toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("La catégorie est obligatoire") && toast.contains("Le commentaire est obligatoire"));

        choose(2, 1, 2, 1);
        AppFlow.type(d, R.id.add_claim_comment, "   "); // passes the form, refused by the server
        AppFlow.click(d, R.id.add_claim_validate_btn);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.custom_confirmation_dialog_validate_btn).performClick());
        // The server's refusal text is shown as it is in a toast, the form stays on screen, and no
        // new claim is stored.
        AppFlow.waitUntil(() -> "Champ obligatoire manquant : comments".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppFlow.screen(d) instanceof AddClaimFragment);
        assertFalse(AppFlow.server.state().get("claims").has("5005"));
    }

    @Test
    public void followUpIsSentAndShowsOnTheClaim() throws Exception {
        open(R.id.pendingLayout);
        // One follow-up carries a comment, a photo and a PDF. The server then holds the comment
        // under key 3 of FOLLOWS and the photo under key 2 of ATTACHMENTS, as claim_img.jpeg
        // prefixed with the claim id.
        followUp("Une tache est apparue au plafond.", true, "constat.pdf", FOLLOW_DONE);
        JsonNode claim = AppFlow.server.state().get("claims").get("5001");
        assertEquals("Une tache est apparue au plafond.", claim.get("FOLLOWS").get("3").get("comment").asText());
        assertEquals("5001-claim_img.jpeg", claim.get("ATTACHMENTS").get("2").get("NOM").asText());
        assertEquals(PDF, stored("5001-constat.pdf"));
        // The reload is detected by identity: a different claims object means fresh data.
        Object cached = BraratorLocataireManager.getInstance().getClaims();
        AppFlow.click(d, R.id.back_btn); // Mes demandes reloads the pending claims
        AppFlow.waitUntil(() -> BraratorLocataireManager.getInstance().getClaims() != cached);
        open(R.id.pendingLayout);
        ListView follows = list(R.id.claim_monitor_details_follows);
        // The new follow-up is the list's first row and ends with " : " followed by its comment.
        assertTrue(follows.getCount() == 3 && follows.getItemAtPosition(0).toString().endsWith(" : Une tache est apparue au plafond."));
    }

    @Test
    public void followUpNeedsACommentReportsARefusalAndDoesNotResendAPhoto() throws Exception {
        open(R.id.pendingLayout);
        // On a pending claim this button opens the follow-up dialog; followUp uses the same
        // button.
        AppFlow.click(d, R.id.claim_monitor_validate_quitus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick());
        assertEquals("Commentaire obligatoire", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        followUp("Photo de la fuite.", true, null, FOLLOW_DONE);
        followUp("Sans photo cette fois.", false, null, FOLLOW_DONE);
        ObjectNode claim = (ObjectNode) AppFlow.server.state().get("claims").get("5001");
        // Only one photo was added, so the second follow-up did not send the first one's photo
        // again.
        assertEquals(2, claim.get("ATTACHMENTS").size());
        // A blank comment passes the dialog's check, but the server refuses it, which gives a
        // generic error toast.
        followUp("   ", false, null, "Une erreur est survenue");
        assertEquals(4, claim.get("FOLLOWS").size());
    }

    @Test
    public void quitusIsSentAndItsResultShown() throws Exception {
        open(R.id.historicLayout);
        AppFlow.click(d, R.id.claim_monitor_validate_quitus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.switch_intervention_confirm).performClick();
        dialog.findViewById(R.id.switch_problem_solved).performClick();
        assertTrue(dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick());
        AppFlow.waitUntil(() -> "Votre quitus a bien été pris en compte.".equals(ShadowToast.getTextOfLatestToast()));
        JsonNode quitus = AppFlow.server.state().get("claims").get("5003").get("QUITUS");
        assertEquals("true true", quitus.get("rdvDone").asText() + " " + quitus.get("problemSolved").asText());
    }

    @Test
    public void tappedAttachmentIsFetchedWrittenAndOpenedOrItsErrorShown() throws Exception {
        open(R.id.pendingLayout);
        // Tapping the first attachment makes the app fetch it, write it into its data folder and
        // start a chooser that wraps a VIEW intent.
        tapAttachment();
        Intent[] chooser = new Intent[1];
        AppFlow.waitUntil(() -> (chooser[0] = shadowOf(d).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getAction() + view.getData(), Intent.ACTION_VIEW.equals(view.getAction()) && view.getData().toString().endsWith("/Attachements0.pdf"));
        assertTrue(new String(Files.readAllBytes(new File(FileHelper.getDataFolder(d), "Attachements0.pdf").toPath())).startsWith("%PDF"));

        ((ObjectNode) AppFlow.server.state().get("claims").get("5001").get("ATTACHMENTS").get("1")).put("NOM", "5001-autre.pdf");
        tapAttachment(); // the server no longer has it
        // Renaming the stored attachment makes the fetch fail; the toast names the file the app
        // asked for.
        AppFlow.waitUntil(() -> "Fichier introuvable : 5001-devis_plomberie-1.pdf".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void claimScreensLeftBehindStopListening() throws Exception {
        // Each screen kept here is checked after it has been left, and must by then have
        // unregistered from the default EventBus.
        Fragment claims = AppFlow.screen(d);
        addClaim();
        Fragment form = AppFlow.screen(d);
        AppFlow.click(d, R.id.add_claim_cancel_btn);
        open(R.id.pendingLayout);
        Fragment monitor = AppFlow.screen(d);
        AppFlow.click(d, R.id.back_btn);
        AppFlow.click(d, R.id.back_btn); // to the dashboard
        AppFlow.click(d, R.id.layoutDemand); // a new Mes demandes loads the claims again
        // Waiting for a different ClaimFragment with its progress bar gone ensures the old screens
        // were replaced and the new one finished loading.
        AppFlow.waitUntil(() -> AppFlow.screen(d) instanceof ClaimFragment && AppFlow.screen(d) != claims
                && AppFlow.screen(d).getView().findViewById(R.id.dash_progress).getVisibility() == View.GONE);
        // None of the three earlier screens may still be registered, or they would keep receiving
        // events meant for the new screens.
        for (Fragment f : new Fragment[]{claims, form, monitor}) assertFalse(f.toString(), EventBus.getDefault().isRegistered(f));
    }

    /**
     * Opens the follow-up dialog, fills the comment, optionally adds a photo and a picked PDF,
     * validates, and waits for the given toast. Resetting ShadowToast afterwards makes the next
     * call wait for its own toast instead of matching this one.
     */
    private void followUp(String comment, boolean withPhoto, String pdf, String result) throws Exception {
        AppFlow.click(d, R.id.claim_monitor_validate_quitus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_claim_comment)).setText(comment);
        if (withPhoto) {
            assertTrue(dialog.findViewById(R.id.add_claim_camera_button).performClick());
            photo();
        }
        if (pdf != null) {
            assertTrue(dialog.findViewById(R.id.add_claim_attached_file_button).performClick());
            answer(document(pdf));
        }
        assertTrue(dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick());
        AppFlow.waitUntil(() -> result.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private void addClaim() throws InterruptedException {
        AppFlow.click(d, R.id.my_claims_add_new_claim);
        AppFlow.waitUntil(() -> AppFlow.screen(d) instanceof AddClaimFragment);
    }

    private void tapAttachment() {
        ListView attachments = list(R.id.claim_monitor_details_attachments);
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        AppFlow.idle();
    }

    /**
     * Chooses entry 1 of the latest alert dialog, then answers the started activity with a file
     * URI to a real 8x8 PNG written to a temp file.
     */
    private void photo() throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(Uri.fromFile(png));
    }

    /** A document the picker returns as a content URI: only the content resolver serves its bytes. */
    private Uri document(String name) {
        Uri uri = Uri.parse("content://documents/" + name);
        shadowOf(d.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PDF.getBytes()));
        return uri;
    }

    private static String stored(String file) {
        return new String(Base64.getDecoder().decode(AppFlow.server.state().get("files").get(file).asText()));
    }

    private void answer(Uri uri) {
        // Answers the latest startActivityForResult with RESULT_OK and the URI as data, as a
        // picker or camera app would, then idles so the app handles the result.
        ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
        shadowOf(d).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppFlow.idle();
    }

    private void choose(int... positions) {
        // Positions apply in this fixed order, category first, and idling after each one lets its
        // handlers run before the next spinner is set.
        int[] ids = {R.id.add_claim_spinner_categories, R.id.add_claim_spinner_types, R.id.add_claim_spinner_kinds, R.id.add_claim_spinner_reasons};
        for (int i = 0; i < ids.length; i++) {
            ((Spinner) d.findViewById(ids[i])).setSelection(positions[i]);
            AppFlow.idle();
        }
    }

    private void open(int entry) throws InterruptedException {
        AppFlow.click(d, entry);
        AppFlow.waitUntil(() -> AppFlow.screen(d) instanceof ClaimMonitorFragment && d.findViewById(R.id.claim_monitor_details_comment) != null);
    }


    private ListView list(int id) { return (ListView) d.findViewById(id); }

    private String text(int id) {
        View v = d.findViewById(id);
        // Gives an empty string for a view not on screen, so waitUntil conditions fail rather than
        // throw while a screen is still loading.
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
