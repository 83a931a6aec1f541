/*
 * Shows the folder menu as a list built from the myFolderList string array and opens a sub-screen
 * when a row is tapped. The spinnerPosition string received in the fragment arguments is copied
 * into the arguments of the first four targets, so they act on the same selection. Each target is
 * handed over by posting a ChangeFragment event on the default EventBus, after the tab title event
 * and the background setup.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.RecyclerViewAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.RecyclerItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.list_layout)
public class MyFolderFragment extends Fragment {

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    @ViewById(R.id.folderLayout)
    public RelativeLayout folderLayout;

    /**
     * Stays null when the fragment was created without arguments or without this key, and that
     * null is what gets forwarded.
     */
    public String spinnerPosition;

    @AfterViews
    public void afterViews() {
        // gets spinnerPosition to handle list's fragment actions
        final Bundle bundle = getArguments();
        if (bundle != null)
            spinnerPosition = bundle.getString("spinnerPosition");

        // Same precedence as the documents screen: appFondDossierImage, then homeBgColor, then
        // appColorBg, with 0 meaning unset.
        if (Constants.customImage.appFondDossierImage == 0) {
            if (Constants.customColor.homeBgColor == 0) {
                recycler_view.setBackgroundColor(Constants.customColor.appColorBg);
            } else {
                recycler_view.setBackgroundColor(Constants.customColor.homeBgColor);
            }
        } else {
            recycler_view.setBackgroundResource(Constants.customImage.appFondDossierImage);
        }


        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_folder_activity_title));


        // Rows are matched by index in the switch below, so reordering or inserting entries in
        // myFolderList changes which fragment each row opens.
        String[] items = getResources().getStringArray(R.array.myFolderList);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(items, getActivity());
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        // Taps are detected through a touch listener on the RecyclerView rather than per-row click
        // handlers; the position passed in is the adapter position of the tapped row.
        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Fragment fragment;
                final Bundle bundle = new Bundle();
                // Positions 0 to 3 each get a fresh Bundle carrying spinnerPosition. Position 4
                // opens MyInfoFragment_ with no arguments.
                switch (position) {
                    case 0:
                        fragment = new MonLoyerFragment_();
                        bundle.putString("spinnerPosition", spinnerPosition);
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        fragment = new ContratDetailFragment_();
                        bundle.putString("spinnerPosition", spinnerPosition);
                        fragment.setArguments(bundle);
                        break;
                    case 2:
                        fragment = new MesOccupantFragment_();
                        bundle.putString("spinnerPosition", spinnerPosition);
                        fragment.setArguments(bundle);
                        break;
                    case 3:
                        fragment = new AssuranceFragment_();
                        bundle.putString("spinnerPosition", spinnerPosition);
                        fragment.setArguments(bundle);
                        break;
                    case 4:
                        fragment = new MyInfoFragment_();
                        break;
                    // Any position past 4 leaves fragment null, and that null is what the event
                    // carries.
                    default:
                        fragment = null;
                        break;

                }

                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));

    }
}
