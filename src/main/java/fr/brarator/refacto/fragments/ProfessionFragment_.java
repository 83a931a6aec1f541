/*
 * Concrete subclass of ProfessionFragment that performs the view binding and click wiring its
 * annotations describe. onCreate installs this instance's OnViewChangedNotifier while init_
 * registers the fragment as listener. onCreateView inflates fragment_user_info when the superclass
 * returns no view. onViewCreated fires the notifier, which calls onViewChanged: it looks up every
 * view, attaches the three click listeners, and then runs afterViews. onDestroyView clears all
 * view references, and builder creates instances with arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfessionFragment_
    extends ProfessionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view used by findViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier; onViewCreated fires it, which reaches onViewChanged through the
     * registration made in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration inside init_ targets it. The previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own root view, and returns null whenever no view exists.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater,container,savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container; the fragment framework attaches the
            // returned view.
            contentView_ = inflater.inflate(R.layout.fragment_user_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, so it unregisters from EventBus before the view fields are
        // cleared.
        super.onDestroyView();
        // Dropping every view reference lets the old view hierarchy be collected while the
        // fragment instance lives on.
        contentView_ = null;
        userName = null;
        userMail = null;
        numAllocataireValue = null;
        numAllocataire = null;
        organiseCafValue = null;
        organiseCaf = null;
        employer = null;
        employerValue = null;
        imgUser = null;
        parentLayout = null;
        professionalSituation = null;
        contractType = null;
        container = null;
        updateBtn = null;
        employeurEdit = null;
        professionEdit = null;
        adress1 = null;
        adress2 = null;
        adress3 = null;
        zipCode = null;
        ville = null;
        updateProgress = null;
        updateProfessionBtn = null;
        cancelBtn = null;
        situationProTitle = null;
        typeContratTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate made current, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Triggers onViewChanged once the view exists, which binds the fields and ends with
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build creates this subclass, so the bindings above take effect.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through hasViews, and any view id missing from the layout leaves its
        // field null.
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        numAllocataireValue = ((TextView) hasViews.findViewById(R.id.numAllocataireValue));
        numAllocataire = ((TextView) hasViews.findViewById(R.id.numAllocataire));
        organiseCafValue = ((TextView) hasViews.findViewById(R.id.organiseCafValue));
        organiseCaf = ((TextView) hasViews.findViewById(R.id.organiseCaf));
        employer = ((TextView) hasViews.findViewById(R.id.employer));
        employerValue = ((TextView) hasViews.findViewById(R.id.employerValue));
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        parentLayout = ((RelativeLayout) hasViews.findViewById(R.id.parent));
        professionalSituation = ((Spinner) hasViews.findViewById(R.id.profesional_situaltion_spinner));
        contractType = ((Spinner) hasViews.findViewById(R.id.type_contract_spinner));
        container = ((RelativeLayout) hasViews.findViewById(R.id.updateFormLayout));
        updateBtn = ((Button) hasViews.findViewById(R.id.updateBillingInfo));
        employeurEdit = ((EditText) hasViews.findViewById(R.id.employerEdit));
        professionEdit = ((EditText) hasViews.findViewById(R.id.proffesionEdit));
        adress1 = ((EditText) hasViews.findViewById(R.id.adress1));
        adress2 = ((EditText) hasViews.findViewById(R.id.adress2));
        adress3 = ((EditText) hasViews.findViewById(R.id.adress3));
        zipCode = ((EditText) hasViews.findViewById(R.id.zipCode));
        ville = ((EditText) hasViews.findViewById(R.id.ville));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        updateProfessionBtn = ((Button) hasViews.findViewById(R.id.update));
        cancelBtn = ((Button) hasViews.findViewById(R.id.cancel));
        situationProTitle = ((TextView) hasViews.findViewById(R.id.situation_pro_title));
        typeContratTitle = ((TextView) hasViews.findViewById(R.id.type_contrat_title));
        // Listeners are attached only to buttons that were found, and each one delegates to the
        // matching superclass method.
        if (updateBtn!= null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfessionFragment_.this.updateProfesion();
                }

            }
            );
        }
        if (updateProfessionBtn!= null) {
            updateProfessionBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfessionFragment_.this.confirmationUpdateClicked();
                }

            }
            );
        }
        if (cancelBtn!= null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ProfessionFragment_.this.cancelClicked();
                }

            }
            );
        }
        // Runs last, so afterViews sees every field already bound and every click listener in
        // place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , ProfessionFragment>
    {


        @Override
        public ProfessionFragment build() {
            // The arguments collected by the base FragmentBuilder are handed to the new fragment.
            ProfessionFragment_ fragment_ = new ProfessionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
