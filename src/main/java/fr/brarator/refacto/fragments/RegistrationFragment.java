/*
 * Shows a sign-up form, styles it from shared color constants and config flags, checks the entries
 * and sends them to the server as one encoded parameter plus plain fields. afterViews prepares the
 * form once the views are bound and registers the fragment on the default EventBus; onDestroyView
 * unregisters it. The validate button runs isDataValid, which marks each failing field and returns
 * false if any check fails. Only when it returns true does validateClicked build the request map
 * and queue it with NetworkTasks.registerUser. The server reply comes back as an
 * ApplicationEvents.registerUser event, and onEvent either moves on to RegisterByCodeFragment or
 * shows the message.
 */
package fr.brarator.refacto.fragments;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.Utils;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.configApp.ConfigFlags;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;
import fr.brarator.refacto.utils.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_registration)
public class RegistrationFragment extends Fragment {
    @ViewById(R.id.registration_firstName)
    EditText edFirstName;

    @ViewById(R.id.registration_lastName)
    EditText edLastName;

    @ViewById(R.id.registration_email)
    EditText edEmail;

    @ViewById(R.id.registration_confirm_email)
    EditText confirmEmail;

    @ViewById(R.id.registration_password)
    EditText edPassword;

    @ViewById(R.id.registration_password_confirmation)
    EditText edPasswordConfirm;

    @ViewById(R.id.registration_reference)
    EditText edContractNumber;

    @ViewById(R.id.registration_terms_of_use)
    CheckBox cbTermsOfUse;

    @ViewById(R.id.registration_terms_of_use_txt)
    TextView cbTermsOfUseText;

    @ViewById(R.id.registration_dps)
    CheckBox cbDps;

    @ViewById(R.id.registration_accepts_email)
    CheckBox cbOptionEmail;

    @ViewById(R.id.registration_accepts_sms)
    CheckBox cbOptionSms;

    @ViewById(R.id.registRootView)
    LinearLayout mRootView;

    @ViewById(R.id.registration_cancel_btn)
    Button btnCancel;

    @ViewById(R.id.registration_validate_btn)
    Button btnValidate;

    @ViewById(R.id.registration_dematerialisation_avis_echeances)
    CheckBox registrationDematerialisationAvisEcheances;

    /**
     * Suffix passed to NetworkTasks.downloadFileGCU, rebuilt on each download from an underscore
     * followed by the current Date's toString text.
     */
    String terms;
    /**
     * Used by downloadFileGCU; validateClicked builds its own local map with the same name, which
     * shadows this field.
     */
    Map<String, String> params ;
    /**
     * onEvent compares this, ignoring case, with event.destination so that it handles only replies
     * meant for this screen.
     */
    public static String TAG = "RegistrationFragment";

    /**
     * Returns the subclass that binds the views, with no arguments bundle set.
     */
    public static RegistrationFragment_ newInstance() {
        RegistrationFragment_ fragment = new RegistrationFragment_();
        return fragment;
    }

    /**
     * Called at the end of RegistrationFragment_.onViewChanged, so every view field is already
     * assigned when this runs.
     */
    @AfterViews
    public void afterViews() {
        btnValidate.setBackgroundColor(Constants.customColor.appColorActionBtnBg);
        btnCancel.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);

        // setButtonTintList exists only from API 21, so older devices keep the default check box
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cbTermsOfUse.setButtonTintList(ColorStateList.valueOf(Constants.customColor.appColorBg));
            cbDps.setButtonTintList(ColorStateList.valueOf(Constants.customColor.appColorBg));
            cbOptionEmail.setButtonTintList(ColorStateList.valueOf(Constants.customColor.appColorBg));
            cbOptionSms.setButtonTintList(ColorStateList.valueOf(Constants.customColor.appColorBg));
             registrationDematerialisationAvisEcheances.setButtonTintList(ColorStateList.valueOf(Constants.customColor.appColorBg));
        }

        // Each consent label is the string resource, a space, the app name and a period.
        String stEmail = getResources().getString(R.string.Mob_i_agree_to_receive_emails) + " " + Constants.nameApp + ".";
        cbOptionEmail.setText(stEmail);
        String stSMS = getResources().getString(R.string.Mob_i_agree_to_receive_sms) + " " + Constants.nameApp + ".";
        cbOptionSms.setText(stSMS);

        // EventBus throws when the same subscriber registers twice, so the check stops a repeated
        // afterViews from failing; onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The underline covers the whole string, from 0 to its length, so the terms label reads as
        // a link; tapping it goes to cbTermsOfUseTextClicked.
        SpannableString cbTermsOfUseContent = new SpannableString(getResources().getString(R.string.Mob_i_accept_the_terms_of_use));
        cbTermsOfUseContent.setSpan(new UnderlineSpan(), 0, cbTermsOfUseContent.length(), 0);
        cbTermsOfUseText.setText(cbTermsOfUseContent);


        // A new ConfigFlags replaces the shared one in Constants each time the view is built. The
        // visibility choices below read that shared instance, and so do validateClicked,
        // isDataValid and getErrorsInscprition.
        Constants.configFlags = new ConfigFlags();
        Constants.configFlags.init(getActivity());

        cbOptionEmail.setVisibility(Constants.configFlags.display_INSCRIPTION_EMAIL_CHECK ? View.VISIBLE : View.GONE);
        cbOptionSms.setVisibility(Constants.configFlags.display_INSCRIPTION_SMS_CHECK ? View.VISIBLE : View.GONE);
        edFirstName.setVisibility(Constants.configFlags.display_REGISTER_PRENOM_EDIT ? View.VISIBLE : View.GONE);
        registrationDematerialisationAvisEcheances.setVisibility(Constants.configFlags.display_INSCRIPTION_DEMATRIALISATION_CHECK ? View.VISIBLE : View.GONE);

        // For one specific application id, the contract field asks for a client code instead of
        // using its default hint.
        if(BuildConfig.APPLICATION_ID.equalsIgnoreCase("fr.brarator.habitatvienne")){
            edContractNumber.setHint("Code client *");
        }
    }

    /**
     * Either box resets its own text to black, which clears the red set during validation.
     * Unchecking does the same, because isChecked is not read.
     */
    @CheckedChange({R.id.registration_terms_of_use, R.id.registration_dps})
    void checkBoxChecked(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.registration_terms_of_use:
                cbTermsOfUse.setTextColor(getResources().getColor(android.R.color.black));
                break;
            case R.id.registration_dps:
                cbDps.setTextColor(getResources().getColor(android.R.color.black));
                break;
        }
    }

    @Click(R.id.registration_terms_of_use_txt)
    public void cbTermsOfUseTextClicked() {
        // With no connection, a network snackbar appears on the root layout and nothing is
        // downloaded.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            downloadFileGCU();
        }else{
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * Sets French as the document language and queues the download on a Volley queue; each call
     * creates a new queue.
     */
    private void downloadFileGCU() {
        params = new HashMap<String, String>();
        params.put("", "");
        Date currentTime = Calendar.getInstance().getTime();
        terms = "_" + currentTime;
        params.put("docLang", "fr");
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.downloadFileGCU(terms,params,getActivity()));
    }

    /**
     * Behaves like the device Back key on the host activity.
     */
    @Click(R.id.registration_cancel_btn)
    public void cancelClicked() {
        getActivity().onBackPressed();
    }

    @Click(R.id.registration_validate_btn)
    public void validateClicked() {
        // Nothing is sent unless every check passes; isDataValid has already flagged the failing
        // fields.
        if (isDataValid()) {
            // User data is joined with a separator and sent encoded in a single parameter
            String separator = "@4R30n_";
            // A random number between the bounds 10000 and 90000 starts the message, and it is
            // also sent unencoded as rand.
            int rand = Utils.randInt(10000, 90000);
            // Fields are joined in a fixed order: random number, last name, email, password, and
            // then first name when display_REGISTER_PRENOM_EDIT is on. The password comes from the
            // confirmation field, which isDataValid has already required to equal edPassword.
            String message = rand + separator + edLastName.getText().toString() + separator + edEmail.getText().toString() + separator + edPasswordConfirm.getText().toString();
            if (Constants.configFlags.display_REGISTER_PRENOM_EDIT) {
                message += separator + edFirstName.getText().toString();
            }

            // Only this encoded string carries the names, email and password; every other entry
            // below is sent as a plain value.
            String encodedParams = Utils.encode(message);
            Map<String, String> params = new HashMap<String, String>();
            params.put("rand", "" + rand);
            params.put("parameters", encodedParams);
            params.put("numContract", edContractNumber.getText().toString());
            params.put("typeContract", "L");
            // Terms and data-protection acceptance are sent as true without reading the boxes,
            // because isDataValid fails unless both are checked.
            params.put("isAcceptedTerms", "true");
            params.put("isAcceptedDps", "true");
            params.put("optinEmail", "" + cbOptionEmail.isChecked());
            params.put("optinSms", "" + cbOptionSms.isChecked());

            // Subscriptions are added only when the box is checked and the flag that shows it is
            // on, so a hidden box never adds them.
            if (registrationDematerialisationAvisEcheances.isChecked() && Constants.configFlags.display_INSCRIPTION_DEMATRIALISATION_CHECK) {
                params.put("subscriptions", "DRN;RC");
            }
            Log.e("params "," : "+params.keySet());

            // The result does not come back here; it arrives through EventBus in onEvent.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.registerUser(params,getContext()));

        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so all invalid fields are marked
     * at once. The result stays true only if no check sets isDataValid to false.
     */
    private Boolean isDataValid() {
        Boolean isDataValid = true;

        // For the terms, the separate label turns red; for data protection, the box's own text
        // does.
        if (!cbTermsOfUse.isChecked()) {
            cbTermsOfUseText.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            isDataValid = false;
        } else {
            cbTermsOfUseText.setTextColor(getResources().getColor(R.color.black));
        }
        if (!cbDps.isChecked()) {
            cbDps.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            isDataValid = false;
        }

        // When the contract number, first name and last name are empty and both emails fail
        // validation, the full error state is shown: a dialog plus every field marked.
        if ( TextUtils.isEmpty(edContractNumber.getText().toString()) && edContractNumber.getText().length() < 4 &&
                TextUtils.isEmpty(edFirstName.getText().toString()) &&
                TextUtils.isEmpty(edLastName.getText().toString()) && (!Tools.isEmailValid(edEmail.getText().toString())) && !Tools.isEmailValid(confirmEmail.getText().toString())) {
            getErrorsInscprition();
        }

        // The reference needs at least 4 characters: "123" fails this check and "1234" passes.
        if ( TextUtils.isEmpty(edContractNumber.getText().toString()) || edContractNumber.getText().length() < 4 ) {
            edContractNumber.setError(getString(R.string.Mob_error_please_enter_a_valid_reference));
            isDataValid = false;
        }

        if (TextUtils.isEmpty(edLastName.getText().toString())) {
            edLastName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_last_name));
            isDataValid = false;
        }
        // First name is required only when its field is shown.
        if (TextUtils.isEmpty(edFirstName.getText().toString()) && Constants.configFlags.display_REGISTER_PRENOM_EDIT) {
            edFirstName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_first_name));
            isDataValid = false;
        }

        if (!(Tools.isEmailValid(edEmail.getText().toString())) && (!(Tools.isEmailValid(edEmail.getText().toString())))) {
            edEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
            isDataValid = false;
        }
        if(!edEmail.getText().toString().equalsIgnoreCase(confirmEmail.getText().toString())) {
            Toast.makeText(getContext(), "Les deux adresses mail ne sont pas identiques ", Toast.LENGTH_SHORT).show();
            isDataValid = false;
        }

        // Tools.isPasswordValid applies the rules; the message tells the user what they are.
        if(!Tools.isPasswordValid(edPassword.getText().toString())) {
            edPassword.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
            isDataValid = false;
        }

        // Unlike the email comparison, the password comparison is exact.
        if(!(edPassword.getText().toString().equals(edPasswordConfirm.getText().toString()))) {
            Toast.makeText(getContext(), "Les deux mots de passe ne sont pas identiques.", Toast.LENGTH_SHORT).show();
            isDataValid = false;
        }
        return isDataValid;
    }

    /**
     * Stops at the first unchecked box, so when both are unchecked only the terms box turns red;
     * returns true only when both are checked.
     */
    private Boolean getErrorCkecked (){

        if (!cbTermsOfUse.isChecked()) {
            cbTermsOfUse.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            return false;

        }else
        if (!cbDps.isChecked()) {
            cbDps.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            return false;
        }
        else
            return true;
    }

    /**
     * Puts every field into its error state at once: shows the dialog, colors the first unchecked
     * box, then gives each field an error, a mandatory hint and a red hint color.
     */
    private void getErrorsInscprition (){
        getAlertDialogError();
        getErrorCkecked();
        edContractNumber.setError(getString(R.string.Mob_error_please_enter_a_valid_reference));
        edContractNumber.setHint(R.string.Mob_mandatory_ref_client);

        // Applied again because the setHint just above replaces the hint that afterViews set.
        if(BuildConfig.APPLICATION_ID.equalsIgnoreCase("fr.brarator.habitatvienne")){
            edContractNumber.setHint("Code client *");
        }

        edContractNumber.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edLastName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_last_name));
        edLastName.setHint(R.string.Mob_mandatory_last_name);
        edLastName.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        if (Constants.configFlags.display_REGISTER_PRENOM_EDIT) {
            edFirstName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_first_name));
            edFirstName.setHint(R.string.Mob_mandatory_first_name);
            edFirstName.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
        }

        edEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
        edEmail.setHint(R.string.Mob_mandatory_email_address);
        edEmail.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        confirmEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
        confirmEmail.setHint(R.string.Mob_mandatory_email_confirmation);
        confirmEmail.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edPassword.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
        edPassword.setHint(R.string.Mob_mandatory_password);
        edPassword.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edPasswordConfirm.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
        edPasswordConfirm.setHint(R.string.Mob_mandatory_password_confirmation);
        edPasswordConfirm.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

    }


    /**
     * Shows a dialog without a title bar, built from view_dialog_box, whose OK button only
     * dismisses it.
     */
    private void getAlertDialogError() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_box);
        TextView title = (TextView) dialog.findViewById(R.id.txtDiaTitle);
        TextView message = (TextView) dialog.findViewById(R.id.txtDiaMsg);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in afterViews, so events stop reaching a fragment that no
        // longer has views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.registerUser event){
        // Events meant for other screens are ignored. On success the next fragment is requested by
        // posting a ChangeFragment event rather than by a direct transaction.
        if(event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegisterByCodeFragment.newInstance()));
                Log.d("ok","go to app");
            } else {
                Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
