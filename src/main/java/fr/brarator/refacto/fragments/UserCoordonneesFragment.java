/*
 * Shows the current tenant's name, e-mail, avatar and three phone numbers, and lets the user
 * request a change to those numbers. afterView fills and styles the screen from the tenant held by
 * BraratorLocataireManager and registers the fragment on the default EventBus, and onDestroyView
 * unregisters it. The update button sends a check for the current contract. The fields become
 * editable only when an updateUserInfoTaskDone event for TAG arrives without success. Validate
 * checks the numbers, locks the fields and sends them with spaces removed, and the NetworkTaskDone
 * handler then hides the progress bar and reports the outcome; cancel locks the fields again
 * without sending.
 */
package fr.brarator.refacto.fragments;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;
import fr.brarator.refacto.views.RoundImage.RoundedTransformationBuilder;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_coordonnees)
public class UserCoordonneesFragment extends Fragment {

    /**
     * Key matched against the destination of incoming bus events, so only replies addressed to
     * this screen are handled.
     */
    public static String TAG = UserCoordonneesFragment.class.getSimpleName();

    @ViewById(R.id.userName)
    public TextView userName;

    /**
     * Shown while a request is in flight and hidden again by either event handler.
     */
    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    /**
     * Anchor view for the offline snackbar shown from validateUserInfo.
     */
    @ViewById(R.id.userCoordoneesRoot)
    public LinearLayout aRootView;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.domicileValue)
    public EditText domicileValue;

    @ViewById(R.id.bureauValue)
    public EditText bureauValue;

    @ViewById(R.id.mobileValue)
    public EditText mobileValue;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    @ViewById(R.id.validateInfo)
    public Button validateInfo;

    @ViewById(R.id.annuler_Info)
    public Button cancelInfo;

    /**
     * Row shown while the phone fields are editable; it is hidden whenever the fields are locked
     * or a NetworkTaskDone reply for TAG arrives.
     */
    @ViewById(R.id.validate_layout)
    public LinearLayout validateLayout;

    @ViewById(R.id.domicile)
    public TextView domicile;

    @ViewById(R.id.bureau)
    public TextView bureau;

    @ViewById(R.id.mobile)
    public TextView mobile;

    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.iconBureau)
    public ImageView iconBureau;
    @ViewById(R.id.iconDomicile)
    public ImageView iconDomicile;
    @ViewById(R.id.iconMobile)
    public ImageView iconMobile;

    @AfterViews
    public void afterView() {
        // Asks the host, through the bus, to set the tab title to the contact-details string.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_contact_details));

        // Registering the same subscriber twice makes EventBus throw, so the guard covers this
        // method running again on the same instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


        // The tenant is used without a null check here, unlike in UserInfoFragment, so a tenant
        // must already be loaded before this view is built.
        final TenantModel aTenant = BraratorLocataireManager.getInstance().getTenant();

        userName.setText(aTenant.getCivility() + ". " + aTenant.getFirstName() + " " + aTenant.getLastName());
        userMail.setText(aTenant.getEmail());

        Transformation transform = new RoundedTransformationBuilder()
                .cornerRadiusDp(50f)
                .oval(false)
                .build();

        Picasso.with(getContext())
                .load(aTenant.getAvatarUrl())
                .transform(transform)
                .into(imgUser);

        // Picasso fills the view synchronously only on a memory-cache hit; otherwise the view is
        // still empty here, and the default user drawable shows until the download completes.
        if (imgUser.getDrawable() == null) {
            imgUser.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.utilisateur));
        }

        // Stored numbers are shown grouped in pairs, so the fields hold spaces until edit mode
        // strips them.
        domicileValue.setText(addSeparator(aTenant.getHomePhone()));
        bureauValue.setText(addSeparator(aTenant.getWorkPhone()));
        mobileValue.setText(addSeparator(aTenant.getMobilePhone()));

        ///Sets the colors of the custom UI
        int colorCodeToDisplay = Constants.customColor.dossierAllBgColor == 0 ? Constants.customColor.folderColorText : Constants.customColor.dossierAllBgColor;
        // Zero in dossierAllBgColor means no override, so labels and icons fall back to
        // folderColorText and the update button to appColorActionBtnBg; any nonzero value tints
        // all of them with that one color.
        int colorActionToDisplay = Constants.customColor.dossierAllBgColor == 0 ? Constants.customColor.appColorActionBtnBg : Constants.customColor.dossierAllBgColor;
        bureau.setTextColor(colorCodeToDisplay);
        mobile.setTextColor(colorCodeToDisplay);
        domicile.setTextColor(colorCodeToDisplay);
        updateInfo.setBackgroundColor(colorActionToDisplay);
        cancelInfo.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);

        iconDomicile.setColorFilter(colorCodeToDisplay, PorterDuff.Mode.SRC_IN);
        iconBureau.setColorFilter(colorCodeToDisplay, PorterDuff.Mode.SRC_IN);
        iconMobile.setColorFilter(colorCodeToDisplay, PorterDuff.Mode.SRC_IN);

        // Each phone row (label, value, icon) is shown or removed by its own config flag, and GONE
        // also frees the row's layout space. The work row follows the TEL_FIXE flag.
        domicile.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_DOMICILE ? View.VISIBLE : View.GONE);
        domicileValue.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_DOMICILE ? View.VISIBLE : View.GONE);
        iconDomicile.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_DOMICILE ? View.VISIBLE : View.GONE);

        mobile.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_MOBILE ? View.VISIBLE : View.GONE);
        mobileValue.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_MOBILE ? View.VISIBLE : View.GONE);
        iconMobile.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_MOBILE ? View.VISIBLE : View.GONE);

        bureau.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_FIXE ? View.VISIBLE : View.GONE);
        bureauValue.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_FIXE ? View.VISIBLE : View.GONE);
        iconBureau.setVisibility(Constants.configFlags.display_COORDONNES_DETAIL_TEL_FIXE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterView, so no event reaches the fragment once its
        // views are released.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateInfo)
    public void updateUserInfo() {
        updateProgress.setVisibility(View.VISIBLE);
        // Creates and starts a new Volley queue on each click. The id is that of the contract at
        // the manager's current position in the tenant's contract list. The fields are not
        // unlocked here; that happens in the updateUserInfoTaskDone handler.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(NetworkTasks.checkUpdateContactInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
    }

    private boolean isDataValid() {
        boolean isOk = true;

        // A field is rejected only when it holds 1 to 9 characters, spaces included. An empty
        // field means no number, and 10 or more characters pass. There is no early return, so
        // every bad field shows its error at once; for example '061234' fails, while '' and
        // '0612345678' pass.
        if (domicileValue.getText().toString().length() < 10 && domicileValue.getText().toString().length() > 0) {
            domicileValue.setError("Numéro Invalide");
            isOk = false;
        }

        if (mobileValue.getText().toString().length() < 10 && mobileValue.getText().toString().length() > 0) {
            mobileValue.setError("Numéro Invalide");
            isOk = false;
        }

        if (bureauValue.getText().toString().length() < 10 && bureauValue.getText().toString().length() > 0) {
            bureauValue.setError("Numéro Invalide");
            isOk = false;
        }

        return isOk;
    }

    @Click(R.id.annuler_Info)
    public void annulerClick() {
        // Leaves edit mode without sending or restoring anything; the edited text stays in the
        // fields, now read-only.
        validateLayout.setVisibility(View.GONE);
        updateInfo.setVisibility(View.VISIBLE);

        domicileValue.setEnabled(false);
        bureauValue.setEnabled(false);
        mobileValue.setEnabled(false);
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {

        // Offline, only the snackbar shows and nothing is sent: the fields stay open for a retry.
        if (isDataValid()) {
            // The online check comes after validation, so bad numbers show their errors even when
            // offline.
            if (NetworkUtils.getInstance(getActivity()).isOnline()) {

                validateLayout.setVisibility(View.GONE);
                updateInfo.setVisibility(View.VISIBLE);
                updateProgress.setVisibility(View.VISIBLE);

                domicileValue.setEnabled(false);
                bureauValue.setEnabled(false);
                mobileValue.setEnabled(false);
            } else {
                NetworkUtils.showNetworkSnackBar(aRootView);
                return;
            }

            RequestQueue queue = Volley.newRequestQueue(getContext());
            HashMap<String, String> wsParams = new HashMap<String, String>();
            wsParams.put("phone", domicileValue.getText().toString());
            wsParams.put("mobilePhone", mobileValue.getText().toString());
            wsParams.put("workPhone", bureauValue.getText().toString());
            // Spaces are removed before sending, so '06 12 34 56 78' goes out as '0612345678'. The
            // arguments are the home, mobile and work numbers, in that order.
            queue.add(NetworkTasks.updateUserInfo(domicileValue.getText().toString().replaceAll(" ", ""), mobileValue.getText().toString().replaceAll(" ", ""), bureauValue.getText().toString().replaceAll(" ", "")));
        }
    }

    /**
     * Handles the result of the update request (and the error reply of the update check). On
     * success or failure alike, it hides the progress bar and the validate row.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone aEvent){
        // Every subscriber receives each posted event, so this case-insensitive destination check
        // drops replies addressed to other screens.
        if(aEvent.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            validateLayout.setVisibility(View.GONE);
            if (aEvent.success) {
                Toast.makeText(getContext(),"Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.update_data_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.updateUserInfoTaskDone aEvent){
        if (aEvent.destination.equalsIgnoreCase(TAG)) {
            // Success only reports that the change is under way; the fields stay locked.
            if (aEvent.success) {
                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
                updateProgress.setVisibility(View.GONE);
            } else {
                // Failure opens edit mode. Each field is unlocked, its display spaces are
                // stripped, and its input is capped at 10 characters, which is also the minimum
                // isDataValid accepts for a non-empty field.
                updateProgress.setVisibility(View.GONE);
                domicileValue.setEnabled(true);
                // Stripping the spaces brings a grouped number back to its plain form, so '06 12
                // 34 56 78 ' becomes '0612345678', exactly 10 characters. setFilters replaces any
                // earlier filters on the field.
                domicileValue.setText(domicileValue.getText().toString().replaceAll(" ", ""));
                domicileValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                bureauValue.setEnabled(true);
                bureauValue.setText(bureauValue.getText().toString().replaceAll(" ", ""));
                bureauValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                mobileValue.setEnabled(true);
                mobileValue.setText(mobileValue.getText().toString().replaceAll(" ", ""));
                mobileValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                // Mirror of annulerClick: the validate row takes the place of the update button.
                validateLayout.setVisibility(View.VISIBLE);
                updateInfo.setVisibility(View.GONE);
            }
        }
    }

    // Inserts a space after every pair of digits
    private String addSeparator(String aNumberPhone) {
        String strFormattedPhone = "";
        if (!TextUtils.isEmpty(aNumberPhone)) {
            char digit;
            for (int i = 0; i < aNumberPhone.length(); i++) {
                digit = aNumberPhone.charAt(i);
                strFormattedPhone += digit;
                // Null or empty input gives ''. A space follows each odd index, so '0612345678'
                // becomes '06 12 34 56 78 ' with a trailing space, and an odd length such as
                // '12345' gives '12 34 5'.
                if (i % 2 != 0) {
                    strFormattedPhone += " ";
                }
            }
        }
        return strFormattedPhone;
    }
}
