/*
 * Robolectric tests of the tenant folder section reached after login: lease details per contract,
 * the billing address change, the occupant list, detail, update and addition, and insurance
 * display and update. Navigation uses simulated taps on list rows and button clicks, and each is
 * followed by idling the main looper. Views are read from the fragment AppFlow.screen currently
 * shows. Sent requests are checked against the mock backend's state: the last claim with a given
 * EVENT supplies the sent fields and attachment names, and stored files are decoded from base64.
 * Some tests change server state mid-test to provoke refusals, and several check that fragments
 * have unregistered from the EventBus once left.
 */
package fr.brarator.refacto;

import static fr.brarator.refacto.AppFlow.idle;
import static fr.brarator.refacto.AppFlow.waitUntil;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import fr.brarator.refacto.fragments.*;
import fr.brarator.refacto.utils.BraratorLocataireManager;

/** Issue 8, Mon dossier: contract and lease details, billing address, occupants, insurance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyFolderTest {
    /**
     * Minimal PDF body served for every picked file; stored() compares what the backend kept
     * against it.
     */
    private static final String PDF = "%PDF-1.4\n%%EOF\n";
    /**
     * Toast the app shows when a change request of the same kind is still being processed.
     */
    private static final String PENDING = "Votre demande de mise à jour est en cours de traitement",
            REQUIRED = "Ce champ est obligatoire", ADDRESS = "12 avenue des Pins, Bât. B, Apt 23, 13009 Marseille";

    @Test
    public void contractMenuOpensLeaseDetails() throws Exception {
        // Row 1 of the folder menu opens the contract screen; rows() joins the titles of its four
        // rows with "|".
        Activity a = folderRow(AppFlow.login(), 1, ContratDetailFragment.class);
        assertEquals("Logement|Stationnement|Jardin|Adresse de facturation", rows(a));
        open(a, 0, LogementFragment.class);
        waitUntil(() -> text(a, R.id.moduleValue).equals("LGT-0412-B23"));
        // text() joins the texts of the given ids with "|" in argument order, so this single
        // assertion covers seven fields.
        assertEquals(ADDRESS + "|14/06/2019|01/07/2019|68.50m²|520.00€|92.40€|520.00€", text(a, R.id.adresseValue,
                R.id.dateSignValue, R.id.dateEntreeSignValue, R.id.surfaceValue, R.id.loyerValue, R.id.chargeValue, R.id.garantieValue));
        a.onBackPressed();
        waitFor(a, ContratDetailFragment.class);
        open(a, 2, LogementFragment.class);
        waitUntil(() -> text(a, R.id.moduleValue).equals("JAR-0412-J02"));
        assertEquals("01/04/2021|12.00€", text(a, R.id.dateEntreeSignValue, R.id.loyerValue));
        // The garden lot has no surface, so its surface view is hidden instead of showing an empty
        // value.
        assertEquals(View.GONE, view(a, R.id.surfaceValue).getVisibility());
        spinner(a, R.id.contratSpinner).setSelection(1); // the garage contract has no garden
        idle();
        // For a contract without that lot, each field falls back to the placeholder text.
        assertEquals("Non renseigné|Non renseigné|Non renseigné", text(a, R.id.moduleValue, R.id.adresseValue, R.id.loyerValue));
    }

    @Test
    public void billingChangeSentThenPending() throws Exception {
        Activity a = folderRow(AppFlow.login(), 1, ContratDetailFragment.class);
        open(a, 3, BillingFragment.class);
        assertEquals(ADDRESS, text(a, R.id.billingAddressValue));
        click(a, R.id.updateBillingInfo);
        // The update form appears asynchronously after the click, hence the wait.
        waitUntil(() -> view(a, R.id.updateFormLayout).isShown());
        assertEquals("12 avenue des Pins", text(a, R.id.adress1));
        type(a, R.id.adress1, "5 rue des Lilas");
        type(a, R.id.zipCode, "13008");
        click(a, R.id.update);
        done(a, ContratDetailFragment.class);
        // sent() reads the named fields from the last updateBillingAddress claim; the city was not
        // typed, so its prefilled value is sent.
        assertEquals("0045123|5 rue des Lilas|13008|Marseille", sent("updateBillingAddress", "idContract", "street1", "zipcode", "city"));
        open(a, 3, BillingFragment.class);
        click(a, R.id.updateBillingInfo);
        // While that claim is open, a new update attempt only shows the pending toast and the
        // address stays displayed with the form closed.
        waitUntil(() -> PENDING.equals(toast()));
        assertTrue(view(a, R.id.billingAddressValue).isShown() && !view(a, R.id.updateFormLayout).isShown());
    }

    @Test
    public void occupantsOfTheChosenContractDetailsThenUpdate() throws Exception {
        Activity a = folderRow(AppFlow.login(), 2, MesOccupantFragment.class);
        // The occupant count and the row names are concatenated, so one assertion checks both.
        assertEquals("4 occupants MARTIN Claire|MARTIN Julien|MARTIN Léa|MARTIN Hugo", text(a, R.id.occupantNumber) + " " + rows(a));
        ImageView avatar = ((RecyclerView) view(a, R.id.recycler_view)).getChildAt(0).findViewById(R.id.img);
        waitUntil(() -> { // Picasso hands loaded images over in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return avatar.getDrawable() != null;
        });
        assertNull(avatar.getColorFilter()); // the photo is shown, not painted over in one colour
        open(a, 2, OccupantDetailFragment.class);
        assertEquals("Léa|MARTIN|03/09/2014|Non|Enfant", occupant(a));
        click(a, R.id.updateInfo);
        waitUntil(() -> view(a, R.id.validate_layout).isShown());
        assertTrue(view(a, R.id.nameValue).isEnabled() && view(a, R.id.civility_spinner).isShown());
        type(a, R.id.nameValue, "Léna");
        // The detail fragment is kept before leaving it, so the end of the test can check that it
        // unregistered from the EventBus.
        Fragment detail = AppFlow.screen(a);
        pick(a, "acte.pdf");
        click(a, R.id.validateInfo);
        done(a, MyFolderFragment.class);
        // The birthday is sent as year-month-day although it is shown as day/month/year, and the
        // relationship is sent as an id.
        assertEquals("3003|Léna|MARTIN|2014-09-03|2", sent("updateOccupant", "idOccupant", "firstName", "lastName", "birthday", "idParentLink"));
        assertEquals(PDF, stored("updateOccupant", "acte.pdf"));
        a.onBackPressed();
        waitFor(a, DashboardFragment.class);
        spinner(a, R.id.contratSpinner).setSelection(1);
        folderRow(a, 2, MesOccupantFragment.class);
        // The contract chosen on the dashboard stays selected in the folder, and that second
        // contract lists a single occupant.
        assertEquals(1, spinner(a, R.id.contratSpinner).getSelectedItemPosition());
        assertEquals("1 occupant MARTIN Claire", text(a, R.id.occupantNumber) + " " + rows(a));
        assertFalse(EventBus.getDefault().isRegistered(detail));
    }

    @Test
    public void addOccupantFieldErrorsRemovedProofThenSentThenPending() throws Exception {
        Activity a = folderRow(AppFlow.login(), 2, MesOccupantFragment.class);
        Fragment occupants = AppFlow.screen(a);
        click(a, R.id.add_btn);
        waitFor(a, AddOccupantFragment.class);
        Fragment form = AppFlow.screen(a);
        click(a, R.id.submitBtn);
        // An empty submit shows a toast and sets the required error on each of the three text
        // fields.
        assertEquals("Champ non renseigné", toast());
        assertEquals(REQUIRED + "|" + REQUIRED + "|" + REQUIRED, errors(a, R.id.lastName, R.id.name, R.id.birthDate));
        spinner(a, R.id.civility).setSelection(2);
        spinner(a, R.id.parente).setSelection(2);
        type(a, R.id.lastName, "MARTIN");
        type(a, R.id.name, "Zoé");
        click(a, R.id.birthFrameToClick);
        // DatePicker months are zero-based: month index 4 is sent as 05 in the birthday below.
        pickDate(2019, 4, 3);
        pick(a, "x.pdf");
        assertEquals("x.pdf", text(a, R.id.add_claim_attached_file_name));
        // Removing the file hides its row, so the next submit fails on the missing proof and no
        // progress indicator is left shown.
        click(a, R.id.add_claim_remove_file_btn);
        assertEquals(View.GONE, view(a, R.id.add_claim_attached_file_layout).getVisibility());
        click(a, R.id.submitBtn);
        assertTrue(ShadowToast.showedToast("Pièces justificatives obligatoire"));
        assertEquals(View.GONE, view(a, R.id.updateProgress).getVisibility());
        pick(a, "livret.pdf");
        click(a, R.id.submitBtn);
        done(a, MyFolderFragment.class);
        assertEquals("0045123|2|2|MARTIN|Zoé|2019-05-03", sent("addOccupant", "idContract", "idCivility", "idParentLink", "lastName", "firstName", "birthday"));
        assertEquals(PDF, stored("addOccupant", "livret.pdf"));
        open(a, 2, MesOccupantFragment.class);
        click(a, R.id.add_btn);
        waitUntil(() -> PENDING.equals(toast()));
        // Both the list and the form fragment must have unregistered from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(occupants) || EventBus.getDefault().isRegistered(form));
    }

    @Test
    public void occupantDetailNoInsuranceRefusedCheckEmptyNames() throws Exception {
        Activity a = folderRow(withoutInsurance(), 2, MesOccupantFragment.class);
        open(a, 3, OccupantDetailFragment.class);
        assertEquals("Hugo|MARTIN|21/02/2017|Non|Enfant", occupant(a));
        // With tenant set to "0", the edit click ends with progress hidden instead of the form
        // opening; restoring the value lets the next click open the form.
        ObjectNode contract = (ObjectNode) AppFlow.server.state().get("contracts").get("0045123");
        contract.put("tenant", "0");
        click(a, R.id.updateInfo);
        waitUntil(() -> view(a, R.id.updateProgress).getVisibility() == View.GONE);
        contract.put("tenant", "1001");
        click(a, R.id.updateInfo);
        waitUntil(() -> view(a, R.id.validate_layout).isShown());
        type(a, R.id.nameValue, "");
        type(a, R.id.lastNameValue, "");
        click(a, R.id.validateInfo);
        // Empty names block validation: each field gets the required error and the validate button
        // stays shown.
        assertEquals(REQUIRED + "|" + REQUIRED, errors(a, R.id.nameValue, R.id.lastNameValue));
        assertTrue(view(a, R.id.validateInfo).isShown());
    }

    @Test
    public void insuranceUpdateWithProofAndDates() throws Exception {
        Activity a = folderRow(AppFlow.login(), 3, AssuranceFragment.class);
        Fragment insurance = AppFlow.screen(a);
        assertEquals("Mutuelle Provençale d'Assurance|HAB-4471209", text(a, R.id.assuranceName, R.id.policeValue));
        // The validity text spans several lines, so (?s) lets .* cross line breaks.
        assertTrue(text(a, R.id.assuranceValidity).matches("(?s)Du.*01/07/2026.*Au.*30/06/2027"));
        openInsuranceForm(a);
        pick(a, "attestation.pdf");
        assertEquals("attestation.pdf", text(a, R.id.add_claim_attached_file_name));
        // The validity field opens two date dialogs in turn, for the start date and then the end
        // date.
        click(a, R.id.assuranceValidity);
        pickDate(2027, 6, 1);
        pickDate(2028, 5, 30);
        type(a, R.id.policeValue, "HAB-9000001");
        assertTrue(view(a, R.id.validateUpdate).performClick());
        Instrumentation android = InstrumentationRegistry.getInstrumentation(); // home pressed: the reply comes in the background
        // Pause, save state and stop put the activity in the background while the request is in
        // flight; the success toast and the return to the folder must still happen afterwards.
        android.callActivityOnPause(a);
        android.callActivityOnSaveInstanceState(a, new Bundle());
        android.callActivityOnStop(a);
        done(a, MyFolderFragment.class);
        assertEquals("0045123|HAB-9000001|2027-07-01|2028-06-30", sent("updateInsurance", "idContract", "policy", "startDate", "endDate"));
        // Stored attachment names carry a prefix before the file name, so only the
        // "-attestation.pdf" suffix is checked.
        assertTrue(request("updateInsurance").get("ATTACHMENTS").toString().contains("-attestation.pdf"));
        assertFalse(EventBus.getDefault().isRegistered(insurance));
    }

    @Test
    public void insuranceMissingItemsThenServerRefusal() throws Exception {
        Activity a = folderRow(withoutInsurance(), 3, AssuranceFragment.class);
        assertEquals("Ajouter une assurance", text(a, R.id.update));
        openInsuranceForm(a);
        // Each attempt reports only the first missing item, in this order: proof, dates, insurer
        // name, policy number.
        validateInsurance(a, "Piéces justificatives obligatoire");
        pick(a, "x.pdf");
        validateInsurance(a, "date début et date de fin de validité obligatoire");
        click(a, R.id.assuranceValidity);
        pickDate(2027, 0, 1);
        // Equal start and end dates pass the form's presence checks but are refused with the
        // end-after-start toast, and no updateInsurance claim reaches the backend.
        pickDate(2027, 0, 1);
        validateInsurance(a, "Le nom de votre assureur est obligatoire");
        type(a, R.id.assuranceName, "Assurances du Littoral");
        validateInsurance(a, "Le numéro de l'assurance est obligatoire.");
        type(a, R.id.policeValue, "HAB-1");
        click(a, R.id.validateUpdate);
        waitUntil(() -> "La date de fin doit être postérieure à la date de début".equals(toast()));
        assertTrue(view(a, R.id.update).isShown());
        assertNull(request("updateInsurance"));
        // refused for another reason (the contract is no longer the tenant's): no insurance to restore
        openInsuranceForm(a);
        click(a, R.id.assuranceValidity);
        pickDate(2027, 0, 1);
        pickDate(2028, 0, 1);
        ((ObjectNode) AppFlow.server.state().get("contracts").get("0045123")).put("tenant", "0");
        click(a, R.id.validateUpdate);
        waitUntil(() -> "Contrat inconnu : 0045123".equals(toast()));
        // Handling this refusal must not log any ERROR under the EventBus tag.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    /** Logs in with contract 0045123 stripped of its insurance in the backend. */
    private static Activity withoutInsurance() throws Exception {
        Activity main = AppFlow.launch();
        ((ObjectNode) AppFlow.server.state().get("contracts").get("0045123")).remove("INSURANCE");
        return AppFlow.login(main, "claire.martin@exemple.fr", "Loyer2026!");
    }

    private static Activity folderRow(Activity a, int row, Class<?> screen) throws Exception {
        // Waits until the manager's doc model is loaded before tapping the folder tile.
        waitUntil(() -> BraratorLocataireManager.getInstance().getDocModel() != null);
        click(a, R.id.layoutFolder);
        waitFor(a, MyFolderFragment.class);
        open(a, row, screen);
        return a;
    }

    private static void open(Activity a, int row, Class<?> screen) throws Exception {
        idle();
        RecyclerView rows = (RecyclerView) view(a, R.id.recycler_view);
        // getChildAt counts only laid-out children, so the row index must be on screen; the
        // tall-screen qualifier on the class gives room for the rows.
        View r = rows.getChildAt(row);
        // A down and an up event one pixel inside the row's corner, dispatched to the
        // RecyclerView, make the tap go through the list's own touch handling.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.getLeft() + 1, r.getTop() + 1, 0));
        waitFor(a, screen);
    }

    private static void done(Activity a, Class<?> screen) throws Exception {
        waitFor(a, screen);
        // Every successful change request returns to the given screen with a toast that starts
        // with this confirmation.
        assertTrue(toast().startsWith("Votre demande a bien été prise en compte"));
    }

    private static void waitFor(Activity a, Class<?> screen) throws Exception {
        // The fragment must be the expected type and also have its view, since view() dereferences
        // getView.
        waitUntil(() -> screen.isInstance(AppFlow.screen(a)) && AppFlow.screen(a).getView() != null);
    }

    private static String rows(Activity a) {
        idle();
        RecyclerView rows = (RecyclerView) view(a, R.id.recycler_view);
        // Reads the title view of each laid-out row, in order, joined with "|".
        return IntStream.range(0, rows.getChildCount()).mapToObj(i -> ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText()).collect(joining("|"));
    }

    private static String occupant(Activity a) {
        return text(a, R.id.nameValue, R.id.lastNameValue, R.id.birthDateValue, R.id.entryDateValue, R.id.parenteValue);
    }

    private static void openInsuranceForm(Activity a) throws Exception {
        click(a, R.id.update);
        waitUntil(() -> view(a, R.id.add_attachement).isShown() && view(a, R.id.validateUpdate).isShown());
    }

    private static void validateInsurance(Activity a, String message) {
        click(a, R.id.validateUpdate);
        assertEquals(message, toast());
    }

    /** Picks a PDF through the app's chooser, which answers a content URI whose bytes only the content resolver serves. */
    private static void pick(Activity a, String pdf) {
        Uri uri = Uri.parse("content://documents/" + pdf);
        // Registers the PDF bytes for this URI, so reads through the content resolver receive
        // them.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PDF.getBytes()));
        click(a, R.id.add_claim_attached_file_button);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chooser is answered with RESULT_OK and the URI, as if the user had picked that file.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** The content the backend keeps of the file sent with the last change request of that kind. */
    private static String stored(String event, String pdf) {
        // Takes the first attachment whose NOM ends with "-" plus the file name; get() throws if
        // there is none, which fails the test.
        String name = request(event).get("ATTACHMENTS").findValuesAsText("NOM").stream().filter(n -> n.endsWith("-" + pdf)).findFirst().get();
        // The backend keeps each file base64-encoded under its stored name.
        return new String(Base64.getDecoder().decode(AppFlow.server.state().get("files").get(name).asText()));
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        // -1 is DialogInterface.BUTTON_POSITIVE, which confirms the chosen date.
        d.getButton(-1).performClick();
        idle();
    }

    /** The last change request of that kind: the backend keeps it as a pending claim. */
    private static JsonNode request(String event) {
        JsonNode found = null;
        // Each match overwrites found, so the last matching claim wins; null is returned when none
        // match, which insuranceMissingItemsThenServerRefusal relies on.
        for (JsonNode c : AppFlow.server.state().get("claims")) if (event.equals(c.path("EVENT").asText())) found = c;
        return found;
    }

    private static String sent(String event, String... fields) {
        // Looks the claim up again for each field; a missing claim or field throws and fails the
        // test.
        return Stream.of(fields).map(f -> request(event).get("REQUEST").get(f).asText()).collect(joining("|"));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Spinner spinner(Activity a, int id) {
        return (Spinner) view(a, id);
    }

    private static View view(Activity a, int id) {
        // Ids are resolved inside the current fragment's view, not the whole activity, so an id
        // shared by other screens cannot match.
        return AppFlow.screen(a).getView().findViewById(id);
    }

    private static String text(Activity a, int... ids) {
        return IntStream.of(ids).mapToObj(id -> ((TextView) view(a, id)).getText()).collect(joining("|"));
    }

    private static String errors(Activity a, int... ids) {
        // A field without an error is joined as the word null.
        return IntStream.of(ids).mapToObj(id -> ((EditText) view(a, id)).getError()).collect(joining("|"));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) view(a, id)).setText(s);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so clicking a view without one
        // fails the test.
        assertTrue(view(a, id).performClick());
        idle();
    }
}
