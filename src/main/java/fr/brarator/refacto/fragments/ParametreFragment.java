/*
 * Lets the tenant view and change whether they receive email and SMS notifications. afterViews
 * fills the screen from the tenant held by BraratorLocataireManager, applies custom colours and
 * config flags, and registers the fragment on EventBus. updateUserInfo enters edit mode,
 * cancelInfo leaves it restoring the saved states, and validateUserInfo sends the chosen 1 or 0
 * values through a Volley request without waiting for the answer. onEvent then handles
 * NetworkTaskDone events addressed to TAG, copying the sent values into the tenant on success or
 * reverting the boxes on failure.
 */
package fr.brarator.refacto.fragments;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.TenantModel;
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

@EFragment(R.layout.fragment_parametre)
public class ParametreFragment extends Fragment {

    /**
     * Compared, ignoring case, with each NetworkTaskDone destination to pick out the results meant
     * for this screen.
     */
    public static String TAG = "ParametreFragment";
    @ViewById(R.id.parametreRootView)
    public RelativeLayout mRootView;
    @ViewById(R.id.smsCheck)
    public CheckBox smsCheck;
    @ViewById(R.id.mailCheck)
    public CheckBox mailCheck;
    @ViewById(R.id.updateInfo)
    public Button updateInfo;
    @ViewById(R.id.validateInfo)
    public Button validateInfo;
    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;
    /**
     * Holds the cancel and validate buttons; shown only in edit mode, alternating with updateInfo.
     */
    @ViewById(R.id.validate_change_params_container)
    public LinearLayout validateInfContainero;
    @ViewById(R.id.userName)
    public TextView userName;
    @ViewById(R.id.userMail)
    public TextView userMail;
    @ViewById(R.id.sms)
    public TextView sms;
    @ViewById(R.id.mail)
    public TextView mail;
    @ViewById(R.id.annuler_Info)
    public Button annulerInfo;
    /**
     * Checkbox states at load time or after the last saved update, restored on cancel or on a
     * failed update.
     */
    private Boolean mailCheckInitialValue = false;
    private Boolean smsCheckInitialValue = false;
    /**
     * The 1 or 0 values sent by the last validation; onEvent writes them into the tenant only
     * after a successful result.
     */
    private int mailValue;
    private int smsValue;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_settings));

        TenantModel mTenant = BraratorLocataireManager.getInstance().getTenant();
        // Builds civility, a dot and a space, then first name and last name separated by a space.
        userName.setText(mTenant.getCivility() + ". " + mTenant.getFirstName() + " " + mTenant.getLastName());
        userMail.setText(mTenant.getEmail());

        // afterViews runs for each new view and EventBus throws when an object registers twice, so
        // registration is skipped while an earlier one is still active.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Only the string 1, in any case, counts as opted in; null or any other value leaves the
        // box unchecked, and the initial value is only ever raised to true here.
        if (BraratorLocataireManager.getInstance().getTenant().getEmailReception() != null
                && BraratorLocataireManager.getInstance().getTenant().getEmailReception().equalsIgnoreCase("1")) {
            mailCheck.setChecked(true);
            mailCheckInitialValue = true;
        } else mailCheck.setChecked(false);
        if (BraratorLocataireManager.getInstance().getTenant().getSmsReception() != null
                && BraratorLocataireManager.getInstance().getTenant().getSmsReception().equalsIgnoreCase("1")) {
            smsCheck.setChecked(true);
            smsCheckInitialValue = true;
        } else smsCheck.setChecked(false);

        // A zero dossierAllBgColor means no folder colour is set: text then uses folderColorText
        // and buttons appColorActionBtnBg, while a non-zero value colours both.
        int color = (Constants.customColor.dossierAllBgColor == 0) ? Constants.customColor.folderColorText : Constants.customColor.dossierAllBgColor;
        int bgColor = (Constants.customColor.dossierAllBgColor == 0) ? Constants.customColor.appColorActionBtnBg : Constants.customColor.dossierAllBgColor;
        sms.setTextColor(color);
        mail.setTextColor(color);
        updateInfo.setBackgroundColor(bgColor);
        annulerInfo.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);
        validateInfo.setBackgroundColor(bgColor);
        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mailCheck.setButtonTintList(ColorStateList.valueOf(color));
            smsCheck.setButtonTintList(ColorStateList.valueOf(color));
        }

        // Each flag shows or hides a label and its checkbox together.
        sms.setVisibility((Constants.configFlags.display_SETTING_DETAIL_OPTION_SMS) ? View.VISIBLE : View.GONE);
        smsCheck.setVisibility((Constants.configFlags.display_SETTING_DETAIL_OPTION_SMS) ? View.VISIBLE : View.GONE);
        mail.setVisibility((Constants.configFlags.display_SETTING_DETAIL_OPTION_EMAIL) ? View.VISIBLE : View.GONE);
        mailCheck.setVisibility((!Constants.configFlags.display_SETTING_DETAIL_OPTION_EMAIL) ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateInfo)
    public void updateUserInfo() {
        // Edit mode: the boxes become editable and the validate container replaces the update
        // button.
        smsCheck.setEnabled(true);
        mailCheck.setEnabled(true);
        validateInfContainero.setVisibility(View.VISIBLE);
        updateInfo.setVisibility(View.GONE);
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {
        // Verification de la connexion
        if(NetworkUtils.getInstance(getActivity()).isOnline()){
            // Online, the screen leaves edit mode at once, shows progress and locks the boxes
            // until the answer arrives.
            validateInfContainero.setVisibility(View.GONE);
            updateInfo.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
            smsCheck.setEnabled(false);
            mailCheck.setEnabled(false);
            // Captured now because onEvent needs the values that were sent, not what the boxes
            // show when the answer arrives; checked gives 1, unchecked 0.
            mailValue = (mailCheck.isChecked()) ? 1 : 0;
            smsValue = (smsCheck.isChecked()) ? 1 : 0;

            // A new queue is created for each validation; the response is not handled here but in
            // onEvent.
            RequestQueue mQueue = Volley.newRequestQueue(getContext());
            mQueue.add(NetworkTasks.updateUserParams("" + mailValue, "" + smsValue));
        }else{
            // Offline, the screen stays in edit mode and only a snackbar is shown, so validation
            // can be retried.
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.annuler_Info)
    public void cancelInfo() {
        smsCheck.setEnabled(false);
        mailCheck.setEnabled(false);
        validateInfContainero.setVisibility(View.GONE);
        updateInfo.setVisibility(View.VISIBLE);
        // Restores the states loaded in afterViews or saved by the last successful update.
        smsCheck.setChecked(smsCheckInitialValue);
        mailCheck.setChecked(mailCheckInitialValue);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, and it touches views.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if(event.destination.equalsIgnoreCase(TAG)){
            // The progress bar is hidden whether the request succeeded or failed.
            updateProgress.setVisibility(View.GONE);
            if(event.success) {
                Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.", Toast.LENGTH_SHORT).show();
                BraratorLocataireManager.getInstance().getTenant().setEmailReception("" + mailValue);
                BraratorLocataireManager.getInstance().getTenant().setSmsReception("" + smsValue);
                // Advancing the saved states makes a later cancel or failure revert to these
                // values; sending mail 1 and sms 0 sets them to true and false.
                mailCheckInitialValue = mailValue == 1;
                smsCheckInitialValue = smsValue == 1;
            }
            else {
                Toast.makeText(getContext(), R.string.Mob_you_already_have_a_claim_in_progress, Toast.LENGTH_SHORT).show();
                // On failure the boxes return to their last saved states; the tenant is left
                // unchanged.
                smsCheck.setChecked(smsCheckInitialValue);
                mailCheck.setChecked(mailCheckInitialValue);
            }
        }
    }
}
