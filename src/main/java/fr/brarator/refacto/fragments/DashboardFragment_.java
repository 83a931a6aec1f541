/*
 * Subclass of DashboardFragment that supplies the dashboard layout, binds the view fields and
 * wires the click handlers. During onCreate it installs its own notifier so that init_ registers
 * the fragment as a view-change listener. onCreateView inflates the dashboard layout only when the
 * superclass returns no root. onViewCreated then fires the notifier, which calls onViewChanged to
 * look up each view by id, attach click listeners and finally call afterViews. onDestroyView
 * clears the stored root and every bound field, and builder() creates instances carrying an
 * argument bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_ extends DashboardFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the shared current notifier and returns the
        // one it replaced. init_ must run while ours is current so that its registration lands on
        // this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps anything registering later from attaching to this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root, before onCreateView or after onDestroyView, lookups return null instead of
        // throwing, and onViewChanged tolerates those nulls.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root returned by the superclass takes precedence. Only a null result falls back to
        // inflating fragment_dashboard, with attachToRoot false because the fragment manager
        // attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the old view hierarchy while the fragment object
        // lives on. The fields are bound again on the next onViewCreated.
        contentView_ = null;
        coordinatorLayout = null;
        contratSpinner = null;
        userName = null;
        balance = null;
        paymentTitle = null;
        userImg = null;
        containerLayout = null;
        payment_btn = null;
        imgFolder = null;
        txtFolder = null;
        layoutFolder = null;
        imgDemand = null;
        txtDemand = null;
        layoutDemand = null;
        imgContact = null;
        txtContact = null;
        layoutContact = null;
        imgDoc = null;
        txtDoc = null;
        layoutDoc = null;
        myContacts = null;
        btn_Socom = null;
        dashProgress = null;
        paymentLayout = null;
        imgSpin = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The only listener registered is this fragment, from init_. Its findViewById reads from
        // contentView_, which onCreateView has just set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardFragment_ .FragmentBuilder_ builder() {
        return new DashboardFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout declares that id with that widget type. A type mismatch
        // throws ClassCastException, while a missing id just leaves the field null.
        coordinatorLayout = ((CoordinatorLayout) hasViews.findViewById(R.id.coordinatorLayout));
        contratSpinner = ((AppCompatSpinner) hasViews.findViewById(R.id.contratSpinner));
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        balance = ((TextView) hasViews.findViewById(R.id.balance));
        paymentTitle = ((TextView) hasViews.findViewById(R.id.payment_title));
        userImg = ((ImageView) hasViews.findViewById(R.id.userImg));
        containerLayout = ((RelativeLayout) hasViews.findViewById(R.id.containerLayout));
        payment_btn = ((Button) hasViews.findViewById(R.id.payment_btn));
        imgFolder = ((ImageView) hasViews.findViewById(R.id.imgFolder));
        txtFolder = ((TextView) hasViews.findViewById(R.id.textFolder));
        layoutFolder = ((LinearLayout) hasViews.findViewById(R.id.layoutFolder));
        imgDemand = ((ImageView) hasViews.findViewById(R.id.imgDemand));
        txtDemand = ((TextView) hasViews.findViewById(R.id.textDemand));
        layoutDemand = ((LinearLayout) hasViews.findViewById(R.id.layoutDemand));
        imgContact = ((ImageView) hasViews.findViewById(R.id.imgContact));
        txtContact = ((TextView) hasViews.findViewById(R.id.textContact));
        layoutContact = ((LinearLayout) hasViews.findViewById(R.id.layoutContact));
        imgDoc = ((ImageView) hasViews.findViewById(R.id.imgDoc));
        txtDoc = ((TextView) hasViews.findViewById(R.id.textDoc));
        layoutDoc = ((LinearLayout) hasViews.findViewById(R.id.layoutDoc));
        myContacts = ((Button) hasViews.findViewById(R.id.contacts));
        btn_Socom = ((Button) hasViews.findViewById(R.id.socity_btn));
        dashProgress = ((LinearLayout) hasViews.findViewById(R.id.dash_progress));
        paymentLayout = ((RelativeLayout) hasViews.findViewById(R.id.payment_layout));
        imgSpin = ((ImageView) hasViews.findViewById(R.id.icon_spin));
        {
            // A listener is attached only when the id is found, so a layout without this button
            // skips it instead of crashing.
            View view = hasViews.findViewById(R.id.payment_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The click is routed to the superclass handler through the outer
                        // instance. The clicked view is ignored.
                        DashboardFragment_.this.paymentClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.socity_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.socom();
                    }

                }
                );
            }
        }
        {
            // The whole folder row is the click target, not just its icon or text, so taps
            // anywhere in the LinearLayout reach myFolderClicked.
            View view = hasViews.findViewById(R.id.layoutFolder);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.myFolderClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layoutDemand);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.myClaimsClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layoutDoc);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.myDocClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layoutContact);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DashboardFragment_.this.myContactsClicked();
                    }

                }
                );
            }
        }
        // afterViews runs last, so by then every field is bound and every listener is attached.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DashboardFragment_.FragmentBuilder_, DashboardFragment>
    {


        @Override
        public DashboardFragment build() {
            // The subclass is what gets built, so the lifecycle overrides above apply to the
            // fragment. args is the bundle collected through the FragmentBuilder base and becomes
            // the fragment's arguments.
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
