/*
 * Extends RegistrationFragment to bind its view fields, attach click and check listeners and then
 * run afterViews, using the AndroidAnnotations API. onCreate registers this object with its
 * notifier. onCreateView inflates fragment_registration when the parent returns no view, and
 * onViewCreated fires the notifier. onViewChanged then looks up each view by id, attaches
 * listeners that forward to the parent's handlers and ends with afterViews. onDestroyView clears
 * the stored root and every view field.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationFragment_
    extends RegistrationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; onCreate installs it so that init_ registers this fragment on it
     * and onViewCreated can notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate and then restored, so
        // the registration lands on this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    
    /**
     * Lets HasViews lookups search the inflated root; returns null before onCreateView or after
     * onDestroyView.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static RegistrationFragment_.FragmentBuilder_ builder() {
        return new RegistrationFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The support Fragment's default onCreateView returns null, so the layout is inflated here
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_registration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent unregisters from EventBus first; then the references to the old hierarchy are
        // dropped so it can be freed.
        super.onDestroyView();
        contentView_ = null;
        edFirstName = null;
        edLastName = null;
        edEmail = null;
        confirmEmail = null;
        edPassword = null;
        edPasswordConfirm = null;
        edContractNumber = null;
        cbTermsOfUse = null;
        cbTermsOfUseText = null;
        cbDps = null;
        cbOptionEmail = null;
        cbOptionSms = null;
        mRootView = null;
        btnCancel = null;
        btnValidate = null;
        registrationDematerialisationAvisEcheances = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Notifying after the view exists means onViewChanged runs with contentView_ set, so
        // findViewById can find the views.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edFirstName = ((EditText) hasViews.findViewById(R.id.registration_firstName));
        edLastName = ((EditText) hasViews.findViewById(R.id.registration_lastName));
        edEmail = ((EditText) hasViews.findViewById(R.id.registration_email));
        confirmEmail = ((EditText) hasViews.findViewById(R.id.registration_confirm_email));
        edPassword = ((EditText) hasViews.findViewById(R.id.registration_password));
        edPasswordConfirm = ((EditText) hasViews.findViewById(R.id.registration_password_confirmation));
        edContractNumber = ((EditText) hasViews.findViewById(R.id.registration_reference));
        cbTermsOfUse = ((CheckBox) hasViews.findViewById(R.id.registration_terms_of_use));
        cbTermsOfUseText = ((TextView) hasViews.findViewById(R.id.registration_terms_of_use_txt));
        cbDps = ((CheckBox) hasViews.findViewById(R.id.registration_dps));
        cbOptionEmail = ((CheckBox) hasViews.findViewById(R.id.registration_accepts_email));
        cbOptionSms = ((CheckBox) hasViews.findViewById(R.id.registration_accepts_sms));
        mRootView = ((LinearLayout) hasViews.findViewById(R.id.registRootView));
        btnCancel = ((Button) hasViews.findViewById(R.id.registration_cancel_btn));
        btnValidate = ((Button) hasViews.findViewById(R.id.registration_validate_btn));
        registrationDematerialisationAvisEcheances = ((CheckBox) hasViews.findViewById(R.id.registration_dematerialisation_avis_echeances));
        if (cbTermsOfUseText!= null) {
            cbTermsOfUseText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationFragment_.this.cbTermsOfUseTextClicked();
                }

            }
            );
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationFragment_.this.cancelClicked();
                }

            }
            );
        }
        if (btnValidate!= null) {
            btnValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationFragment_.this.validateClicked();
                }

            }
            );
        }
        if (cbTermsOfUse!= null) {
            cbTermsOfUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    RegistrationFragment_.this.checkBoxChecked(buttonView, isChecked);
                }

            }
            );
        }
        if (cbDps!= null) {
            cbDps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    RegistrationFragment_.this.checkBoxChecked(buttonView, isChecked);
                }

            }
            );
        }
        afterViews();
    }

    /**
     * build creates the subclass and passes on the builder's arguments bundle, whereas newInstance
     * sets no arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RegistrationFragment>
    {


        @Override
        public RegistrationFragment build() {
            RegistrationFragment_ fragment_ = new RegistrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
