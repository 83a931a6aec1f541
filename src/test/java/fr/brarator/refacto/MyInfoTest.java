/*
 * Robolectric tests that log in, walk the app to the my-information menu and its sub-screens with
 * real touch events, then check what is shown and what the in-process backend's JSON state holds
 * after each edit. The open helper does the navigation, while click and toast wrap performClick,
 * call idle and, for toast, wait for the toast that follows. The profile, phones and at helpers
 * read the profile of tenant "1001" from server.state(). Tests change shared state that later
 * steps read: Constants.configFlags, claims put straight into the backend state, and the backend
 * itself, which sessionLost restarts on the same port and stores back into AppFlow.server.
 */
package fr.brarator.refacto;

import static fr.brarator.refacto.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import backend.BackendServer;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

/** Mon dossier > Mes informations: photo, personal information, phone numbers, professional situation, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest {
    /**
     * Prefix of the confirmation toast; tests compare with startsWith, or trim then startsWith, so
     * any text after it is accepted.
     */
    private static final String TAKEN = "Votre demande a bien été prise en compte";

    /** As in a new app process, no screen of an earlier test is still subscribed (the activities of earlier tests are never destroyed). */
    @Test
    public void photoFromGalleryOrCameraIsSentAndTenantReloaded() throws Exception {
        Activity a = AppFlow.login();
        // A negative row makes open stop on the menu itself instead of tapping one of its rows.
        View v = open(a, -1);
        assertEquals("Mme Claire Martin|claire.martin@exemple.fr", text(v, R.id.userName, R.id.userMail));
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE makes the package manager resolve
        // that intent to an activity, so the camera item has something to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImageView avatar = v.findViewById(R.id.userImg);
        // Kept so the cancelled result can be checked with assertSame: the very same drawable
        // instance, not just an equal one, must still be shown.
        Drawable shown = avatar.getDrawable();
        shadowOf(a).receiveResult(choose(a, v, 0), Activity.RESULT_CANCELED, null); // camera closed without a photo
        assertSame(shown, avatar.getDrawable());

        // Item 1 is the gallery; its result carries a file Uri to a JPEG 40 pixels wide in the
        // cache directory, and avatarSent(40) checks that the backend stored an image of that
        // width.
        Intent pick = choose(a, v, 1);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(a.getCacheDir(), "p.jpg"), 40))));
        String first = avatarSent(40);

        // The capture result carries no data, so every file already in the external Pictures
        // directory is overwritten with a 60-pixel-wide JPEG, whatever name the app gave its
        // output file; the second upload must then get a URL different from the first.
        Intent capture = choose(a, v, 0);
        for (File f : a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) picture(f, 60);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotEquals(first, avatarSent(60));

        // The flag is switched off before the menu is rebuilt by going back and tapping the fifth
        // folder row again, and switched on before the assertion so a failing check does not leave
        // it off for later tests.
        Constants.configFlags.enable_MES_INFOS_AVATAR_ACTION = false; // a client whose photo cannot be changed
        AppFlow.click(a, R.id.back_btn);
        tap(AppFlow.screen(a).getView().findViewById(R.id.recycler_view), 4);
        Constants.configFlags.enable_MES_INFOS_AVATAR_ACTION = true;
        assertFalse(AppFlow.screen(a).getView().findViewById(R.id.updateInfo).isEnabled());
    }

    @Test
    public void personalInformationIsShown() throws Exception {
        // Here the title is expected as "Mme." with a dot, while the menu header shows "Mme"
        // without one.
        View v = open(AppFlow.login(), 1);
        assertEquals("Mme. Claire Martin|claire.martin@exemple.fr|4521873|CAF des Bouches-du-Rhône",
                text(v, R.id.userName, R.id.userMail, R.id.numAllocataireValue, R.id.organiseCafValue));
    }

    @Test
    public void screensLeftWithBackStopListeningAndMyInformationListensAgain() throws Exception {
        Activity a = AppFlow.login();
        open(a, -1);
        Fragment myInfo = AppFlow.screen(a);
        // Rows 0, 2 and 3 open the phone, profession and settings screens; each round checks that
        // the menu stops listening while covered, that the same fragment instance comes back after
        // back, and that it listens again.
        for (int row : new int[]{0, 2, 3}) {
            tap(myInfo.getView().findViewById(R.id.recycler_view), row);
            Fragment left = AppFlow.screen(a);
            assertFalse(EventBus.getDefault().isRegistered(myInfo));
            AppFlow.click(a, R.id.back_btn);
            assertSame(myInfo, AppFlow.screen(a));
            assertTrue(EventBus.getDefault().isRegistered(myInfo));
            // The class's simple name is the failure message, so a failing round names the screen
            // that stayed subscribed.
            assertFalse(left.getClass().getSimpleName(), EventBus.getDefault().isRegistered(left));
        }
    }

    @Test
    public void phonesAreEditedAfterTheCheckAndSentThenPendingIsReported() throws Exception {
        Activity a = AppFlow.login();
        View v = open(a, 0);
        // Shown numbers are grouped in pairs with a trailing space; once editing, the same home
        // number appears as ten plain digits.
        assertEquals("04 91 23 45 67 |06 12 34 56 78 ", text(v, R.id.domicileValue, R.id.mobileValue));
        edit(v);
        assertEquals("0491234567|0491987654", text(v, R.id.domicileValue, R.id.bureauValue));
        type(v, R.id.domicileValue, "+334910000");
        type(v, R.id.mobileValue, "0699887766");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: nothing is sent and the form stays for a retry
        click(v, R.id.validateInfo);
        // The sleep gives any background send a second before idle, so the unchanged backend
        // values below show nothing went out rather than not yet.
        Thread.sleep(1000);
        idle();
        // at ends every value with "|", so three phones read as "home|mobile|work|" with a
        // trailing bar.
        assertEquals("0491234567|0612345678|0491987654|", phones());
        assertTrue(v.findViewById(R.id.validateInfo).isShown() && v.findViewById(R.id.domicileValue).isEnabled());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the same form is validated again without retyping.
        assertTrue(toast(v, R.id.validateInfo).startsWith(TAKEN));
        assertEquals("+334910000|0699887766|0491987654|", phones());
        // After a successful send, asking to edit again shows the update-in-progress message
        // instead of reopening the form.
        assertEquals(a.getString(R.string.Mod_update_is_being), toast(v, R.id.updateInfo));
        assertFalse(v.findViewById(R.id.domicileValue).isEnabled() || v.findViewById(R.id.validate_layout).isShown());
    }

    @Test
    public void shortPhonesRefusedLongOnesCutEmptyOnesAccepted() throws Exception {
        View v = open(AppFlow.login(), 0);
        edit(v);
        // Twelve digits are kept as their first ten, "0612345678"; setText still runs the field's
        // input filters, which is how the cut shows up here.
        type(v, R.id.domicileValue, "061234567899");
        type(v, R.id.mobileValue, "0612");
        type(v, R.id.bureauValue, "123456789");
        assertEquals("0612345678", text(v, R.id.domicileValue));
        click(v, R.id.validateInfo);
        // The home field has no error, so getError gives null and the concatenation turns it into
        // "null"; the four- and nine-digit numbers are refused and the form stays open.
        assertEquals("null|Numéro Invalide|Numéro Invalide", error(v, R.id.domicileValue) + "|" + error(v, R.id.mobileValue) + "|" + error(v, R.id.bureauValue));
        assertTrue(v.findViewById(R.id.validateInfo).isShown());
        // Clearing the two refused fields lets the same form pass: empty numbers are accepted and
        // reach the backend as empty strings.
        type(v, R.id.mobileValue, "");
        type(v, R.id.bureauValue, "");
        assertTrue(toast(v, R.id.validateInfo).startsWith(TAKEN));
        assertEquals("0612345678|||", phones());
    }

    @Test
    public void refusedPhoneUpdateCanBeRetriedAndFailedCheckEndsTheWait() throws Exception {
        Activity a = AppFlow.login();
        View v = open(a, 0);
        edit(v);
        // A claim of tenant "1001" for the updateContact event with STATUS "1" is added to the
        // backend state; while it is there the phone send fails and the backend phones stay
        // unchanged.
        ObjectNode elsewhere = ((ObjectNode) server.state().get("claims")).putObject("9001").put("ID_CURRENT_USER", "1001")
                .put("ID_CONTRACT", "").put("STATUS", "1").put("TEMP_DEMAND", "1").put("EVENT", "updateContact"); // filed elsewhere
        type(v, R.id.domicileValue, "0491000000");
        assertEquals(a.getString(R.string.update_data_failed), toast(v, R.id.validateInfo));
        assertEquals("0491234567|0612345678|0491987654|", phones());
        // put returns the node it changed, so this edits the claim stored in the backend; with
        // STATUS "0" the form can be opened again.
        elsewhere.put("STATUS", "0");
        edit(v);
        assertTrue(v.findViewById(R.id.validateInfo).isShown());
        // The form is cancelled before the restart, so the next edit request meets a backend that
        // no longer knows the session.
        click(v, R.id.annuler_Info);
        sessionLost();
        // That request fails its check: the failure toast appears, no progress indicator stays
        // shown and the fields remain disabled.
        assertEquals(a.getString(R.string.update_data_failed), toast(v, R.id.updateInfo));
        assertFalse(v.findViewById(R.id.updateProgress).isShown() || v.findViewById(R.id.domicileValue).isEnabled());
    }

    @Test
    public void professionIsEditedAndSentThenPendingOrFailedCheckIsReported() throws Exception {
        Activity a = AppFlow.login();
        View v = open(a, 2);
        // On this screen the ids numAllocataireValue and organiseCafValue hold the category and
        // the job, and the employer value carries its address on a second line.
        assertEquals("Professions intermédiaires|Infirmière|Hôpital Nord de Marseille\nChemin des Bourrely, 13015 Marseille",
                text(v, R.id.numAllocataireValue, R.id.organiseCafValue, R.id.employerValue));
        click(v, R.id.updateBillingInfo);
        waitUntil(() -> v.findViewById(R.id.updateFormLayout).isShown());
        Spinner category = v.findViewById(R.id.profesional_situaltion_spinner), type = v.findViewById(R.id.type_contract_spinner);
        // The spinners open on the saved category and contract type.
        assertEquals("Professions intermédiaires|CDI", category.getSelectedItem() + "|" + type.getSelectedItem());
        // Positions 4 and 1 are both expected to reach the backend as 5, so the request does not
        // carry the selected positions.
        category.setSelection(4);
        type.setSelection(1);
        // Spinner selection callbacks are posted rather than run at once, so idle lets them run
        // before the text fields are filled.
        idle();
        int[] ids = {R.id.proffesionEdit, R.id.employerEdit, R.id.adress1, R.id.adress2, R.id.adress3, R.id.zipCode, R.id.ville};
        String[] values = {"Aide-soignante", "Clinique du Parc", "12 rue des Lilas", "Bât. B", "", "13008", "Marseille"};
        for (int i = 0; i < ids.length; i++) type(v, ids[i], values[i]);
        assertTrue(toast(v, R.id.update).trim().startsWith(TAKEN));
        // The last claim whose EVENT is updateProfessionalSituation supplies the REQUEST the app
        // sent.
        JsonNode sent = null;
        for (JsonNode c : server.state().get("claims"))
            if (c.path("EVENT").asText().equals("updateProfessionalSituation")) sent = c.get("REQUEST");
        // The three address lines are joined with spaces: "12 rue des Lilas" + " " + "Bât. B" + "
        // " + "" ends in a space, because the empty third line still adds its separator.
        assertEquals("5|5|Aide-soignante|Clinique du Parc|12 rue des Lilas Bât. B |13008|Marseille|",
                at(sent, "idSocioProCat", "idTypeEmployementContract", "job", "employer", "address", "zipcode", "city"));
        idle(); // back on my information
        tap(AppFlow.screen(a).getView().findViewById(R.id.recycler_view), 2);
        View again = AppFlow.screen(a).getView();
        // Asking to edit while that claim is pending shows the in-progress message; after idle the
        // read-only view is back and the form is hidden.
        assertEquals(a.getString(R.string.Mod_update_is_being), toast(again, R.id.updateBillingInfo));
        idle();
        assertTrue(again.findViewById(R.id.parent).isShown() && !again.findViewById(R.id.updateFormLayout).isShown());
        // After the restart the same button ends on the failure toast with the progress indicator
        // hidden.
        sessionLost();
        assertEquals(a.getString(R.string.update_data_failed), toast(again, R.id.updateBillingInfo));
        assertTrue(again.findViewById(R.id.parent).isShown() && !again.findViewById(R.id.updateProgress).isShown());
    }

    @Test
    public void settingsAreSavedAndCancelOrFailedSaveRestoreSavedValues() throws Exception {
        Activity a = AppFlow.login();
        View v = open(a, 3);
        CheckBox mail = v.findViewById(R.id.mailCheck), sms = v.findViewById(R.id.smsCheck);
        // Mail starts checked and sms unchecked, and the boxes stay disabled until edit is
        // pressed.
        assertTrue(mail.isChecked() && !sms.isChecked() && !mail.isEnabled());
        click(v, R.id.updateInfo);
        // Each performClick toggles a box, so after validation the backend holds "0" for mail and
        // "1" for sms.
        mail.performClick();
        sms.performClick();
        assertTrue(toast(v, R.id.validateInfo).startsWith(TAKEN));
        assertEquals("0|1|", at(profile(), "emailReception", "smsReception"));
        click(v, R.id.updateInfo);
        mail.performClick();
        sms.performClick();
        // The second pair of toggles is cancelled: the boxes show the saved values again and are
        // disabled.
        click(v, R.id.annuler_Info);
        assertTrue(!mail.isChecked() && sms.isChecked() && !mail.isEnabled());
        // The backend is stopped and not restarted, so the next save fails with the
        // claim-in-progress message and the toggled sms box goes back to checked.
        server.stop();
        click(v, R.id.updateInfo);
        sms.performClick();
        assertEquals(a.getString(R.string.Mob_you_already_have_a_claim_in_progress), toast(v, R.id.validateInfo));
        assertTrue(sms.isChecked() && !v.findViewById(R.id.updateProgress).isShown());
    }

    /**
     * Joins the texts of the given ids with "|" between them and no trailing bar, unlike at; every
     * id must be a TextView or a subclass of it.
     */
    private static String text(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return b.toString();
    }

    /**
     * Gives null when the field has no error set.
     */
    private static CharSequence error(View v, int id) {
        return ((EditText) v.findViewById(id)).getError();
    }

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener ran, so the assertion catches a view
     * with no handler; idle is called before returning.
     */
    private static void click(View v, int id) {
        assertTrue(v.findViewById(id).performClick());
        idle();
    }

    /**
     * The reset comes first so an earlier toast cannot end the wait; the latest toast at the end
     * of the wait is returned.
     */
    private static String toast(View v, int id) throws InterruptedException {
        ShadowToast.reset();
        click(v, id);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void edit(View v) throws InterruptedException {
        // Edit mode counts as reached once the home phone field becomes enabled.
        click(v, R.id.updateInfo);
        waitUntil(v.findViewById(R.id.domicileValue)::isEnabled);
    }

    /** Dashboard -> "Mon dossier" -> fifth row (my information) -> row {@code row} of its menu. */
    private static View open(Activity a, int row) throws InterruptedException {
        // Waits for the document model before tapping the folder tile; row 4 then opens the
        // my-information menu.
        waitUntil(() -> BraratorLocataireManager.getInstance().getDocModel() != null);
        click(AppFlow.screen(a).getView(), R.id.layoutFolder);
        tap(AppFlow.screen(a).getView().findViewById(R.id.recycler_view), 4);
        if (row >= 0) tap(AppFlow.screen(a).getView().findViewById(R.id.recycler_view), row);
        return AppFlow.screen(a).getView();
    }

    private static void tap(RecyclerView list, int position) {
        // The tap is a real ACTION_DOWN and ACTION_UP pair at the row's window position plus 5
        // pixels, sent from the root view so the list's own touch handling sees it; the row must
        // already be laid out, since findViewByPosition gives null otherwise.
        int[] xy = new int[2];
        list.getLayoutManager().findViewByPosition(position).getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + 5, xy[1] + 5, 0));
        idle();
    }

    /** "Changer ma photo", then item {@code item} of the dialog; returns the intent started for a result. */
    private static Intent choose(Activity a, View v, int item) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) ; // permission requests
        // The loop above empties the queue of activities started for a result, so the intent read
        // at the end is the one started by this dialog item; item 0 is the camera and item 1 the
        // gallery in these tests.
        click(v, R.id.updateInfo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static File picture(File f, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank bitmap of the given width and 30 pixels high, written as JPEG at quality 90;
            // only its width is checked later.
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Waits for the upload and the tenant's reload; the backend kept a picture of that width. */
    private static String avatarSent(int width) throws InterruptedException {
        ShadowToast.reset();
        String[] url = new String[1];
        // All three must hold at once: the success toast, an avatarUrl in the backend profile, and
        // the same URL on the tenant held by BraratorLocataireManager, which shows the tenant was
        // reloaded; the one-element array carries the URL out of the lambda.
        waitUntil(() -> "Vos données ont été mises à jour".equals(ShadowToast.getTextOfLatestToast())
                && (url[0] = profile().get("avatarUrl").asText(null)) != null
                && url[0].equals(BraratorLocataireManager.getInstance().getTenant().getAvatarUrl()));
        byte[] jpeg = Base64.decode(server.state().get("images").get(url[0].replaceAll(".*/", "")).asText(), Base64.DEFAULT);
        assertEquals(width, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        return url[0];
    }

    private static JsonNode profile() {
        // Tenant "1001" is the one whose profile these tests edit.
        return server.state().get("tenants").get("1001").get("profile");
    }

    private static String phones() {
        return at(profile(), "homePhone", "mobilePhone", "workPhone");
    }

    private static String at(JsonNode n, String... keys) {
        StringBuilder b = new StringBuilder();
        // path gives a missing node for an absent key, whose asText is "", so an absent key adds
        // just "|".
        for (String k : keys) b.append(n.path(k).asText()).append('|');
        return b.toString();
    }

    /** The backend restarts on the same port: the app's session is no longer known. */
    private static void sessionLost() {
        // The greedy ".*:" keeps only what follows the last colon, so a URL ending in ":8080"
        // gives 8080 and the new backend answers at the address the app already uses.
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        // Storing the new instance in AppFlow.server makes later server.state() calls read the
        // restarted backend.
        AppFlow.server = BackendServer.start(port);
    }
}
