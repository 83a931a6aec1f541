/*
 * Robolectric tests of the contacts screens and the news list and detail reached from the
 * dashboard. Each test logs in through AppFlow and moves through the app by clicking views. It
 * then checks shown texts, the intents the activity started (read from its shadow), toasts, event
 * bus registration and Volley dispatcher threads. The helpers contacts, open and back are called
 * in that order: open the contacts menu and wait for it to load, open one profile, and return to
 * the menu. Some tests edit the fake server's JSON state before the screen that reads it loads.
 */
package fr.brarator.refacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fr.brarator.refacto.activities.DashboardActivity;
import fr.brarator.refacto.activities.DetailNewsActivity_;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.fragments.NewsFragment;

@RunWith(RobolectricTestRunner.class)
public class ContactsNewsTest {

    /** Screens of earlier tests stay registered on the app's bus: each test gets a new one, as a new process would. */
    /** Logs in, taps the "Mes contacts" tile and waits for the contacts to load. */
    private static Activity contacts() throws InterruptedException {
        // Uses a freshly logged-in dashboard; the overload lets a test change the server state
        // between login and opening the contacts, as aProfileWithoutContactShowsNobodyElse does.
        return contacts(AppFlow.login());
    }

    private static Activity contacts(Activity d) throws InterruptedException {
        AppFlow.click(d, R.id.layoutContact);
        // Both conditions are needed: the caretaker button shows the contacts menu is inflated,
        // and the hidden progress view shows the load ended, so profiles are not opened before
        // their data arrive.
        AppFlow.waitUntil(() -> d.findViewById(R.id.my_contacts_caretaker_btn) != null
                && d.findViewById(R.id.dash_progress).getVisibility() == View.GONE);
        return d;
    }

    /** From the contacts menu, opens one profile's details. */
    private static void open(Activity d, int button) {
        AppFlow.click(d, button);
        AppFlow.idle();
        // contact_name exists only once a profile's detail is on screen, so a tap that opened
        // nothing fails here rather than in a later text check.
        assertNotNull(d.findViewById(R.id.contact_name));
        AppFlow.drain(d);
    }

    private static void back(Activity d) {
        // Returns from a profile to the contacts menu, so the next profile button can be found on
        // the same screen.
        d.onBackPressed();
        AppFlow.idle();
    }

    @Test
    public void eachContactButtonShowsThatContactsDetails() throws InterruptedException {
        Activity d = contacts();
        // One row per entry of buttons, in the same order, each holding the tab title, name,
        // address and phone expected on that profile.
        String[][] expected = {
                {"MON GARDIEN", "Karim Benali", "Loge du gardien, 12 avenue des Pins, 13009 Marseille", "0491234501"},
                {"MON AGENCE", "Agence Marseille Sud", "48 rue Paradis, 13006 Marseille", "0491000020"},
                {"MON CHARGÉ DE CLIENTÈLE", "Sophie Roux", "5 boulevard de la Corderie, 13007 Marseille", "0491000012"}};
        int[] buttons = {R.id.my_contacts_caretaker_btn, R.id.my_contacts_agency_btn, R.id.my_contacts_manager_btn};
        // The bound 3 matches both arrays; back at the end of each pass puts the menu on screen
        // again for the next button.
        for (int i = 0; i < 3; i++) {
            open(d, buttons[i]);
            assertEquals(expected[i][0], AppFlow.text(d, R.id.tabTitle));
            assertEquals(expected[i][1], AppFlow.text(d, R.id.contact_name));
            assertEquals(expected[i][2], AppFlow.text(d, R.id.contact_address));
            assertEquals(expected[i][3], AppFlow.text(d, R.id.contact_phone));
            back(d);
        }
    }

    @Test
    public void aProfileWithoutContactShowsNobodyElse() throws InterruptedException {
        Activity d = AppFlow.login();
        // Runs after login but before the contacts tile is tapped, so the contacts load sees no
        // ANTENNA entry in any contract; the agency profile then shows the placeholder in all
        // three fields.
        for (JsonNode c : AppFlow.server.state().get("contracts"))
            ((ObjectNode) c.get("contacts")).remove("ANTENNA");
        contacts(d);
        open(d, R.id.my_contacts_agency_btn);
        for (int id : new int[]{R.id.contact_name, R.id.contact_address, R.id.contact_phone})
            assertEquals("Non renseigné", AppFlow.text(d, id));
        // Without an address the map button must start no activity.
        AppFlow.click(d, R.id.contact_map_btn);
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void phoneButtonCallsTheContactOnlyWithThePermission() throws InterruptedException {
        Activity d = contacts();
        open(d, R.id.my_contacts_caretaker_btn);
        // Denied first: the click starts nothing and shows the error toast. Granted afterwards,
        // the same click yields ACTION_CALL on tel: plus the caretaker's number, so the permission
        // is checked on each click.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        AppFlow.click(d, R.id.contact_phone_btn);
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(d.getString(R.string.Mob_error_phone_call_msg), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppFlow.click(d, R.id.contact_phone_btn);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0491234501", call.getDataString());
    }

    @Test
    public void mailButtonWritesToTheContact() throws InterruptedException {
        // A fake activity with an ACTION_SENDTO filter on the mailto scheme is added to the shadow
        // package manager before the screen opens, so a mail handler exists and the mail button is
        // expected to show.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        Activity d = contacts();
        open(d, R.id.my_contacts_agency_btn);
        assertTrue(d.findViewById(R.id.contact_mail_btn).isShown());
        AppFlow.click(d, R.id.contact_mail_btn);
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; its mailto URI carries the subject as
        // a query, with spaces encoded as %20.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:agence.sud@exemple.fr?subject=Demande%20depuis%20l'application", mail.getDataString());
    }

    @Test
    public void mapButtonShowsTheContactsAddress() throws InterruptedException {
        Activity d = contacts();
        open(d, R.id.my_contacts_caretaker_btn);
        AppFlow.click(d, R.id.contact_map_btn);
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address follows q= as it is, unencoded, so the expected URI keeps its spaces and
        // commas.
        assertEquals("http://maps.google.co.in/maps?q=Loge du gardien, 12 avenue des Pins, 13009 Marseille", map.getDataString());
        back(d);
        open(d, R.id.my_contacts_agency_btn);
        AppFlow.click(d, R.id.contact_map_btn);
        assertEquals("http://maps.google.co.in/maps?q=48 rue Paradis, 13006 Marseille", shadowOf(d).getNextStartedActivity().getDataString());
        // getNextStartedActivity consumes each intent it returns, so null here shows the second
        // map click started exactly one activity.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void contactsLoadWhenTheUserLeftTheAppMeanwhile() throws InterruptedException {
        Activity d = AppFlow.login();
        // The block releases the server's monitor only after the click and the pause and resume.
        // The wait below then needs the load started before the pause to end after the user came
        // back.
        synchronized (AppFlow.server) { // a slow network: the contacts come once the user is back
            AppFlow.click(d, R.id.layoutContact);
            leaveBriefly(d);
        }
        AppFlow.waitUntil(() -> d.findViewById(R.id.dash_progress).getVisibility() == View.GONE);
    }

    @Test
    public void newsReloadedOnReturnCanBeEmptyAndTheClosedScreenLeavesNothingRunning() throws InterruptedException {
        Activity d = AppFlow.login();
        // Threads alive before the news screen opens; only threads created after this snapshot are
        // checked later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ((DashboardActivity) d).changeFragment(NewsFragment.newInstance()); // not the bus: the main activity below would take it too
        AppFlow.idle();
        Fragment news = AppFlow.screen(d);
        // The title of news "1" in the server state; once info_text shows it, the first load has
        // finished.
        String first = AppFlow.server.state().get("news").get("1").get("titre").asText();
        AppFlow.waitUntil(() -> first.equals(AppFlow.text(d, R.id.info_text)));
        ((ObjectNode) AppFlow.server.state().get("news")).removeAll(); // the landlord withdraws every news
        leaveBriefly(d);
        leaveBriefly(d); // each return reloads the news
        RecyclerView list = news.getView().findViewById(R.id.recycler_view);
        // An empty reply must leave the list with no item and hide the header card.
        AppFlow.waitUntil(() -> list.getAdapter().getItemCount() == 0 && !news.getView().findViewById(R.id.card_view).isShown());
        // Keeps the Volley network dispatchers created since the snapshot, that is, those of the
        // request queues started by the news screen and its reloads.
        Set<Thread> queues = new HashSet<>(Thread.getAllStackTraces().keySet());
        queues.removeAll(before);
        queues.removeIf(t -> !(t instanceof NetworkDispatcher));
        // Closing the news screen must take it off the bus and end every one of those dispatcher
        // threads.
        back(d);
        assertFalse(EventBus.getDefault().isRegistered(news));
        AppFlow.waitUntil(() -> queues.stream().noneMatch(Thread::isAlive));
    }

    /** The user leaves the app for a moment and comes back to it. */
    private static void leaveBriefly(Activity d) {
        // Pause then resume on the same activity, without stop; idle lets the work posted by
        // onResume run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(d);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(d);
        AppFlow.idle();
    }

    @Test
    public void newsListOpensEachNewsInItsDetail() throws InterruptedException {
        Activity d = AppFlow.login();
        // Here the screen change goes through the event bus, unlike changeFragment above.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(NewsFragment.newInstance()));
        AppFlow.idle();
        String first = AppFlow.server.state().get("news").get("1").get("titre").asText();
        JsonNode second = AppFlow.server.state().get("news").get("2");
        AppFlow.waitUntil(() -> first.equals(AppFlow.text(d, R.id.info_text)));
        RecyclerView list = d.findViewById(R.id.recycler_view);
        // Advancing the main looper 100 ms lets the list lay out its rows before they are counted;
        // the second row must carry the title of news "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        assertEquals(second.get("titre").asText(), ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // A row click must start the detail with that row's position, 1; the header card below
        // starts it with position 0.
        assertTrue(list.getChildAt(1).performClick());
        Activity detail = detail(d, 1);
        assertEquals(second.get("titre").asText(), AppFlow.text(detail, R.id.titleNews));
        assertEquals(second.get("description").asText(), AppFlow.text(detail, R.id.descriptionNews));
        waitForImage(detail); // no photo: the placeholder

        AppFlow.click(d, R.id.card_view);
        Activity header = detail(d, 0);
        assertEquals(first, AppFlow.text(header, R.id.titleNews));
        waitForImage(header); // the photo the backend serves
    }

    /** Picasso hands its results over after a delay on the (fake) clock. */
    private static void waitForImage(Activity detail) throws InterruptedException {
        // Each poll advances the main looper's fake clock by 250 ms; without advancing it, the
        // delayed image delivery never runs and the drawable stays null.
        AppFlow.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) detail.findViewById(R.id.imgNews)).getDrawable() != null;
        });
    }

    private static Activity detail(Activity from, int position) {
        // Reads the intent the list or card started and checks its target and "position" extra
        // (the default -1 exposes a missing extra). It then builds and sets up the detail activity
        // by hand from that intent, since Robolectric does not launch started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailNewsActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        return Robolectric.buildActivity(DetailNewsActivity_.class, intent).setup().get();
    }
}
