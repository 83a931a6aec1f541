/*
 * Robolectric tests of points of interest: the AR screen started from the dashboard, and
 * AddPoiActivity, where points are added through a dialog and a place-picker result, edited,
 * removed by a left swipe, then shown in AR. Helpers read row text from the list's laid-out
 * children, check that the latest MaterialDialog is prefilled, and play the picker by answering
 * the intent the activity started for a result. The static AddPoiActivity.listPoi is read directly
 * to check stored coordinates.
 */
package fr.brarator.refacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fr.brarator.refacto.activities.AddPoiActivity;
import fr.brarator.refacto.ar.AugmentedRealityActivity;
import fr.brarator.refacto.models.PoiModel;

/** Points of interest: the AR screen reached from the dashboard, and the editor of points (AddPoiActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough to show every row at once
public class PoiTest {

    @Test
    public void dashboardArButtonShowsTheDashboardPoints() throws InterruptedException {
        Activity dashboard = AppFlow.login();
        AppFlow.drain(dashboard);
        AppFlow.click(dashboard, R.id.dash_view_poi);
        // The AR activity is built from the intent the dashboard started and then recreated;
        // exactly one fragment must remain attached, so recreation does not stack a second copy.
        Activity ar = Robolectric.buildActivity(AugmentedRealityActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup()
                .recreate().get(); // the device is turned
        assertEquals(1, ((AppCompatActivity) ar).getSupportFragmentManager().getFragments().size());
        ListView list = ar.findViewById(R.id.poi_list);
        // Eight points arrive from the dashboard; rows are read from the list's children, which
        // the tall-screen qualifier keeps all laid out.
        assertEquals(8, list.getCount());
        assertEquals("CineStar", rowText(list, 0, android.R.id.text1));
        assertEquals("An der Goldgrube 11, 55131 Mainz, Allemagne", rowText(list, 1, android.R.id.text2));
        // The points travel in the "poi" extra as a serializable ArrayList of PoiModel;
        // coordinates are compared as text joined with "|".
        PoiModel cinema = ((ArrayList<PoiModel>) ar.getIntent().getSerializableExtra("poi")).get(0); // in Mainz: 50° N, 8° E
        assertEquals("49.9918996|8.2833871", cinema.getLatitude() + "|" + cinema.getLongitude());
    }

    @Test
    public void editPointsThenViewThemInAr() {
        Activity a = Robolectric.buildActivity(AddPoiActivity.class).setup().get();
        ListView list = a.findViewById(R.id.activity_poi_recycle_view);
        // AddPoiActivity opens with four points of its own.
        assertEquals(4, list.getCount());
        assertEquals("Le Newton", rowText(list, 0, android.R.id.text1));

        // add: title, description and a place from the picker
        AppFlow.click(a, R.id.fab);
        MaterialDialog add = dialog("", "");
        fill(add, "Mairie", "Place de l'Hôtel de Ville");
        pick(a, add, 48.8566, 2.3522);
        ok(add);
        assertEquals(5, list.getCount());
        assertEquals("Mairie", rowText(list, 4, android.R.id.text1));
        assertEquals("Place de l'Hôtel de Ville", rowText(list, 4, android.R.id.text2));
        // Coordinates are stored as strings: the double 48.8566 from the picker becomes "48.8566".
        assertEquals("48.8566", AddPoiActivity.listPoi.get(4).getLatitude());
        assertEquals("2.3522", AddPoiActivity.listPoi.get(4).getLongitude());

        // edit the first point without picking a new place: the row shows it, its place is kept
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppFlow.idle();
        // Clicking row 0 opens the edit dialog, checked to be prefilled with the point's current
        // title and description.
        MaterialDialog edit = dialog("Le Newton", AddPoiActivity.listPoi.get(0).getDescription());
        fill(edit, "Le Newton (hall B)", "Gardien : Paul Martin");
        ok(edit);
        assertEquals("Le Newton (hall B)", rowText(list, 0, android.R.id.text1));
        assertEquals("Gardien : Paul Martin", rowText(list, 0, android.R.id.text2));
        assertEquals("47.445096", AddPoiActivity.listPoi.get(0).getLatitude());
        assertEquals("12.391467", AddPoiActivity.listPoi.get(0).getLongitude());

        // swipe the second row to the left and tap its delete item
        View row = list.getChildAt(1);
        // After the swipe the row is read again from the list; its second child is the delete
        // label, which must now be visible.
        swipeLeft(list, row);
        TextView delete = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(" Supprimer ", delete.getText().toString());
        assertTrue(delete.performClick());
        AppFlow.idle();
        // Deleting row 1 leaves four rows, and the point that followed moves up to index 1.
        assertEquals(4, list.getCount());
        assertEquals("The gardens", rowText(list, 1, android.R.id.text1));

        // the view button shows the edited list on the AR screen
        AppFlow.click(a, R.id.view_poi);
        // The AR list shows the edited points in the list's order, with the added point last.
        Activity ar = AppFlow.next(a);
        ListView arList = ar.findViewById(R.id.poi_list);
        assertEquals(4, arList.getCount());
        assertEquals("Le Newton (hall B)", rowText(arList, 0, android.R.id.text1));
        assertEquals("Jagerwit", rowText(arList, 2, android.R.id.text1));
        assertEquals("Mairie", rowText(arList, 3, android.R.id.text1));
    }

    @Test
    public void aPointIsAddedOnlyWithAPlacePickedInItsOwnDialog() {
        Activity a = Robolectric.buildActivity(AddPoiActivity.class).setup().get();
        ListView list = a.findViewById(R.id.activity_poi_recycle_view);
        // a first point with a place
        AppFlow.click(a, R.id.fab);
        // Only this first dialog gets a picked place.
        MaterialDialog first = dialog("", "");
        fill(first, "Mairie", "");
        pick(a, first, 48.8566, 2.3522);
        ok(first);
        assertEquals(5, list.getCount());
        // no pick in this dialog: the earlier place is not reused, nothing is added
        AppFlow.click(a, R.id.fab);
        MaterialDialog second = dialog("", "");
        fill(second, "Gare", "");
        // Confirming with no pick leaves the count at 5; that is checked at the end together with
        // the cancelled case.
        ok(second);
        // a cancelled pick adds nothing either
        AppFlow.click(a, R.id.fab);
        MaterialDialog third = dialog("", "");
        fill(third, "Poste", "");
        click(third.getCustomView().findViewById(R.id.select_Poi_from_map));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with null data plays a picker closed without a place.
        shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
        ok(third);
        assertEquals(5, list.getCount());
        assertEquals("Mairie", rowText(list, 4, android.R.id.text1));
    }

    /** The text shown in a row of the list as laid out on screen. */
    private static String rowText(ListView list, int position, int id) {
        AppFlow.idle();
        // getChildAt counts from the first visible row, so the position is shifted by
        // getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The dialog just opened, checked to be prefilled with the given title and description. */
    private static MaterialDialog dialog(String title, String description) {
        // The latest dialog must be a MaterialDialog, or the cast fails.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, ((EditText) d.getCustomView().findViewById(R.id.poi_title)).getText().toString());
        assertEquals(description, ((EditText) d.getCustomView().findViewById(R.id.poi_description)).getText().toString());
        return d;
    }

    private static void fill(MaterialDialog d, String title, String description) {
        ((EditText) d.getCustomView().findViewById(R.id.poi_title)).setText(title);
        ((EditText) d.getCustomView().findViewById(R.id.poi_description)).setText(description);
    }

    /** Taps the dialog's map button and plays the place picker, which returns the picked place. */
    private static void pick(Activity a, MaterialDialog d, double latitude, double longitude) {
        click(d.getCustomView().findViewById(R.id.select_Poi_from_map));
        // The started intent must carry PlacePicker.ACTION_PICK_PLACE; the result gives the
        // latitude and longitude as double extras under the picker's keys.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        Intent place = new Intent().putExtra(PlacePicker.EXTRA_LATITUDE, latitude).putExtra(PlacePicker.EXTRA_LONGITUDE, longitude);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, place);
        AppFlow.idle();
    }

    private static void ok(MaterialDialog d) {
        // POSITIVE is the dialog's confirm button.
        click(d.getActionButton(DialogAction.POSITIVE));
    }

    private static void click(View v) {
        // performClick returns true only when a listener ran, so a button with no handler fails
        // here.
        assertTrue(v.performClick());
        AppFlow.idle();
    }

    private static void swipeLeft(ListView list, View row) {
        // Swipes at the row's vertical middle from 80% of the list width to a quarter of that,
        // e.g. from 800 to 200 on a 1000-pixel list, with events 50 ms apart sent to the list
        // itself.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 4, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x / 4, y, 0));
        AppFlow.idle();
    }
}
