/*
 * Extends LoginFragment to bind its view fields from the activity_login layout and to wire its
 * click handlers. onCreate registers this instance with its own OnViewChangedNotifier,
 * onCreateView keeps the root view and inflates the layout only when the parent returns none, and
 * onViewCreated fires the notifier so that onViewChanged looks up every field, attaches click
 * listeners to the buttons and links, and then runs afterViews. onDestroyView drops all view
 * references, and the nested builder makes instances carrying an arguments bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by findViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is made current only for init_ and the parent's onCreate, so the
        // registration in init_ targets onViewChangedNotifier_; the displaced notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            // No root view means no lookup, so null is returned instead of throwing.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view wins when non-null; otherwise the layout is inflated without
        // attaching, since the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Once these are nulled, attemptLogin returns early on the missing fields instead of
        // reaching released views.
        mEmailEdit = null;
        mRootLayout = null;
        mPasswordView = null;
        btn_login = null;
        btn_sign = null;
        btn_code_activ = null;
        mProgressView = null;
        login_form = null;
        mVersion = null;
        logo = null;
        checkboxRemberme = null;
        forgetMdpText = null;
        forgetIdentifiant = null;
        hasCodeText = null;
        progress = null;
        errorMsg = null;
        seSouvenirTextView = null;
    }

    @SuppressWarnings("all")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment, so lookups go through findViewById on
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of another class makes the cast throw.
        mEmailEdit = ((EditText) hasViews.findViewById(R.id.email));
        mRootLayout = ((RelativeLayout) hasViews.findViewById(R.id.activity_login_root));
        mPasswordView = ((EditText) hasViews.findViewById(R.id.password));
        btn_login = ((Button) hasViews.findViewById(R.id.email_sign_in_button));
        btn_sign = ((Button) hasViews.findViewById(R.id.inscription));
        btn_code_activ = ((Button) hasViews.findViewById(R.id.has_code_text));
        mProgressView = ((ProgressBar) hasViews.findViewById(R.id.login_progress));
        login_form = ((LinearLayout) hasViews.findViewById(R.id.email_login_form));
        mVersion = ((TextView) hasViews.findViewById(R.id.app_version));
        logo = ((ImageView) hasViews.findViewById(R.id.logo));
        checkboxRemberme = ((CheckBox) hasViews.findViewById(R.id.remember_me));
        forgetMdpText = ((TextView) hasViews.findViewById(R.id.mdp_oublie_text));
        forgetIdentifiant = ((TextView) hasViews.findViewById(R.id.identifiant_oublie_text));
        progress = ((LinearLayout) hasViews.findViewById(R.id.progress_layout));
        errorMsg = ((TextView) hasViews.findViewById(R.id.show_error_text));
        seSouvenirTextView = ((TextView) hasViews.findViewById(R.id.registration_terms_of_use_txt));
        // Button extends TextView, so this cast holds; hasCodeText and btn_code_activ are the same
        // view.
        hasCodeText = ((TextView) btn_code_activ);
        // Each listener is attached only when its view exists in the layout and forwards to the
        // matching @Click method of the parent.
        if (btn_login!= null) {
            btn_login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.btnLoginClicked();
                }

            });
        }
        if (btn_sign!= null) {
            btn_sign.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.inscriptionClicked();
                }

            });
        }
        if (btn_code_activ!= null) {
            btn_code_activ.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickHasCode();
                }

            });
        }
        if (forgetMdpText!= null) {
            forgetMdpText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.clickMDPForget();
                }

            });
        }
        if (forgetIdentifiant!= null) {
            forgetIdentifiant.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.identifiantForget();
                }

            });
        }
        // Runs after every field and listener is in place, since afterViews and makeupView use
        // them directly.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginFragment_.FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            // Creates the subclass so the binding above takes place, then attaches the builder's
            // collected arguments.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
