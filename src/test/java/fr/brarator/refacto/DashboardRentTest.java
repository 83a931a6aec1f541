/*
 * Robolectric tests of the dashboard: greeting and balance per selected contract, the payment
 * dialog and its bank page, the my rent screen, the partner app button, the refetch of missing
 * lists, the home icon and the retry after a contracts reply without a tenant. Tests read and
 * change the singletons BraratorLocataireManager and BraratorManager, whose values persist between
 * steps. They count Volley dispatcher threads to show that closed screens stop their request
 * queues. openMyRent and openPayment navigate and wait for data; select and text work on the
 * fragment currently shown by AppFlow.screen.
 */
package fr.brarator.refacto;

import static fr.brarator.refacto.AppFlow.idle;
import static fr.brarator.refacto.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.refacto.activities.DashboardActivity;
import fr.brarator.refacto.fragments.DashboardFragment;
import fr.brarator.refacto.fragments.MonLoyerFragment;
import fr.brarator.refacto.fragments.MyFolderFragment;
import fr.brarator.refacto.utils.BraratorLocataireManager;

/** Issue 7: dashboard balance and contract switch, paying rent, my rent, partner app. */
@RunWith(RobolectricTestRunner.class)
public class DashboardRentTest {

    @Test
    public void dashboardGreetsAndShowsTheSelectedContract() throws Exception {
        Activity a = AppFlow.login();
        assertEquals("Bonjour, Claire Martin", text(a, R.id.userName));
        // The first contract is in debit and titled "Mon solde"; after spinner position 1 is
        // selected, the balance becomes a credit and the title changes, so both follow the
        // selected contract.
        assertEquals("Solde débiteur :   -452,30€", text(a, R.id.balance));
        assertEquals("Mon solde", text(a, R.id.payment_title));
        select(a, 1);
        assertEquals("Solde créditeur :   35,00€", text(a, R.id.balance));
        assertEquals("Prélèvement automatique", text(a, R.id.payment_title));
    }

    @Test
    public void payButtonOpensTheDialogAndLoadsTheBankPage() throws Exception {
        Activity a = AppFlow.login();
        View d = openPayment(a, AppFlow.screen(a).getView());
        // Counted after the dialog opened, so any queue the dialog started is already included and
        // the clicks below must not raise the count.
        long threads = volleyThreads();
        EditText amount = d.findViewById(R.id.ed_montant);
        // An empty amount must not load the bank page: the web view stays GONE.
        amount.setText("");
        assertTrue(d.findViewById(R.id.pay).performClick());
        idle();
        assertEquals(View.GONE, d.findViewById(R.id.payment_webView).getVisibility());
        // "100,50€" is sent as amount=10050: the comma marks decimals, the euro sign is dropped,
        // and 100.50 × 100 gives cents.
        amount.setText("100,50€");
        d.findViewById(R.id.pay).performClick();
        WebView web = d.findViewById(R.id.payment_webView);
        waitUntil(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(AppFlow.server.url() + "/paiement?idContract=0045123&amount=10050", shadowOf(web).getLastLoadedUrl());
        assertEquals(threads, volleyThreads()); // the pay clicks started no request queue
        // back closes the dialog: it leaves the bus and its request queue stops
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("paymentDialog");
        // Back is sent to the dialog itself, not the activity; after idle the dialog must be off
        // the bus and the dispatcher count must fall below the snapshot.
        dialog.getDialog().onBackPressed();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(dialog));
        waitUntil(() -> volleyThreads() < threads);
    }

    /** Live dispatcher threads of Volley request queues. */
    private static long volleyThreads() {
        // A Volley request queue starts one cache dispatcher and several network dispatchers, so
        // counting both kinds shows a queue stopping as a drop in the total.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void myRentShowsTheSelectedContractsPendingPayments() throws Exception {
        Activity a = AppFlow.login();
        View rent = openMyRent(a);
        // The debit appears without a sign here, and the first contract has one pending payment in
        // the list.
        assertEquals("452,30€", ((TextView) rent.findViewById(R.id.debitValue)).getText().toString());
        assertEquals("Paiement mensuel", ((TextView) rent.findViewById(R.id.paymentMode)).getText().toString());
        ListView list = rent.findViewById(R.id.current_payment_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("08/12/2026 : un paiement de 300"));
        // The payment dialog opened from the rent screen must show the same prefilled amount and
        // payment; cancel closes it.
        assertTrue(openPayment(a, rent).findViewById(R.id.cancel).performClick());
        // Two backs lead from my rent through My folder to the dashboard, which is waited for
        // before the contract is switched.
        a.onBackPressed();
        a.onBackPressed();
        waitUntil(() -> AppFlow.screen(a) instanceof DashboardFragment && a.findViewById(R.id.containerLayout).isShown());
        select(a, 1);
        // Waits until the manager's payment list reflects contract 1 (empty), because openMyRent
        // waits only for non-null values and could otherwise show the first contract's payments.
        waitUntil(() -> BraratorLocataireManager.getInstance().getCurrentPayementModel().isEmpty());
        rent = openMyRent(a);
        assertEquals("35,00€", ((TextView) rent.findViewById(R.id.debitValue)).getText().toString());
        list = rent.findViewById(R.id.current_payment_list);
        // With no pending payment the list may have no adapter at all or an empty one.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    @Test
    public void partnerAppButtonStartsTheAppOnlyWhenInstalled() throws Exception {
        Activity a = AppFlow.login();
        View button = AppFlow.screen(a).getView().findViewById(R.id.socity_btn);
        assertTrue(button.isShown());
        // Clears the intents started during login, so null after the click shows that it started
        // nothing while no app answers.
        shadowOf(a).clearNextStartedActivities();
        button.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // A fake launcher activity is registered; the next click must start an intent aimed at
        // that component, with extra comefromApp set to "otherapp".
        ComponentName app = new ComponentName("fr.brarator.socom", "fr.brarator.socom.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, launcher);
        button.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(app, started.getComponent());
        assertEquals("otherapp", started.getStringExtra("comefromApp"));
    }

    /**
     * The dashboard asks again, each time it is shown, for the lists it lacks (here: after a failed request); it
     * listens to the event bus only while shown.
     */
    @Test
    public void dashboardAsksAgainForMissingEmploymentTypes() throws Exception {
        Activity a = AppFlow.login();
        Fragment dashboard = AppFlow.screen(a);
        BraratorLocataireManager m = BraratorLocataireManager.getInstance();
        // All three lists must be loaded first, so a non-null type list later can only come from a
        // new request.
        waitUntil(() -> m.getTypeContracts() != null && m.getCategories() != null && m.getDocModel() != null);
        // Removing the types imitates a failed request.
        m.setTypeContracts(null);
        AppFlow.click(a, R.id.layoutFolder);
        // Opening My folder hides the dashboard, which must leave the bus.
        assertFalse(EventBus.getDefault().isRegistered(dashboard));
        a.onBackPressed();
        // Showing the dashboard again must fetch the types again and register it on the bus.
        waitUntil(() -> m.getTypeContracts() != null && m.getTypeContracts().size() > 0);
        assertTrue(EventBus.getDefault().isRegistered(dashboard));
    }

    /** The home icon of an inner screen closes the dashboard and opens a new one: only the new one stays on the bus. */
    @Test
    public void homeIconLeavesOnlyTheNewDashboardOnTheBus() throws Exception {
        Activity a = AppFlow.login();
        AppFlow.click(a, R.id.layoutFolder);
        waitUntil(() -> AppFlow.screen(a) instanceof MyFolderFragment);
        // Clears earlier intents so the next one read is the one the home icon starts.
        shadowOf(a).clearNextStartedActivities();
        AppFlow.click(a, R.id.disconnect);
        // The click finishes this dashboard and starts a new one; Robolectric runs no lifecycle
        // for finish, so pause, stop and destroy are called by hand before checking the bus.
        assertTrue(a.isFinishing());
        Intent home = shadowOf(a).getNextStartedActivity();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(a);
        android.callActivityOnStop(a);
        android.callActivityOnDestroy(a);
        assertFalse(EventBus.getDefault().isRegistered(a));
        // The new dashboard is built from the captured intent; opening My folder in it and seeing
        // its title shows it reacts on its own.
        Activity b = Robolectric.buildActivity(DashboardActivity.class, home).setup().get();
        waitUntil(() -> AppFlow.screen(b) instanceof DashboardFragment && b.findViewById(R.id.containerLayout).isShown());
        AppFlow.click(b, R.id.layoutFolder);
        waitUntil(() -> AppFlow.screen(b) instanceof MyFolderFragment);
        assertEquals(a.getString(R.string.Mob_my_folder_activity_title), ((TextView) b.findViewById(R.id.tabTitle)).getText().toString());
    }

    /** A contracts reply without the tenant (here the session expired) is a failure: the dashboard offers to try again. */
    @Test
    public void contractsReplyWithoutTheTenantOffersARetry() throws Exception {
        Activity a = AppFlow.login();
        AppFlow.click(a, R.id.layoutFolder);
        waitUntil(() -> AppFlow.screen(a) instanceof MyFolderFragment);
        // The real session is saved and replaced with one the server rejects, and the tenant is
        // cleared, so the dashboard shown on back must ask for contracts again and gets a reply
        // without a tenant.
        String session = BraratorManager.getInstance().getPhpSessId();
        BraratorManager.getInstance().setPhpSessId("expired");
        BraratorLocataireManager.getInstance().setTenant(null);
        a.onBackPressed();
        waitUntil(() -> a.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(a.getString(R.string.network_error), AppFlow.text(a, android.support.design.R.id.snackbar_text));
        // The session is restored before the snackbar action is tapped, so the retry gets the
        // tenant and the greeting returns.
        BraratorManager.getInstance().setPhpSessId(session);
        AppFlow.click(a, android.support.design.R.id.snackbar_action);
        waitUntil(() -> BraratorLocataireManager.getInstance().getTenant() != null && text(a, R.id.userName).equals("Bonjour, Claire Martin"));
    }

    private static View openMyRent(Activity a) throws InterruptedException {
        BraratorLocataireManager m = BraratorLocataireManager.getInstance();
        // The rent screen reads both models, so the first tap waits for them.
        waitUntil(() -> m.getDocModel() != null && m.getCurrentPayementModel() != null);
        AppFlow.click(a, R.id.layoutFolder);
        waitUntil(() -> AppFlow.screen(a) instanceof MyFolderFragment);
        RecyclerView rows = AppFlow.screen(a).getView().findViewById(R.id.recycler_view);
        // Idle first so the folder rows are laid out and row 0 exists as a child.
        idle();
        tap(rows, 0);
        waitUntil(() -> AppFlow.screen(a) instanceof MonLoyerFragment);
        return AppFlow.screen(a).getView();
    }

    /** A tap on row {@code i} of a list whose rows react to touches (RecyclerItemClickListener). */
    private static void tap(RecyclerView rows, int i) {
        View row = rows.getChildAt(i);
        // Down and up share time t and a point one pixel inside the row's top-left corner, so the
        // touch listener sees one tap on that row.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + 1, row.getTop() + 1, 0));
        idle();
    }

    private static View openPayment(Activity a, View screen) throws InterruptedException {
        assertTrue(screen.findViewById(R.id.payment_btn).performClick());
        idle();
        // The dialog is found by tag. Its amount and payment list fill in after it shows, so both
        // are waited for before the status text is checked.
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("paymentDialog");
        View d = dialog.getView();
        EditText amount = d.findViewById(R.id.ed_montant);
        waitUntil(() -> amount.getText().toString().equals("452,30€"));
        ListView list = d.findViewById(R.id.current_payment_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(((TextView) d.findViewById(R.id.payment_status)).getText().toString().startsWith("08/12/2026 : un paiement de 300"));
        return d;
    }

    private static void select(Activity a, int position) {
        ((Spinner) AppFlow.screen(a).getView().findViewById(R.id.contratSpinner)).setSelection(position);
        idle();
    }

    private static String text(Activity a, int id) {
        // Looks up views in the current fragment's view, so texts of the dashboard fragment are
        // read even while other screens exist.
        return ((TextView) AppFlow.screen(a).getView().findViewById(id)).getText().toString();
    }
}
