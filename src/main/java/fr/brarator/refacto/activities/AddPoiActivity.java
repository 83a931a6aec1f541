/*
 * Lets the user edit a list of points of interest in a swipeable list, each one a title, a
 * description and a latitude and longitude stored as text. Tapping a row opens a dialog to edit
 * that entry, swiping left shows a delete action, and the floating button opens a similar dialog
 * to add an entry. Both dialogs can launch the Google Play services place picker, whose result
 * arrives through onActivityResult into selectedPlace and is read by the dialog's OK callback. The
 * static listPoi is the working list: it is pushed to the adapter after each change and passed
 * whole to AugmentedRealityActivity by the view button.
 */
package fr.brarator.refacto.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.AddPoiListAdapter;
import fr.brarator.refacto.ar.AugmentedRealityActivity;
import fr.brarator.refacto.models.PoiModel;

import java.util.ArrayList;

public class AddPoiActivity extends AppCompatActivity {

    private FloatingActionButton fab;
    private AddPoiListAdapter mPoiListAdapter;
    protected SwipeMenuListView mPoiListView;
    /**
     * Holds the place picked while the current dialog is open. It is reset to null whenever a
     * dialog opens and is set only by a successful picker result.
     */
    Place selectedPlace;
    Button viewPoi;

    /**
     * The last add dialog opened by the floating button, which stays null until that button is
     * first pressed.
     */
    MaterialDialog dialog;
    private Paint p = new Paint();

    /**
     * Static, so the list outlives this activity and is shared with anything reading
     * AddPoiActivity.listPoi. initPoiData() replaces it on every onCreate.
     */
    public static ArrayList<PoiModel> listPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poi);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        mPoiListView = (SwipeMenuListView) findViewById(R.id.activity_poi_recycle_view);

        viewPoi = (Button)findViewById(R.id.view_poi);
        viewPoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddPoiActivity.this,AugmentedRealityActivity.class);
                // The whole current list goes into the extra under the key poi, including every
                // edit, addition and deletion made so far.
                intent.putExtra("poi",listPoi);
                startActivity(intent);
            }
        });

        // Each row gets exactly one menu item, so index 0 in the menu click listener is the delete
        // action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        AddPoiActivity.this);
                // set item background
                deleteItem.setBackground(R.drawable.button_red);
                // set item title
                deleteItem.setTitle(" "+getResources().getString(R.string.Mob_action_delete)+" ");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item width
                deleteItem.setWidth(dp2px(130));
                // add to menu
                menu.addMenuItem(deleteItem);


            }
        };

        mPoiListView.setMenuCreator(creator);
        mPoiListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // The adapter and listPoi start as the same list. Edits go to listPoi, then are
        // pushed with setPoistList.
        mPoiListAdapter = new AddPoiListAdapter(AddPoiActivity.this, initPoiData());
        mPoiListView.setAdapter(mPoiListAdapter);
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
               // poi is the object held in the list, so the title and description set in the
               // dialog change the list entry even when no place was picked. Only the coordinates
               // depend on a place picked in this dialog.
               final PoiModel poi= listPoi.get(position);
               // Cleared so that coordinates picked during an earlier dialog are not applied to
               // this entry.
               selectedPlace = null;

                MaterialDialog dialog = new MaterialDialog.Builder(AddPoiActivity.this)
                        .title("Add POI")
                        .customView(R.layout.add_poi_dialog, false)
                        .positiveText(" OK ")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                View v = dialog.getCustomView();
                                EditText descriptionET = (EditText) v.findViewById(R.id.poi_description);
                                EditText titleET = (EditText) v.findViewById(R.id.poi_title);
                                String description = descriptionET.getText().toString();
                                String title = titleET.getText().toString();

                                poi.setDescription(description);
                                poi.setTitle(title);

                                // selectedPlace is the place picked in this dialog, if any.
                                if (selectedPlace != null) {

                                    // Coordinates become decimal strings through concatenation, so
                                    // a latitude of 47.44 is stored as "47.44".
                                    poi.setLatitude(selectedPlace.getLatLng().latitude + "");
                                    poi.setLongitude(selectedPlace.getLatLng().longitude + "");
                                }
                                    // poi is already the object at position, so set leaves the
                                    // list contents as they were. setPoistList then hands the list
                                    // to the adapter so the row shows the new values.
                                    listPoi.set(position,poi);
                                    mPoiListAdapter.setPoistList(listPoi);

                            }
                        })
                        .show();

                // The text fields are filled from poi after show(), through the custom view of the
                // dialog just built.
                if (dialog != null) {
                    View customView = dialog.getCustomView();
                    ((EditText)customView.findViewById(R.id.poi_description)).setText(poi.getDescription());
                    ((EditText)customView.findViewById(R.id.poi_title)).setText(poi.getTitle());

                    // The picker runs as a separate activity while the dialog stays open, and
                    // request code 13 is the one onActivityResult accepts. Picker errors are only
                    // printed, leaving selectedPlace unchanged.
                    customView.findViewById(R.id.select_Poi_from_map).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                            try {
                                startActivityForResult(builder.build(AddPoiActivity.this), 13);
                            }
                            catch (GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                            }
                            catch (GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        mPoiListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {


                switch (index) {
                    case 0:
                        // delete
                        listPoi.remove(position);
                        mPoiListAdapter.setPoistList(listPoi);

                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        //TO add new Poi
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared so that a place picked for an earlier dialog is not given to this new
                // entry.
                selectedPlace = null;
                dialog = new MaterialDialog.Builder(AddPoiActivity.this)
                        .title("Add POI")
                        .customView(R.layout.add_poi_dialog, false)
                        .positiveText(" OK ")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                PoiModel model = new PoiModel();
                                View v = dialog.getCustomView();
                                EditText descriptionET = (EditText) v.findViewById(R.id.poi_description);
                                EditText titleET = (EditText) v.findViewById(R.id.poi_title);
                                String description = descriptionET.getText().toString();
                                String title = titleET.getText().toString();

                                model.setDescription(description);
                                model.setTitle(title);

                                // A new entry is added only when a place was picked. Without a
                                // place, OK closes the dialog and the typed title and description
                                // are dropped.
                                if (selectedPlace != null) {

                                        model.setLatitude(selectedPlace.getLatLng().latitude + "");
                                    model.setLongitude(selectedPlace.getLatLng().longitude + "");
                                    listPoi.add(model);
                                    mPoiListAdapter.setPoistList(listPoi);

                                }

                            }
                        })
                        .show();

                // Only the coordinates button is wired here; unlike the edit dialog, this dialog's
                // text fields start empty.
                if (dialog != null) {
                    View chooseCoordinatesBtn = dialog.getCustomView().findViewById(R.id.select_Poi_from_map);

                    chooseCoordinatesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                            try {
                                // This is the same picker launch as in the edit dialog. Its result
                                // is read only when OK is pressed, so a place must be picked
                                // before confirming.
                                startActivityForResult(builder.build(AddPoiActivity.this), 13);
                            }
                            catch (GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                            }
                            catch (GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });

        if (dialog != null) {
            View chooseCoordinatesBtn = dialog.getCustomView().findViewById(R.id.select_Poi_from_map);

            chooseCoordinatesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(AddPoiActivity.this), 13);
                    }
                    catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                    catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }



    /**
     * Converts density-independent pixels to pixels for the current display and truncates toward
     * zero, so at density 2.0, dp2px(130) gives 260.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only picker results are handled. A cancelled picker leaves selectedPlace as it was,
        // which is null if nothing was picked in the open dialog.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                 selectedPlace = PlacePicker.getPlace(data, this);
            }

        }
    }

    /**
     * Replaces the static listPoi with a new list of four sample entries and returns that list.
     * Calling it again discards all edits made to the previous list, and anything still holding
     * the old list no longer sees listPoi.
     */
    public static ArrayList<PoiModel> initPoiData() {

        listPoi = new ArrayList<>();

        PoiModel poi1 = new PoiModel();
        poi1.setTitle("Le Newton");
        poi1.setDescription("Caretaker: Paul Martin\n" + "Next repairs :\n21/02/2017 - 11 :00am : lift maintenance\n23/02/2017 - 12 :00am : central heater inspection");
        // Coordinates are decimal degrees kept as strings, matching the format the dialogs write.
        poi1.setLatitude("47.445096");
        poi1.setLongitude("12.391467");

        PoiModel poi2 = new PoiModel();
        poi2.setTitle("Green building");
        poi2.setDescription("Caretaker: Luc Bernard\n" + "Next repairs :\n21/02/2017 - 11 :00am : lift maintenance\n");
        poi2.setLatitude("47.443629");
        poi2.setLongitude("12.389411");

        PoiModel poi3 = new PoiModel();
        poi3.setTitle("The gardens");
        poi3.setDescription("Caretaker: Claire Petit\n" + "Next repairs :\n23/02/2017 - 12 :00am : cleaning parking");
        poi3.setLatitude("47.441728");
        poi3.setLongitude("12.393413");

        PoiModel poi4 = new PoiModel();
        poi4.setTitle("Jagerwit");
        poi4.setDescription("Caretaker: Hugo Lefevre\n" + "Next repairs :\n23/02/2017 - 11 :00am : door maintenance\n");
        poi4.setLatitude("47.441728");
        poi4.setLongitude("12.393413");

        listPoi.add(poi1);
        listPoi.add(poi2);
        listPoi.add(poi3);
        listPoi.add(poi4);


        return listPoi;
    }


}
