/*
 * Shows a contacts menu of three buttons, caretaker, agency and manager, each opening
 * ContactDetailsFragment_ with its own profile string. loadContactData posts the tab title and
 * registers on the EventBus. When the manager has no contact model yet, it shows a progress view
 * and sends a Volley contacts request. A GetContactsTaskDone event then hides the progress view.
 * Config flags decide which buttons are visible and their titles, while makeupView applies
 * configured colors and a shared tinted arrow icon.
 */
package fr.brarator.refacto.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_contacts)
public class MyContactsFragment extends Fragment {

    /**
     * Anchor for the offline snackbar shown by each button handler.
     */
    @ViewById(R.id.myContactsRoot)
    public CoordinatorLayout mRootView;

    // caretaker
    @ViewById(R.id.my_contacts_caretaker_btn)
    public Button caretaker;
    // agency
    @ViewById(R.id.my_contacts_agency_btn)
    public Button agency;
    // manager
    @ViewById(R.id.my_contacts_manager_btn)
    public Button manager;

    // progress bar
    @ViewById(R.id.dash_progress)
    public LinearLayout dash_progress;

    @AfterViews
    public void loadContactData() {
        // signaler tabs title to reset
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.mes_contact));

        // Registration pairs with the unregister in onDestroyView; the guard covers afterViews
        // running twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Contacts are fetched only when none are cached; with a cached model no request is sent
        // and the progress view keeps its layout visibility.
        if(BraratorLocataireManager.getInstance().getContactModel() == null) {
            dash_progress.setVisibility(View.VISIBLE);
            // A new RequestQueue is created for each load.
            final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.getContacts());
        }

        // Each flag hides its button entirely, so its click handler becomes unreachable.
        caretaker.setVisibility(Constants.configFlags.display_CARE_TAKER ? View.VISIBLE : View.GONE);
        agency.setVisibility(Constants.configFlags.display_MON_AGENCE ? View.VISIBLE : View.GONE);
        manager.setVisibility(Constants.configFlags.display_MANAGER ? View.VISIBLE : View.GONE);

        makeupView();

    }

    /**
     * A contactItemBgColor of zero means unset: buttons get a white background and folderColorText
     * text. Otherwise they get that background with contactItemTextColor text.
     */
    public void makeupView(){
        final int colorFolderText = Constants.customColor.folderColorText;
        final int colorContactItemBg = Constants.customColor.contactItemBgColor;
        final int colorContactItemText = Constants.customColor.contactItemTextColor;

        // back ground
        agency.setBackgroundColor(colorContactItemBg==0?Color.WHITE:colorContactItemBg);
        caretaker.setBackgroundColor(colorContactItemBg==0?Color.WHITE:colorContactItemBg);
        // Same outcome as the two lines above, with the condition written the other way round.
        manager.setBackgroundColor(colorContactItemBg!=0?colorContactItemBg:Color.WHITE);

        //text color
        agency.setTextColor(colorContactItemBg==0?colorFolderText:colorContactItemText);
        caretaker.setTextColor(colorContactItemBg==0?colorFolderText:colorContactItemText);
        manager.setTextColor(colorContactItemBg==0?colorFolderText:colorContactItemText);

        // set arrows img
        Drawable img = getResources().getDrawable(R.drawable.fleche_menu_black);
        // setCompoundDrawables uses the drawable's current bounds, so without setBounds the arrow
        // would not show; here it draws at 41 by 52 pixels.
        img.setBounds(0, 0, 41, 52);
        // One Drawable instance is shared by all three buttons, so the tint applied below shows on
        // each of them.
        agency.setCompoundDrawables(null, null, img, null);
        caretaker.setCompoundDrawables(null, null, img, null);
        manager.setCompoundDrawables(null, null, img, null);

        // tint img
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // API 21 and above tint through DrawableCompat; older versions use an SRC_IN color
            // filter on the mutated drawable instead.
            DrawableCompat.setTint(img,colorContactItemBg==0? colorFolderText :colorContactItemText);
        }else {
            img.mutate().setColorFilter(colorContactItemBg==0? colorFolderText :colorContactItemText, PorterDuff.Mode.SRC_IN);
        }

        // A configured title replaces the string resource only when it is non-null, so an empty
        // string would show as a blank button.
        caretaker.setText(Constants.configFlags.title_CARE_TAKER==null?
                getString(R.string.Mob_caretaker):Constants.configFlags.title_CARE_TAKER);
        agency.setText(Constants.configFlags.title_MON_AGENCE==null?
                getString(R.string.Mob_antenna):Constants.configFlags.title_MON_AGENCE);
        manager.setText(Constants.configFlags.title_MANAGER==null?
                getString(R.string.Mob_customer_support):Constants.configFlags.title_MANAGER);

    }

    /**
     * Each contact handler checks connectivity, passes its profile string ("caretaker", "agency"
     * or "manager") to the details fragment, and navigates by posting ChangeFragment.
     */
    @Click(R.id.my_contacts_caretaker_btn)
    public void goToCaretakerContact() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            ContactDetailsFragment_ contactDetailsFragment = new ContactDetailsFragment_();
            contactDetailsFragment.setUserProfile("caretaker");
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(contactDetailsFragment));
        } else {
            // erreur connection
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.my_contacts_agency_btn)
    public void goToAgencyContact() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            ContactDetailsFragment_ contactDetailsFragment = new ContactDetailsFragment_();
            contactDetailsFragment.setUserProfile("agency");
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(contactDetailsFragment));
        } else {
            // erreur connection
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.my_contacts_manager_btn)
    public void goToManagerContact() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            ContactDetailsFragment_ contactDetailsFragment = new ContactDetailsFragment_();
            contactDetailsFragment.setUserProfile("manager");
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(contactDetailsFragment));
        } else {
            // erreur connection
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * The event's contents are not read, so the progress view is hidden whether the fetch
     * succeeded or not.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.GetContactsTaskDone event) {
        dash_progress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in loadContactData.
        EventBus.getDefault().unregister(this);
    }
}
