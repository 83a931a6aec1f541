/*
 * Binds ClaimMonitorFragment, whose fields and methods are declared in the parent class, to the
 * claim_monitor_fragment layout via AndroidAnnotations. onCreate registers with a private
 * OnViewChangedNotifier, onCreateView inflates the layout when the parent supplies none, and
 * onViewCreated fires the notifier. onViewChanged fills the view fields, wires one click listener
 * and calls afterViews. onDestroyView releases the view hierarchy and each bound field, and
 * FragmentBuilder_ creates instances with arguments attached.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimMonitorFragment_ extends ClaimMonitorFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered by init_ lands in the current notifier, hence swapping in this
        // instance's notifier and restoring the earlier one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's own onCreateView result takes precedence; claim_monitor_fragment is
        // inflated only when it returns null, with attachToRoot false so the fragment manager
        // attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.claim_monitor_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs before the fields are cleared, so any parent teardown still finds them bound;
        // the nulls then let the discarded hierarchy be collected while the fragment instance
        // stays alive.
        super.onDestroyView();
        contentView_ = null;
        mTitle = null;
        viewPager = null;
        mFollowsLabel = null;
        mFollows = null;
        mStatement = null;
        mComment = null;
        mCompanyName = null;
        mUgName = null;
        mUgAddress = null;
        mAvailability = null;
        mCcName = null;
        mCcPhone = null;
        mAttachmentsLabel = null;
        mAttachments = null;
        leftNav = null;
        rightNav = null;
        claimMonitorDetailsLayout = null;
        claimMonitorDetailsLayoutImg = null;
        quitusDialog = null;
        ttsImg = null;
        claimStatLabel = null;
        claimCommentLabel = null;
        claimAvailableLabel = null;
        claimAvailableDetailLabel = null;
        customer_support_titleLabel = null;
        layoutPriseCharge = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Causes onViewChanged to run with this fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClaimMonitorFragment_.FragmentBuilder_ builder() {
        return new ClaimMonitorFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through contentView_; an id absent from the inflated layout leaves its
        // field null.
        mTitle = ((TextView) hasViews.findViewById(R.id.action_bar_title));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.claim_monitor_pager));
        mFollowsLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_follows_label));
        mFollows = ((ListView) hasViews.findViewById(R.id.claim_monitor_details_follows));
        mStatement = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_statement));
        mComment = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_comment));
        mCompanyName = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_company_name));
        mUgName = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_ug_name));
        mUgAddress = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_ug_address));
        mAvailability = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_availability));
        mCcName = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_cc_name));
        mCcPhone = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_cc_phone));
        mAttachmentsLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_attachments_label));
        mAttachments = ((ListView) hasViews.findViewById(R.id.claim_monitor_details_attachments));
        leftNav = ((ImageButton) hasViews.findViewById(R.id.left_nav));
        rightNav = ((ImageButton) hasViews.findViewById(R.id.right_nav));
        claimMonitorDetailsLayout = ((LinearLayout) hasViews.findViewById(R.id.claim_monitor_details));
        claimMonitorDetailsLayoutImg = ((ImageView) hasViews.findViewById(R.id.claim_monitor_details_img));
        quitusDialog = ((Button) hasViews.findViewById(R.id.claim_monitor_validate_quitus));
        ttsImg = ((ImageView) hasViews.findViewById(R.id.tts_img));
        claimStatLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_statement_label));
        claimCommentLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_comment_label));
        claimAvailableLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_availability_label));
        customer_support_titleLabel = ((TextView) hasViews.findViewById(R.id.customer_support_title));
        layoutPriseCharge = ((LinearLayout) hasViews.findViewById(R.id.layout_prise_encompte));
        // The remove-file button has no field; it is looked up only to wire its click, and the
        // null check skips wiring when the layout lacks it.
        View view_add_claim_remove_file_btn = hasViews.findViewById(R.id.add_claim_remove_file_btn);
        // claimAvailableDetailLabel shares the availability TextView rather than a view of its
        // own, so changes through either field land on the same text.
        claimAvailableDetailLabel = mAvailability;
        if (view_add_claim_remove_file_btn != null) {
            view_add_claim_remove_file_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClaimMonitorFragment_.this.deleteAttachementFile();
                }
            });
        }
        // Called after all bindings so the parent's setup code finds its views in place.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<ClaimMonitorFragment_.FragmentBuilder_, ClaimMonitorFragment> {


        @Override
        public ClaimMonitorFragment build() {
            ClaimMonitorFragment_ fragment_ = new ClaimMonitorFragment_();
            // Arguments collected by the builder are set before the instance is returned, ahead of
            // any attach.
            fragment_.setArguments(args);
            return fragment_;
        }
    }


}
