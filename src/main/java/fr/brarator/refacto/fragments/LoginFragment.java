/*
 * Drives the login screen: restores a remembered identifier, styles the form from the custom
 * colour settings, checks the typed credentials and starts a network authentication whose outcome
 * returns through onAuthenticationResponse. attemptLogin shows the progress view and keeps the
 * running Authenticate in mAuthTask; while that field is non-null further attempts are ignored,
 * and the response handler clears it. Success starts the dashboard in a fresh task; failure shows
 * an error text or a retry snackbar. Other buttons post ChangeFragment events on the default
 * EventBus or open web pages, and a goToDashboard event from the bus triggers a login attempt.
 */
package fr.brarator.refacto.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.library.utils.SharedPrefs;
import fr.brarator.library.utils.network.Authenticate;
import fr.brarator.library.utils.network.NetworkProcess;
import fr.brarator.library.utils.network.NetworkResponseListener;
import fr.brarator.refacto.R;
import fr.brarator.refacto.activities.DashboardActivity;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ClientModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.activity_login) public class LoginFragment extends Fragment implements NetworkResponseListener {
    /**
     * Request code passed with the permission request in afterViews.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    static public final String KEY_NAME = "tenant";
    /**
     * Delay in milliseconds for the Runnable posted from afterViews.
     */
    public final int SPLASH_DISPLAY_LENGTH = 1500;
    private Activity mMainActivity;
    private ArrayList<ClientModel> models;
    private ArrayList<String> serverNames;
    /**
     * Non-null from the moment an authentication starts until onAuthenticationResponse runs;
     * attemptLogin returns early while it is set.
     */
    private Authenticate mAuthTask;

    @ViewById(R.id.email) public EditText mEmailEdit;
    @ViewById(R.id.activity_login_root) public RelativeLayout mRootLayout;
    @ViewById(R.id.password) public EditText mPasswordView;
    @ViewById(R.id.email_sign_in_button) public Button btn_login;
    @ViewById(R.id.inscription) public Button btn_sign;
    @ViewById(R.id.has_code_text) public Button btn_code_activ;
    @ViewById(R.id.login_progress) public ProgressBar mProgressView;
    @ViewById(R.id.email_login_form) public LinearLayout login_form;
    @ViewById(R.id.app_version) public TextView mVersion;
    @ViewById(R.id.logo) ImageView logo;
    @ViewById(R.id.remember_me) CheckBox checkboxRemberme;
    @ViewById(R.id.mdp_oublie_text) TextView forgetMdpText;
    @ViewById(R.id.identifiant_oublie_text) TextView forgetIdentifiant;
    @ViewById(R.id.registration_terms_of_use_txt) TextView seSouvenirTextView;
    @ViewById(R.id.has_code_text) TextView hasCodeText;
    @ViewById(R.id.progress_layout) public LinearLayout progress;
    @ViewById(R.id.show_error_text) TextView errorMsg;


    public static LoginFragment_ newInstance() {
        LoginFragment_ f = new LoginFragment_();
        return f;
    }

    @AfterViews
    public void afterViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestPermissions(new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CALL_PHONE
                    },
                    PHOTO_REQUEST_TAKEPHOTO
            );
        }

        // afterViews runs again each time the view is recreated, while onDestroyView unregisters;
        // the check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        NetworkProcess.setNetworkListener(this);

        // The identifier is prefilled only when the remember flag is set; LOGIN itself is written
        // after a successful login.
        if (SharedPrefs.getBoolean(getContext(), SharedPrefs.IS_USER_REMEMBERED, false)) {
            mEmailEdit.setText(SharedPrefs.getString(getContext(), SharedPrefs.LOGIN));
            checkboxRemberme.setChecked(true);
        }

        //forget password
        underlineText("Mot de passe oublié ?", forgetMdpText);
        forgetMdpText.setTypeface(forgetMdpText.getTypeface(), Typeface.NORMAL);

        //forget id
        underlineText("Identifiant oublié ?", forgetIdentifiant);
        forgetIdentifiant.setTypeface(forgetIdentifiant.getTypeface(), Typeface.NORMAL);

        // The listener is attached after the checkbox was restored above, so that setChecked does
        // not trigger a save; every later toggle is written to preferences at once and read back
        // on the next successful login.
        checkboxRemberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.save(getContext(), SharedPrefs.IS_USER_REMEMBERED, isChecked);
            }
        });

        this.mMainActivity = getActivity();

        // The label is the localized version text followed by a fixed version number.
        mVersion.setText(this.getResources().getString(R.string.version_app) + " 1.0.21");

        //wait a btw
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity()!=null) {
                }
            }
        }, SPLASH_DISPLAY_LENGTH);

        makeupView();
    }

    /**
     * Each colour in Constants.customColor counts as unset when it equals 0 and falls back to a
     * default: with loginBtnConnexionBgColor 0 the login button takes appColorActionBtnBg, and
     * with its text colour 0 it draws white. A fully transparent black, whose value is also 0,
     * therefore cannot be chosen as a custom colour.
     */
    public void makeupView() {

        btn_login.setBackgroundColor((Constants.customColor.loginBtnConnexionBgColor == 0) ? Constants.customColor.appColorActionBtnBg : Constants.customColor.loginBtnConnexionBgColor);
        btn_login.setTextColor((Constants.customColor.loginBtnConnexionTextColor == 0) ? Color.WHITE : Constants.customColor.loginBtnConnexionTextColor);

        btn_sign.setBackgroundColor((Constants.customColor.loginBtnSignInBgColor == 0) ? Constants.customColor.appColorActionBtnBg :Constants.customColor.loginBtnSignInBgColor);
        btn_sign.setTextColor((Constants.customColor.loginBtnSignInTextColor == 0) ? Color.WHITE :Constants.customColor.loginBtnSignInTextColor);

        btn_code_activ.setBackgroundColor((Constants.customColor.loginBtnActivCodeBgColor == 0) ? Constants.customColor.appColorActionBtnBg :Constants.customColor.loginBtnActivCodeBgColor);
        btn_code_activ.setTextColor((Constants.customColor.loginBtnActivCodeTextColor!=0) ?Constants.customColor.loginBtnActivCodeTextColor:Color.WHITE);

        Drawable imgEmail = getResources().getDrawable(R.drawable.email_login_varhabitat);
        // setCompoundDrawables draws the drawable with its own bounds, so they must be set first;
        // here 41 by 52 pixels.
        imgEmail.setBounds( 0, 0, 41, 52 );
        mEmailEdit.setCompoundDrawables(imgEmail, null, null, null);

        Drawable imgPwd = getResources().getDrawable(R.drawable.password_login_varhabitat);
        imgPwd.setBounds( 0, 0, 41, 52 );
        mPasswordView.setCompoundDrawables(imgPwd, null, null, null);

        // Shared by the field icons and the hint text, defaulting to black.
        final int colorEditPlaceHolderText = (Constants.customColor.loginEditHolderColor == 0) ? Color.BLACK : Constants.customColor.loginEditHolderColor;
        // setButtonTintList exists only from API 21, so the checkbox tint is applied only in this
        // branch; older versions tint the icons with an SRC_IN colour filter, after mutate so that
        // other users of the same drawable resource keep their colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(imgEmail, colorEditPlaceHolderText);
            DrawableCompat.setTint(imgPwd, colorEditPlaceHolderText);

            if (Constants.customColor.loginTextColor != 0)
                checkboxRemberme.setButtonTintList(ColorStateList.valueOf(Constants.customColor.loginTextColor));
        }else{
            imgEmail.mutate().setColorFilter(colorEditPlaceHolderText, PorterDuff.Mode.SRC_IN);
            imgPwd.mutate().setColorFilter(colorEditPlaceHolderText, PorterDuff.Mode.SRC_IN);
        }

        mEmailEdit.setHintTextColor(colorEditPlaceHolderText);
        mPasswordView.setHintTextColor(colorEditPlaceHolderText);

        if (Constants.customColor.loginTextColor != 0){
            checkboxRemberme.setTextColor(Constants.customColor.loginTextColor);
            forgetMdpText.setTextColor(Constants.customColor.loginTextColor);
            forgetIdentifiant.setTextColor(Constants.customColor.loginTextColor);
        }
    }

    /**
     * Overlays a fixed blue with SRC_ATOP, which keeps the image's alpha; a null image is left
     * alone.
     */
    public void applyThemeToDrawable(Drawable image) {

        if (image != null) {
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP);
            image.setColorFilter(porterDuffColorFilter);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in afterViews.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.email_sign_in_button) protected void btnLoginClicked(){
        // The version label stays hidden from the first login click on, including when the attempt
        // then fails.
        mVersion.setVisibility(View.GONE);

        attemptLogin();
    }

    @Click(R.id.inscription) protected void inscriptionClicked(){
        // Navigation is left to whichever subscriber handles ChangeFragment; this fragment only
        // posts the new instance.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    @Click(R.id.has_code_text) protected void clickHasCode(){
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegisterByCodeFragment.newInstance()));
    }

    @Click(R.id.mdp_oublie_text) protected void clickMDPForget(){
        // The page address is the base URL plus a path; startActivity throws
        // ActivityNotFoundException when no installed app handles ACTION_VIEW for it.
        String url = Constants.COMPANY_URL + Constants.urlForgetPwd;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Click(R.id.identifiant_oublie_text) protected void identifiantForget(){
        String url = Constants.COMPANY_URL + Constants.urlForgetLogin;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void attemptLogin() {
        // Ignored while an authentication is running and once onDestroyView has nulled the view
        // fields.
        if (mAuthTask != null || mEmailEdit==null || mPasswordView == null)
            return;

        // Reset errors.
        mEmailEdit.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailEdit.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        // Checks run in order and each failure overwrites focusView, so focus ends on the last
        // failing field: with both fields empty, both show an error and the password field gets
        // focus.
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailEdit.setError(getString(R.string.Mob_error_field_required));
            focusView = mEmailEdit;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailEdit.setError(getString(R.string.Mob_error_invalid_email));
            focusView = mEmailEdit;
            cancel = true;
        }

        // Check for a non-empty password.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isEmailValid(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_invalid_pwd));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // error in login
            focusView.requestFocus();
        } else {
            //clean patrimoine current
            BraratorLocataireManager.getInstance().clear();

            // Show a progress spinner, and kick off a background task to perform the user login attempt.
            showProgress(true);
            // mAuthTask is set before execute so a second click cannot start another request;
            // Authenticate gets this fragment as listener and reports back through
            // onAuthenticationResponse.
            mAuthTask = new Authenticate(this, Constants.COMPANY_URL, email, password);
            mAuthTask.execute();
        }

    }

    /**
     * Shows the progress UI and hides the login form.
     */
    public void showProgress(final boolean show)
    {
        // Skipped when the fragment is detached.
        if (getActivity()!=null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            login_form.setVisibility(show ? View.GONE : View.VISIBLE);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Accepts every string, so an email is rejected only when empty.
     */
    private boolean isEmailValid(String email) {
        return true;
    }

    private boolean isPasswordValid(String password) {
        // True for any non-empty string.
        return password.length() > 0;
    }

    @Subscribe
    public void onEvent(ApplicationEvents.goToDashboard loginEvent){
        // The attempt is deferred to a later message on the looper of the thread delivering the
        // event instead of running inside the dispatch; new Handler() needs that thread to have a
        // Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                attemptLogin();
            }
        });

    }

    @Override
    public void onAuthenticationResponse(String status) {
        // status must be non-null; any value other than fail or success only hides the progress
        // view and clears mAuthTask.
        if (getActivity()!=null) {
            showProgress(false);
            // Clearing the field lets attemptLogin, and so the snackbar retry, start a new
            // request.
            mAuthTask = null;

            if (status.equals("fail")) {
                // A failure while online is shown as the inline error text; while offline a long
                // snackbar offers a retry that calls attemptLogin and closes the snackbar.
                if (NetworkUtils.getInstance(getActivity()).isOnline()) {
                    errorMsg.setVisibility(View.VISIBLE);
                } else {
                    final Snackbar snack = Snackbar.make(mRootLayout, getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG);
                    snack.setAction(getResources().getString(R.string.network_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attemptLogin();
                            snack.dismiss();
                        }
                    });
                    snack.show();
                }
            } else if (status.equals("success")) {
                if (SharedPrefs.getBoolean(getContext(), SharedPrefs.IS_USER_REMEMBERED, false)) {
                    // Only the identifier is remembered: no password is kept, and one kept in clear text before is wiped.
                    SharedPrefs.save(getContext(), SharedPrefs.PASS, "");
                    SharedPrefs.save(getContext(), SharedPrefs.LOGIN, mEmailEdit.getText().toString());
                }

                Intent intent = new Intent(getContext(),DashboardActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task before the dashboard starts,
                // so Back does not return to this login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);

            }
        }
    }

    private void underlineText(String text, TextView v){
        SpannableString content = new SpannableString(text);
        // The underline spans the whole string, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        v.setText(content);
    }
}
