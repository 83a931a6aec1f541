/*
 * Subclass of AssuranceFragment that supplies its layout, finds its views and binds its button
 * clicks through the AndroidAnnotations view-change notifier. onCreate registers the fragment on
 * its own notifier. onCreateView inflates fragment_assurance_layout when the superclass returns no
 * view, and onViewCreated then fires the notifier. The notifier calls onViewChanged, which assigns
 * the view fields, attaches four click handlers and finally runs afterViews. onDestroyView drops
 * the content view and every view field, so they stay null until a new view is created.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssuranceFragment_
    extends AssuranceFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * and findViewById relies on that.
     */
    private View contentView_;
    /**
     * Per-instance notifier fired by onViewCreated. Only listeners registered through init_ while
     * it was the current notifier receive the callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // displaced, so the registration in init_ lands here. Restoring the previous notifier
        // afterwards keeps later registrations by other components off this one.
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
        // The superclass gets the first chance to build the view, and the layout is inflated only
        // when it returns null. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_assurance_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields lets the destroyed hierarchy go; onViewChanged assigns them again
        // when the next view is created.
        super.onDestroyView();
        contentView_ = null;
        contratSpinner = null;
        imgSpin = null;
        assuranceName = null;
        policeValue = null;
        assuranceValidity = null;
        update = null;
        validateUpdate = null;
        annuler_Info = null;
        validateLayout = null;
        policeTitle = null;
        validityTitle = null;
        mPiecesText = null;
        mRootView = null;
        assuranceNameImg = null;
        policeValueImg = null;
        validityTitleImg = null;
        updateProgress = null;
        checkUpdateProgress = null;
        mAttachedFileLayout = null;
        mAttachedFileName = null;
        mAttachedFileBtn = null;
        mAddAttachementlayout = null;
        mCameraBtn = null;
        mCameraImg = null;
        removeFile = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored contentView_, because onViewChanged looks every view
        // up through it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AssuranceFragment_.FragmentBuilder_ builder() {
        return new AssuranceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contratSpinner = ((Spinner) hasViews.findViewById(R.id.contratSpinner));
        imgSpin = ((ImageView) hasViews.findViewById(R.id.icon_spin));
        assuranceName = ((EditText) hasViews.findViewById(R.id.assuranceName));
        policeValue = ((EditText) hasViews.findViewById(R.id.policeValue));
        assuranceValidity = ((TextView) hasViews.findViewById(R.id.assuranceValidity));
        update = ((Button) hasViews.findViewById(R.id.update));
        validateUpdate = ((Button) hasViews.findViewById(R.id.validateUpdate));
        annuler_Info = ((Button) hasViews.findViewById(R.id.annuler_Info));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.update_layout));
        policeTitle = ((TextView) hasViews.findViewById(R.id.policeTitle));
        validityTitle = ((TextView) hasViews.findViewById(R.id.validityTitle));
        mPiecesText = ((TextView) hasViews.findViewById(R.id.pieces_text));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.assuranceFragmentRoot));
        assuranceNameImg = ((ImageView) hasViews.findViewById(R.id.assuranceNameImg));
        policeValueImg = ((ImageView) hasViews.findViewById(R.id.policeValueImg));
        validityTitleImg = ((ImageView) hasViews.findViewById(R.id.validityTitleImg));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        checkUpdateProgress = ((ProgressBar) hasViews.findViewById(R.id.CheckupdateProgress));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mAddAttachementlayout = ((LinearLayout) hasViews.findViewById(R.id.add_attachement));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        removeFile = ((ImageButton) hasViews.findViewById(R.id.add_claim_remove_file_btn));
        // A handler is attached only if its button was found, so a layout lacking that id leaves
        // the button unbound instead of crashing.
        if (annuler_Info!= null) {
            annuler_Info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.cancelBtnClicked();
                }

            }
            );
        }
        if (removeFile!= null) {
            removeFile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.deleteAttachementFile();
                }

            }
            );
        }
        if (update!= null) {
            update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.updateBtnClicked();
                }

            }
            );
        }
        if (validateUpdate!= null) {
            validateUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AssuranceFragment_.this.validateBtnClicked();
                }

            }
            );
        }
        // Runs last so afterViews sees every field assigned and every handler bound.
        afterViews();
    }

    /**
     * Collects arguments into the inherited args Bundle and builds this subclass. Callers still
     * receive the AssuranceFragment type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AssuranceFragment_.FragmentBuilder_, AssuranceFragment>
    {


        @Override
        public AssuranceFragment build() {
            // Instantiating the subclass rather than AssuranceFragment is what makes the notifier,
            // view lookup and click bindings take effect.
            AssuranceFragment_ fragment_ = new AssuranceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
