/*
 * Subclass of AddClaimFragment that inflates its layout, binds its view fields and wires the
 * cancel button. During onCreate a notifier owned by this instance is made the current one, so
 * init_ registers the fragment on it. onViewCreated then fires that notifier, which runs
 * onViewChanged to look up every view through findViewById on contentView_ and finishes by calling
 * afterViews. onDestroyView clears contentView_ and every field that onViewChanged binds, and the
 * nested builder creates instances carrying arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddClaimFragment_
    extends AddClaimFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier are called
     * back from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier and returns the previous one, so the
        // registration in init_ lands on onViewChangedNotifier_; restoring the previous notifier
        // after super.onCreate leaves it as it was for other fragments created afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or after onDestroyView has cleared contentView_, lookups return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the fixed layout is inflated only
        // when it returns null, with attachToRoot false because the fragment manager adds the view
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.addclaimfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references after the view is destroyed keeps the fragment from holding a
        // dead view hierarchy; onViewChanged rebinds them if a new view is created.
        contentView_ = null;
        categoriesSpinner = null;
        typeSpinner = null;
        kindSpinner = null;
        reasonsSpinner = null;
        kindLabel = null;
        reasonLabel = null;
        categoryLabel = null;
        typeLabel = null;
        mGridView = null;
        mListView = null;
        mCalendarMonth = null;
        mRootView = null;
        mRecyclerView = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
        mValidateBtn = null;
        mCancelButoon = null;
        mTitle = null;
        mComment = null;
        comment = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        mAvailabilityComment = null;
        layoutBorder = null;
        addClaimfirstStepLabel = null;
        addClaimSecondStepLabel = null;
        iconSpinCateg = null;
        iconSpinTypes = null;
        iconSpinReasons = null;
        iconSpinKinds = null;
        frameLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has set to this instance's
        // own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass' onViewCreated, so the view fields are bound only once that
        // method has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through the findViewById override, that is, through contentView_; an id
        // absent from the layout leaves its field null.
        categoriesSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_categories));
        typeSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_types));
        kindSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_kinds));
        reasonsSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_reasons));
        kindLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_kinds_label));
        reasonLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_reasons_label));
        categoryLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_categories_label));
        typeLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_types_label));
        mGridView = ((GridView) hasViews.findViewById(R.id.add_claim_calendar_gridView));
        mListView = ((ListView) hasViews.findViewById(R.id.add_claim_calendar_listView));
        mCalendarMonth = ((TextView) hasViews.findViewById(R.id.add_claim_calendar_month));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.addClaimRootView));
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.add_claim_calendar_recyclerView));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mValidateBtn = ((Button) hasViews.findViewById(R.id.add_claim_validate_btn));
        mCancelButoon = ((Button) hasViews.findViewById(R.id.add_claim_cancel_btn));
        mTitle = ((TextView) hasViews.findViewById(R.id.action_bar_title));
        mComment = ((EditText) hasViews.findViewById(R.id.add_claim_comment));
        comment = ((TextView) hasViews.findViewById(R.id.custom_confirmation_dialog_message));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mAvailabilityComment = ((EditText) hasViews.findViewById(R.id.add_claim_availability_comment));
        layoutBorder = ((LinearLayout) hasViews.findViewById(R.id.layoutBorder));
        addClaimfirstStepLabel = ((TextView) hasViews.findViewById(R.id.add_claim_first_step_label));
        addClaimSecondStepLabel = ((TextView) hasViews.findViewById(R.id.add_claim_scond_step_label));
        iconSpinCateg = ((ImageView) hasViews.findViewById(R.id.icon_spin_categ));
        iconSpinTypes = ((ImageView) hasViews.findViewById(R.id.icon_spin_types));
        iconSpinReasons = ((ImageView) hasViews.findViewById(R.id.icon_spin_reasons));
        iconSpinKinds = ((ImageView) hasViews.findViewById(R.id.icon_spin_kinds));
        frameLayout = ((FrameLayout) hasViews.findViewById(R.id.frameLayout));
        // The cancel listener is attached only if the layout actually has that button.
        if (mCancelButoon!= null) {
            mCancelButoon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CancelClicked();
                }
            });
        }
        // Called last, so afterViews sees every field bound and the cancel listener installed.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AddClaimFragment>
    {


        @Override
        public AddClaimFragment build() {
            // Returns this subclass so that the lifecycle overrides above run; args holds whatever
            // the FragmentBuilder calls have collected.
            AddClaimFragment_ fragment_ = new AddClaimFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
