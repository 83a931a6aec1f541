/*
 * Extends AddOccupantFragment with view binding, click handling and a builder. The calls run in
 * lifecycle order. onCreate registers the fragment on its own notifier, and onCreateView keeps the
 * root view: the parent's view, or fragment_add_occupant. onViewCreated then notifies, and
 * onViewChanged fills fourteen view fields by id, wires four click handlers and calls afterViews.
 * onDestroyView clears the root and the same fourteen fields, so code that runs after it finds
 * them null until the view is created again.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.brarator.refacto.R;
import fr.brarator.refacto.utils.MaterialSpinner;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOccupantFragment_
    extends AddOccupantFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this fragment's notifier is made
        // current through super.onCreate, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root, before onCreateView or after onDestroyView, lookups return null instead of
        // searching.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view. The fragment_add_occupant layout is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_occupant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every field that onViewChanged fills, so the old view hierarchy can
        // be released while the fragment instance stays.
        contentView_ = null;
        mRootView = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
        edLastName = null;
        birthFrameToClick = null;
        edName = null;
        birthDate = null;
        parente = null;
        civility = null;
        updateProgress = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        mScrollViewAddOccupant = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the parent's onViewCreated runs before the
        // fields are bound and before afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddOccupantFragment_.FragmentBuilder_ builder() {
        return new AddOccupantFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's declared type, so the view with that id in the layout
        // must be of that class. Here the root must be a RelativeLayout.
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.addOccupentRootView));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        edLastName = ((EditText) hasViews.findViewById(R.id.lastName));
        birthFrameToClick = ((FrameLayout) hasViews.findViewById(R.id.birthFrameToClick));
        edName = ((EditText) hasViews.findViewById(R.id.name));
        birthDate = ((EditText) hasViews.findViewById(R.id.birthDate));
        // Both spinners must be MaterialSpinner instances in the layout for these casts to
        // succeed.
        parente = ((MaterialSpinner) hasViews.findViewById(R.id.parente));
        civility = ((MaterialSpinner) hasViews.findViewById(R.id.civility));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mScrollViewAddOccupant = ((ScrollView) hasViews.findViewById(R.id.add_occupant_body));
        // The frame around the birth date receives the click that calls birthClicked, while
        // birthDate holds the text. A missing frame leaves the date unwired.
        if (birthFrameToClick!= null) {
            birthFrameToClick.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddOccupantFragment_.this.birthClicked();
                }

            }
            );
        }
        {
            // Views that only need a click handler are looked up into a local variable inside
            // their own block, with no field, and are skipped if absent.
            View view = hasViews.findViewById(R.id.add_claim_remove_file_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddOccupantFragment_.this.deleteAttachementFile();
                    }

                }
                );
            }
        }
        {
            // The submit button calls addOccupantClicked. It is wired only if the layout has it.
            View view = hasViews.findViewById(R.id.submitBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddOccupantFragment_.this.addOccupantClicked();
                    }

                }
                );
            }
        }
        {
            // The cancel button calls cancelBtnClicked. It is wired only if the layout has it.
            View view = hasViews.findViewById(R.id.cancelBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AddOccupantFragment_.this.cancelBtnClicked();
                    }

                }
                );
            }
        }
        // Called last, so afterViews sees all fourteen fields and the four click handlers in
        // place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddOccupantFragment_.FragmentBuilder_, AddOccupantFragment>
    {


        @Override
        public AddOccupantFragment build() {
            // Builds this subclass so the binding above applies, sets the arguments gathered by
            // the builder, and returns it typed as AddOccupantFragment.
            AddOccupantFragment_ fragment_ = new AddOccupantFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
