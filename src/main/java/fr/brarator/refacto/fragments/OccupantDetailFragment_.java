/*
 * Wires the occupant detail screen of OccupantDetailFragment to its layout and click handlers.
 * During onCreate it makes its own OnViewChangedNotifier the current one just long enough for
 * init_ to register itself, and onCreateView keeps the inflated root in contentView_. When
 * onViewCreated fires, the notifier calls onViewChanged, which looks up each widget through
 * findViewById on that root, stores it in the inherited fields, attaches click listeners and
 * finally runs afterViews. onDestroyView drops the root and the bound widgets, and
 * FragmentBuilder_ produces instances that carry arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OccupantDetailFragment_
    extends OccupantDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only; it holds the listener registered in init_ and is fired from
     * onViewCreated for each new view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the registration in init_
        // lands on onViewChangedNotifier_, and the previous notifier is put back once
        // super.onCreate returns so later registrations by other instances go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root returned by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment machinery adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_occupant_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the widget fields after super.onDestroyView lets the old view hierarchy be
        // collected while the fragment instance lives on, for example on the back stack;
        // onViewChanged binds them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        civilityValue = null;
        nameValue = null;
        lastNameValue = null;
        birthDateValue = null;
        entryDateValue = null;
        imgTitle = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
        civilityTitle = null;
        lastNameTitle = null;
        nameTitle = null;
        birthDateTitle = null;
        relationShip = null;
        entryDateTitle = null;
        view1 = null;
        view2 = null;
        view3 = null;
        view4 = null;
        parenteValue = null;
        parenteLabel = null;
        spinnerParente = null;
        spinnerCivility = null;
        validateLayout = null;
        mCameraImg = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        mAttachedFileLayoutContainer = null;
        attachementLabel = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in before calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set contentView_, so the lookups in onViewChanged find the
        // new widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Usual sequence is builder(), then the argument setters inherited from FragmentBuilder, then
     * build().
     */
    public static OccupantDetailFragment_ .FragmentBuilder_ builder() {
        return new OccupantDetailFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; an id whose widget is of another type throws
        // ClassCastException here.
        civilityValue = ((TextView) hasViews.findViewById(R.id.civilityValue));
        nameValue = ((EditText) hasViews.findViewById(R.id.nameValue));
        lastNameValue = ((EditText) hasViews.findViewById(R.id.lastNameValue));
        birthDateValue = ((TextView) hasViews.findViewById(R.id.birthDateValue));
        entryDateValue = ((TextView) hasViews.findViewById(R.id.entryDateValue));
        imgTitle = ((ImageView) hasViews.findViewById(R.id.imgTitle));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        civilityTitle = ((TextView) hasViews.findViewById(R.id.civilityTitle));
        lastNameTitle = ((TextView) hasViews.findViewById(R.id.lastNameTitle));
        nameTitle = ((TextView) hasViews.findViewById(R.id.nameTitle));
        birthDateTitle = ((TextView) hasViews.findViewById(R.id.birthDateTitle));
        // relationShip and parenteLabel end up pointing to the same parenteLabel widget, the
        // second through the copy below.
        relationShip = ((TextView) hasViews.findViewById(R.id.parenteLabel));
        entryDateTitle = ((TextView) hasViews.findViewById(R.id.entryDateTitle));
        view1 = hasViews.findViewById(R.id.view1);
        view2 = hasViews.findViewById(R.id.view2);
        view3 = hasViews.findViewById(R.id.view3);
        view4 = hasViews.findViewById(R.id.view4);
        parenteValue = ((TextView) hasViews.findViewById(R.id.parenteValue));
        spinnerParente = ((Spinner) hasViews.findViewById(R.id.parente_spinner));
        spinnerCivility = ((Spinner) hasViews.findViewById(R.id.civility_spinner));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.validate_layout));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mAttachedFileLayoutContainer = ((LinearLayout) hasViews.findViewById(R.id.add_attachement));
        attachementLabel = ((TextView) hasViews.findViewById(R.id.pieces_text));
        // These two views are needed only for their click listeners, so they are not kept in
        // fields.
        View view_annuler_Info = hasViews.findViewById(R.id.annuler_Info);
        View view_add_claim_remove_file_btn = hasViews.findViewById(R.id.add_claim_remove_file_btn);
        parenteLabel = relationShip;
        // Each listener is attached only when its view exists, so a layout lacking one of these
        // buttons does not break binding.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.updateUserInfo();
                }

            }
            );
        }
        if (view_annuler_Info!= null) {
            view_annuler_Info.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.annulerClick();
                }

            }
            );
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.validateUserInfo();
                }

            }
            );
        }
        if (view_add_claim_remove_file_btn!= null) {
            view_add_claim_remove_file_btn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.deleteAttachementFile();
                }

            }
            );
        }
        // Called last so afterViews sees the fields bound and the listeners attached.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OccupantDetailFragment>
    {


        @Override
        public OccupantDetailFragment build() {
            // Returns this subclass, typed as the base, so the binding above takes place; the
            // builder's args bundle is set before the fragment is used.
            OccupantDetailFragment_ fragment_ = new OccupantDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
