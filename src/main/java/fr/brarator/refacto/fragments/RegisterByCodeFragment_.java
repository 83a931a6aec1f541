/*
 * Binds the code registration screen: onCreateView keeps the view in contentView_, and
 * onViewCreated fires the notifier so onViewChanged can find an EditText, a TextView and a button
 * through this class's findViewById. The button, when found, forwards clicks to validateClicked,
 * and afterViews runs last. onDestroyView nulls those fields, and the nested builder creates this
 * subclass with an argument bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterByCodeFragment_
    extends RegisterByCodeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets whichever notifier is installed, so this instance's is
        // swapped in and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no held view, every lookup gives null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation when the superclass supplies no view; attachToRoot false leaves
            // attaching to the fragment system.
            contentView_ = inflater.inflate(R.layout.register_by_code_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        codeEditext = null;
        msgError = null;
        validCodeBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super, once contentView_ holds the view, so the lookups in onViewChanged can
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RegisterByCodeFragment_.FragmentBuilder_ builder() {
        return new RegisterByCodeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        codeEditext = ((EditText) hasViews.findViewById(R.id.code_edittext));
        msgError = ((TextView) hasViews.findViewById(R.id.message_activation));
        validCodeBtn = ((Button) hasViews.findViewById(R.id.validateRegistration));
        // An absent button id leaves validCodeBtn null, and no listener is set.
        if (validCodeBtn!= null) {
            validCodeBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterByCodeFragment_.this.validateClicked();
                }

            }
            );
        }
        // Called after the three lookups and the listener, whether or not each lookup succeeded.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RegisterByCodeFragment_.FragmentBuilder_, RegisterByCodeFragment>
    {


        @Override
        public RegisterByCodeFragment build() {
            RegisterByCodeFragment_ fragment_ = new RegisterByCodeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
