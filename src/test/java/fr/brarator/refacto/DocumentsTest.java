/*
 * Robolectric tests of the Mes documents screens: receipts as a list and as a year grid, payment
 * notices, charge statements, the notice subscription switch and the loading dialog. Tests use
 * AppFlow's static helpers, edit the fake server's contracts JSON through contract, and check
 * generated PDFs by reading the file from FileHelper's data folder as text. The grid's chosen
 * months live in MonthListAdapter's static map, which fresh clears with the toasts before each
 * test. notices and choose wait until the loading dialog is hidden and the list has an adapter
 * before rows are read.
 */
package fr.brarator.refacto;

import static fr.brarator.refacto.AppFlow.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.file.Files;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brarator.refacto.adapters.MonthListAdapter;
import fr.brarator.refacto.utils.FileHelper;

/** Mes documents: rent receipts (list and year grid), payment notices, charge statements, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** The grid keeps earlier tests' months. */
    @Before
    public void fresh() {
        // The map is static and outlives a test in the same process, so chosen months would
        // otherwise carry over.
        MonthListAdapter.getItemMap().clear();
        ShadowToast.reset();
    }

    /** Logs in, opens Mes documents, then the screen behind {@code button} (permission requests set aside). */
    private static Activity open(int button) throws InterruptedException {
        Activity a = login();
        click(a, R.id.layoutDoc);
        click(a, button);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    private static Activity notices(int button) throws InterruptedException {
        Activity a = open(button);
        waitLoaded(a);
        return a;
    }

    private static void waitLoaded(Activity a) throws InterruptedException {
        // The latest dialog is the loading one; loaded means it is hidden and the list has been
        // given an adapter.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && ((ListView) a.findViewById(R.id.list_avis_echeance)).getAdapter() != null);
    }

    private static void choose(Activity a, int contract) throws InterruptedException {
        ((Spinner) a.findViewById(R.id.documents_maturity_notice_spinner)).setSelection(contract, false); // setSelection(int) would call the listener twice under Robolectric: two loads
        idle();
        waitLoaded(a);
    }

    private static String rows(Activity a, int list) {
        ListView l = a.findViewById(list);
        StringBuilder s = new StringBuilder();
        // Each row is built from the adapter with no recycled view, so rows off screen count too;
        // every text ends with ';', so an empty list gives "".
        for (int i = 0; i < l.getCount(); i++) s.append(((TextView) l.getAdapter().getView(i, null, l)).getText()).append(';');
        return s.toString();
    }

    private static void tapRow(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        // Passes the row's position as both position and id.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /** Waits for the PDF the app asks to open and returns its name and text. */
    private static String[] opened(Activity a) throws Exception {
        Intent[] chooser = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled; the chooser wraps a PDF
        // view intent, and the loading dialog must already be hidden.
        waitUntil(() -> (chooser[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String name = view.getData().getLastPathSegment();
        return new String[]{name, new String(Files.readAllBytes(new File(FileHelper.getDataFolder(a), name).toPath()), ISO_8859_1)};
    }

    private static ObjectNode contract(String id) {
        return (ObjectNode) server.state().get("contracts").get(id);
    }

    private static void showYear(Activity a, int year) {
        // Steps back one year per click until the shown year is no later than year; it never steps
        // forward.
        while (Integer.parseInt(((TextView) a.findViewById(R.id.documents_receipts_year)).getText().toString()) > year)
            click(a, R.id.documents_receipts_prev_year_btn);
    }

    private static View cell(Activity a, int month) {
        // Month index 0 is January; child index equals month only while the whole grid is on
        // screen.
        return ((GridView) a.findViewById(R.id.gridview)).getChildAt(month).findViewById(R.id.frame_grid_adapter);
    }

    private static void tapMonth(Activity a, int month) {
        GridView g = a.findViewById(R.id.gridview);
        g.performItemClick(g.getChildAt(month), month, month);
        idle();
    }

    private static String title(YearMonth m) {
        // Uses the full French month name, for example month 10 gives "octobre".
        return "Quittance de loyer - " + m.getMonth().getDisplayName(TextStyle.FULL, Locale.FRANCE) + " " + m.getYear();
    }

    @Test
    public void oneReceiptFromTheListIsWrittenAndOpened() throws Exception {
        Activity a = open(R.id.my_documents_rent_receipts_btn);
        // Four receipts are listed; the last row opens a file named quittance followed by the year
        // and two-digit month.
        assertEquals(4, ((ListView) a.findViewById(R.id.documents_receipts_files_list)).getCount());
        tapRow(a, R.id.documents_receipts_files_list, 3);
        String[] pdf = opened(a);
        assertEquals("quittance202610.pdf", pdf[0]);
        assertTrue(pdf[1].contains(title(YearMonth.of(2026, 10))) && pdf[1].contains("Contrat n\u00b0 0045123"));
        // a file that cannot be written (here a folder has its name): the failure is shown, nothing opened
        assertTrue(new File(FileHelper.getDataFolder(a), "quittance202609.pdf").mkdirs());
        tapRow(a, R.id.documents_receipts_files_list, 2);
        // A folder with the target name makes the write fail, so the toast shows and no intent is
        // started.
        waitUntil(() -> "Le fichier n'a pas pu être enregistré".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // a month whose receipt the landlord no longer has
        contract("0045123").with("receipts").remove("202607");
        tapRow(a, R.id.documents_receipts_files_list, 0);
        waitUntil(() -> "Pas de quittances trouvés pour les mois sélectionnés. ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void monthsChosenOverTwoYearsComeInOnePdf() throws Exception {
        Activity a = open(R.id.my_documents_rent_receipts_btn);
        // Last month and the same month a year earlier, both given a copy of an existing receipt
        // so the server can serve them.
        YearMonth last = YearMonth.now().minusMonths(1), yearBefore = last.minusYears(1);
        ObjectNode receipts = contract("0045123").with("receipts");
        for (YearMonth m : new YearMonth[]{last, yearBefore})
            receipts.set(String.format("%d%02d", m.getYear(), m.getMonthValue()), receipts.get("202610"));
        showYear(a, last.getYear());
        tapMonth(a, last.getMonthValue() - 1);
        showYear(a, yearBefore.getYear());
        tapMonth(a, yearBefore.getMonthValue() - 1);
        // The index of the month after yearBefore's, wrapping: December gives 12 % 12 = 0,
        // January. It always differs from yearBefore's own index.
        int other = yearBefore.getMonthValue() % 12;
        tapMonth(a, other);
        tapMonth(a, other); // the last tap deselects, two months stay chosen
        click(a, R.id.documents_receipts_download_btn);
        String[] pdf = opened(a);
        assertTrue(pdf[1].contains(title(last)) && pdf[1].contains(title(yearBefore)));
        // A multi-month PDF is named quittance_ followed by a suffix that must not contain "null".
        assertTrue(pdf[0].startsWith("quittance_") && !pdf[0].contains("null"));
    }

    @Test
    public void theGridGreysMonthsNotDueAndNeedsOneChosen() throws Exception {
        Activity a = open(R.id.my_documents_rent_receipts_btn);
        YearMonth now = YearMonth.now();
        // Only months before the current one are enabled: with month value 5, indexes 0 to 3
        // satisfy m < 4.
        for (int m = 0; m < 12; m++) assertEquals(m < now.getMonthValue() - 1, cell(a, m).isEnabled());
        tapMonth(a, now.getMonthValue() - 1); // not due yet: not chosen
        click(a, R.id.documents_receipts_download_btn);
        assertEquals("Vous devez sélectionner au moins un mois", ShadowToast.getTextOfLatestToast());
        // In the previous year every month is enabled; tapping January twice leaves none chosen,
        // and the reset makes the second toast a fresh one.
        click(a, R.id.documents_receipts_prev_year_btn);
        for (int m = 0; m < 12; m++) assertTrue(cell(a, m).isEnabled());
        tapMonth(a, 0);
        tapMonth(a, 0);
        ShadowToast.reset();
        click(a, R.id.documents_receipts_download_btn);
        assertEquals("Vous devez sélectionner au moins un mois", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * On a dense screen with large text the grid scrolls within its 350 px: each cell is styled as the month it shows,
     * for the year shown, also once the app is back in front.
     */
    @Test
    @Config(qualifiers = "xxxhdpi", fontScale = 1.3f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScrolledGridStylesEachMonthForTheYearShown() throws Exception {
        Activity a = open(R.id.my_documents_rent_receipts_btn);
        GridView g = a.findViewById(R.id.gridview);
        click(a, R.id.documents_receipts_prev_year_btn); // every month of last year can be chosen
        // Scrolls to December; at this density and font scale not all months fit, so the first
        // visible position is above 0, and child 0 is clicked with that position.
        g.setSelection(11);
        idle();
        int first = g.getFirstVisiblePosition();
        assertTrue(first > 0);
        g.performItemClick(g.getChildAt(0), first, first);
        idle();
        // Going back and forward a year redraws the grid, which must keep only the chosen month
        // styled.
        click(a, R.id.documents_receipts_prev_year_btn);
        click(a, R.id.documents_receipts_next_year_btn);
        onlyChosen(g, first);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a); // the app leaves the front and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        idle();
        onlyChosen(g, first);
    }

    /** Every visible month (of a past year) can be chosen, and only the one at {@code chosen} shows as chosen. */
    private static void onlyChosen(GridView g, int chosen) {
        for (int i = 0; i < g.getChildCount(); i++) {
            assertTrue(g.getChildAt(i).findViewById(R.id.frame_grid_adapter).isEnabled());
            int color = ((TextView) g.getChildAt(i).findViewById(R.id.grid_adapter_textView)).getCurrentTextColor();
            // White text marks the chosen cell; a child's month is the first visible position plus
            // its index.
            assertEquals(g.getFirstVisiblePosition() + i == chosen, color == g.getContext().getColor(R.color.color_white));
        }
    }

    @Test
    public void noticesOfTheSelectedContractAreListedAndOpened() throws Exception {
        Activity a = notices(R.id.my_document_maturity_notive_btn);
        // The first contract lists two notice files; row 1's PDF carries that month's notice
        // title.
        assertEquals("AE_0045123_202611.pdf;AE_0045123_202612.pdf;", rows(a, R.id.list_avis_echeance));
        tapRow(a, R.id.list_avis_echeance, 1);
        assertTrue(opened(a)[1].contains("Avis d'\u00e9ch\u00e9ance d\u00e9cembre 2026"));
        // After selecting contract 1 and waiting for the reload, only its one notice is listed.
        choose(a, 1);
        assertEquals("AE_0045124_202612.pdf;", rows(a, R.id.list_avis_echeance));
        tapRow(a, R.id.list_avis_echeance, 0);
        assertTrue(opened(a)[1].contains("Contrat n\u00b0 0045124"));
    }

    @Test
    public void subscriptionFollowsTheSelectedContractAndCancelKeepsIt() throws Exception {
        Activity a = notices(R.id.my_document_maturity_notive_btn);
        Switch sw = a.findViewById(R.id.abonnement_avis_echeance);
        // The switch shows the first contract's subscription and, after the switch to contract 1,
        // that contract's, without opening a dialog.
        assertTrue(sw.isChecked());
        choose(a, 1);
        assertFalse(sw.isChecked());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog); // showing the other contract asks nothing
        // A click opens a confirmation dialog: the positive button stores "1" for DRN on the
        // server for contract 1 and changes the label. A second click answered with the negative
        // button leaves the switch and both contracts' values unchanged.
        sw.performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> contract("0045124").get("subscriptions").get("DRN").asText().equals("1"));
        assertEquals("Activé", sw.getText().toString());
        sw.performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(sw.isChecked());
        assertEquals("1", contract("0045124").get("subscriptions").get("DRN").asText());
        assertEquals("1", contract("0045123").get("subscriptions").get("DRN").asText());
    }

    @Test
    public void statementsAreListedAndOpenedAndAnEmptyListSaysSo() throws Exception {
        Activity a = notices(R.id.my_document_bulletin_regul_btn);
        TextView empty = a.findViewById(R.id.emptyElement);
        assertEquals("RC_0045123_2025.pdf;", rows(a, R.id.list_avis_echeance));
        // The empty message stays hidden while rows exist; for contract 1, which has no statement,
        // it shows with its text.
        assertEquals(View.GONE, empty.getVisibility());
        tapRow(a, R.id.list_avis_echeance, 0);
        assertTrue(opened(a)[1].contains("Contrat n\u00b0 0045123"));
        choose(a, 1);
        assertEquals("", rows(a, R.id.list_avis_echeance));
        assertTrue(empty.isShown());
        assertEquals("Pas des bulletins de régularisation", empty.getText().toString());
    }

    @Test
    public void aContractWithoutSignatoryEndsTheWaitAndListsNoNotice() throws Exception {
        Activity main = launch();
        // Done between launch and login, so the loaded contract already has an empty signatories
        // object.
        contract("0045124").putObject("OCCUPANTS_SIGNATAIRES"); // no tenant id to ask its notices with
        Activity a = login(main, "claire.martin@exemple.fr", "Loyer2026!");
        click(a, R.id.layoutDoc);
        click(a, R.id.my_document_maturity_notive_btn);
        waitLoaded(a);
        ((Spinner) a.findViewById(R.id.documents_maturity_notice_spinner)).setSelection(1, false);
        idle();
        // Only the hidden dialog is awaited here; no rows must follow for that contract.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", rows(a, R.id.list_avis_echeance));
    }

    /** Receipts and notices screens, once left, no longer get the events of later jobs (here a notice download). */
    @Test
    public void leftScreensStopListening() throws Exception {
        Activity a = open(R.id.my_documents_rent_receipts_btn);
        // References to both fragments are kept so their bus registration can be checked after
        // they are left, once a notice download has run.
        Fragment receipts = screen(a);
        a.onBackPressed();
        idle();
        click(a, R.id.my_document_maturity_notive_btn);
        waitLoaded(a);
        Fragment notices = screen(a);
        tapRow(a, R.id.list_avis_echeance, 0);
        opened(a);
        assertFalse(EventBus.getDefault().isRegistered(receipts));
        a.onBackPressed();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(notices));
    }

    @Test
    public void aNetworkErrorClosesTheNoticesLoadingDialog() throws Exception {
        Activity a = login();
        click(a, R.id.layoutDoc);
        // The server stops after the documents menu is shown, so the notices request fails; the
        // progress dialog shown on the click must then be dismissed.
        server.stop();
        click(a, R.id.my_document_maturity_notive_btn);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        waitUntil(() -> !loading.isShowing());
    }
}
