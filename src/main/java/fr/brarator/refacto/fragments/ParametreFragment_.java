/*
 * Binds the settings screen of ParametreFragment to fragment_parametre and its buttons. onCreate
 * briefly installs this instance's OnViewChangedNotifier so init_ can register on it; onCreateView
 * keeps the root in contentView_, and onViewCreated fires the notifier, which calls onViewChanged.
 * That method fills the inherited widget fields through findViewById on the root, routes the
 * update, validate and cancel buttons to updateUserInfo, validateUserInfo and cancelInfo, and then
 * calls afterViews. onDestroyView clears the root and the fields, and FragmentBuilder_ builds
 * instances with arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParametreFragment_
    extends ParametreFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate so that only this fragment's
        // listener is collected in onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No root exists before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_parametre only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_parametre, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after super.onDestroyView, which unregisters from EventBus, so no event handled
        // afterwards can reach the nulled fields.
        super.onDestroyView();
        contentView_ = null;
        mRootView = null;
        smsCheck = null;
        mailCheck = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
        validateInfContainero = null;
        userName = null;
        userMail = null;
        sms = null;
        mail = null;
        annulerInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ParametreFragment_ .FragmentBuilder_ builder() {
        return new ParametreFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id binds null and a widget of another type throws ClassCastException.
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.parametreRootView));
        smsCheck = ((CheckBox) hasViews.findViewById(R.id.smsCheck));
        mailCheck = ((CheckBox) hasViews.findViewById(R.id.mailCheck));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        validateInfContainero = ((LinearLayout) hasViews.findViewById(R.id.validate_change_params_container));
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        sms = ((TextView) hasViews.findViewById(R.id.sms));
        mail = ((TextView) hasViews.findViewById(R.id.mail));
        annulerInfo = ((Button) hasViews.findViewById(R.id.annuler_Info));
        // Listeners are attached only to buttons present in the layout.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ParametreFragment_.this.updateUserInfo();
                }

            }
            );
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ParametreFragment_.this.validateUserInfo();
                }

            }
            );
        }
        if (annulerInfo!= null) {
            annulerInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ParametreFragment_.this.cancelInfo();
                }

            }
            );
        }
        // afterViews must come after binding, since it reads the fields and registers on EventBus.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ParametreFragment>
    {


        @Override
        public ParametreFragment build() {
            // Creates this subclass so the binding happens, with the builder's arguments attached.
            ParametreFragment_ fragment_ = new ParametreFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
