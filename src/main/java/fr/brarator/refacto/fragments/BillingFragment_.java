/*
 * Subclass of BillingFragment that inflates fragment_billing, assigns its view fields and binds
 * three buttons to updateBilling, confirmationUpdateClicked and cancelClicked. The listener
 * registered in onCreate is notified from onViewCreated. onViewChanged ends with afterViews, which
 * registers the fragment with EventBus. onDestroyView lets the superclass unregister before the
 * view fields are cleared.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BillingFragment_
    extends BillingFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around onCreate confines the registration made in init_ to this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_billing is inflated only when the superclass builds no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_billing, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, so the EventBus unregistration in BillingFragment happens
        // before the views its handlers touch are set to null.
        super.onDestroyView();
        contentView_ = null;
        addressValue = null;
        parentLayout = null;
        updateBtn = null;
        container = null;
        adress1 = null;
        adress2 = null;
        adress3 = null;
        zipCode = null;
        ville = null;
        updateProgress = null;
        updateAddressBtn = null;
        cancelBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BillingFragment_.FragmentBuilder_ builder() {
        return new BillingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addressValue = ((TextView) hasViews.findViewById(R.id.billingAddressValue));
        parentLayout = ((RelativeLayout) hasViews.findViewById(R.id.parent));
        updateBtn = ((Button) hasViews.findViewById(R.id.updateBillingInfo));
        container = ((RelativeLayout) hasViews.findViewById(R.id.updateFormLayout));
        adress1 = ((EditText) hasViews.findViewById(R.id.adress1));
        adress2 = ((EditText) hasViews.findViewById(R.id.adress2));
        adress3 = ((EditText) hasViews.findViewById(R.id.adress3));
        zipCode = ((EditText) hasViews.findViewById(R.id.zipCode));
        ville = ((EditText) hasViews.findViewById(R.id.ville));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        updateAddressBtn = ((Button) hasViews.findViewById(R.id.update));
        cancelBtn = ((Button) hasViews.findViewById(R.id.cancel));
        // A handler is bound only if its button exists in the layout.
        if (updateBtn!= null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BillingFragment_.this.updateBilling();
                }

            }
            );
        }
        if (updateAddressBtn!= null) {
            updateAddressBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BillingFragment_.this.confirmationUpdateClicked();
                }

            }
            );
        }
        if (cancelBtn!= null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BillingFragment_.this.cancelClicked();
                }

            }
            );
        }
        // afterViews uses addressValue and the buttons without null checks, so it must come after
        // every field is assigned.
        afterViews();
    }

    /**
     * Stores arguments such as spinnerPosition in its Bundle and builds the subclass, so the
     * returned fragment has its views and clicks wired.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BillingFragment_.FragmentBuilder_, BillingFragment>
    {


        @Override
        public BillingFragment build() {
            BillingFragment_ fragment_ = new BillingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
