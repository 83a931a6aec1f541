/*
 * Binds ClaimFragment to its layout through AndroidAnnotations. onCreate registers the instance
 * with its own OnViewChangedNotifier, onCreateView inflates claim_fragment, and onViewCreated
 * fires the notifier. onViewChanged then fills the view fields, attaches the three click listeners
 * and finally calls afterViews. onDestroyView drops every view reference so the fragment can
 * outlive its view, and FragmentBuilder_ creates instances carrying arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimFragment_ extends ClaimFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ goes to whichever notifier is current, so this instance's
        // notifier is swapped in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ClaimFragment does not override onCreateView, so the base Fragment returns null and the
        // layout is inflated here; attachToRoot is false because the fragment manager adds the
        // view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.claim_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Calling super first lets ClaimFragment unregister from EventBus before the fields its
        // handlers use become null.
        super.onDestroyView();
        contentView_ = null;
        add_claim_btn = null;
        mRootLayout = null;
        my_claims_edit = null;
        monitoring_claim = null;
        my_claims_history = null;
        AddClaimProgress = null;
        PendingClaimProgress = null;
        historyClaimProgress = null;
        pendingLayout = null;
        historicLayout = null;
        dashProgress = null;
        dashProgressHistory = null;
        iconAddClaim = null;
        iconSuiviClaim = null;
        iconHistoClaim = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this instance, the listener registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClaimFragment_.FragmentBuilder_ builder() {
        return new ClaimFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups resolve against contentView_, so an id missing from the layout yields null,
        // which is why the listeners below are attached behind null checks.
        add_claim_btn = ((LinearLayout) hasViews.findViewById(R.id.my_claims_add_new_claim));
        mRootLayout = ((LinearLayout) hasViews.findViewById(R.id.my_claims_root_layout));
        my_claims_edit = ((TextView) hasViews.findViewById(R.id.textView2));
        monitoring_claim = ((TextView) hasViews.findViewById(R.id.my_claims_monitoring_btn));
        my_claims_history = ((TextView) hasViews.findViewById(R.id.my_claims_history_btn));
        AddClaimProgress = ((ProgressBar) hasViews.findViewById(R.id.addClaimProgress));
        PendingClaimProgress = ((ProgressBar) hasViews.findViewById(R.id.PendingClaimProgress));
        historyClaimProgress = ((ProgressBar) hasViews.findViewById(R.id.historyClaimProgress));
        pendingLayout = ((LinearLayout) hasViews.findViewById(R.id.pendingLayout));
        historicLayout = ((LinearLayout) hasViews.findViewById(R.id.historicLayout));
        dashProgress = ((LinearLayout) hasViews.findViewById(R.id.dash_progress));
        iconAddClaim = ((ImageView) hasViews.findViewById(R.id.iconAddClaim));
        iconSuiviClaim = ((ImageView) hasViews.findViewById(R.id.iconSuiviClaim));
        iconHistoClaim = ((ImageView) hasViews.findViewById(R.id.iconHistoClaim));
        // dashProgressHistory reuses the view found for dashProgress, matching the duplicate
        // binding on the parent's fields.
        dashProgressHistory = dashProgress;
        if (add_claim_btn != null) {
            add_claim_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClaimFragment_.this.AddClaimbtnClicked();
                }
            });
        }
        if (pendingLayout != null) {
            pendingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClaimFragment_.this.MonitoringClaimClicked();
                }
            });
        }
        if (historicLayout != null) {
            historicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClaimFragment_.this.HistoryClaimClicked();
                }
            });
        }
        // afterViews runs last so makupView and updateData see every bound field and listener.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ClaimFragment_.FragmentBuilder_, ClaimFragment> {


        @Override
        public ClaimFragment build() {
            ClaimFragment_ fragment_ = new ClaimFragment_();
            // args holds whatever was set through the builder, and it is applied before the
            // fragment is returned for attaching.
            fragment_.setArguments(args);
            return fragment_;
        }

    }


}
