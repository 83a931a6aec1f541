/*
 * Shows the current tenant's professional details (contract type, profession, employer and
 * employer address) and lets the user ask for a change to them. afterViews reads the tenant and
 * the category and contract-type lists from BraratorLocataireManager, fills the read-only rows and
 * both spinners, then makeupView applies configured colors and visibility. The spinner listeners
 * store the chosen ids in two fields, and confirmationUpdateClicked later sends them with the form
 * text. Network replies come back as EventBus events filtered by TAG. A failed
 * updatProfessionInfoTaskDone opens the edit form prefilled from the tenant, and a successful one
 * switches to MyInfoFragment_. The fragment registers with EventBus in afterViews and unregisters
 * in onDestroyView.
 */
package fr.brarator.refacto.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.SocioProfessionalCategoryModel;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.models.TypeEmployementContractModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.Tools;
import fr.brarator.refacto.views.RoundImage.RoundedTransformationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_info)
public class ProfessionFragment extends Fragment {
    /**
     * Compared case-insensitively with each event's destination, so this fragment only handles
     * replies addressed to it.
     */
    public static String TAG = "ProfessionFragment";

    // les composant du formulaire affiché par defaut
    @ViewById(R.id.userName)
    public TextView userName;
    @ViewById(R.id.userMail)
    public TextView userMail;
    /**
     * Shows the contract-type text, or the not-specified text; its label row is numAllocataire.
     */
    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;
    /**
     * Its text is set in afterViews to the professional-situation label.
     */
    @ViewById(R.id.numAllocataire)
    public TextView numAllocataire;
    /**
     * Shows the employer's nature, or the not-specified text; its label organiseCaf is set to the
     * Mob_profession_minsc string.
     */
    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;
    @ViewById(R.id.organiseCaf)
    public TextView organiseCaf;
    @ViewById(R.id.employer)
    public TextView employer;
    /**
     * Shows the employer name, followed on a new line by the full address when one exists.
     */
    @ViewById(R.id.employerValue)
    public TextView employerValue;
    @ViewById(R.id.imgUser)
    public ImageView imgUser;
    /**
     * Read-only content, hidden while the check request started by updateProfesion is pending.
     */
    @ViewById(R.id.parent)
    public RelativeLayout parentLayout;
    @ViewById(R.id.profesional_situaltion_spinner)
    public Spinner professionalSituation;
    @ViewById(R.id.type_contract_spinner)
    public Spinner contractType;

    /**
     * Edit form, made visible only by a failed update reply and hidden again by cancelClicked.
     */
    @ViewById(R.id.updateFormLayout)
    public RelativeLayout container ;
    /**
     * Starts the update flow; its visibility follows display_PROFESSION_BUTTON.
     */
    @ViewById(R.id.updateBillingInfo)
    public Button updateBtn;
    @ViewById(R.id.employerEdit)
    public  EditText employeurEdit;
    @ViewById(R.id.proffesionEdit)
    public EditText professionEdit;

    @ViewById(R.id.adress1)
    public  EditText adress1;
    @ViewById(R.id.adress2)
    public  EditText adress2;
    @ViewById(R.id.adress3)
    public  EditText adress3;

    @ViewById(R.id.zipCode)
    public  EditText zipCode;
    @ViewById(R.id.ville)
    public  EditText ville;


    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;
    @ViewById(R.id.update)
    public Button updateProfessionBtn;
    @ViewById(R.id.cancel)
    public Button cancelBtn;

    @ViewById(R.id.situation_pro_title)
    public TextView situationProTitle;
    @ViewById(R.id.type_contrat_title)
    public TextView typeContratTitle;



    /**
     * Set by the spinner listeners and sent as decimal strings by confirmationUpdateClicked; both
     * stay 0 until a selection callback fires.
     */
    int idSocioProCategory;
    int idTypeEmployementContract;

    /**
     * Index in the contract-type list that matches the tenant's contract, or -1 when nothing
     * matched; used to preselect the contract spinner when the form opens.
     */
    private int contratTypePosition = -1 ;

    @AfterViews
    public void afterViews() {
        // afterViews runs again each time the view is recreated, and onDestroyView unregisters, so
        // this guard avoids the exception EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_profession));
        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();

        // Forced visible here, but makeupView later resets both views from
        // display_PROFESSION_DETAIL_EMPLOYEUR.
        employer.setVisibility(View.VISIBLE);
        employerValue.setVisibility(View.VISIBLE);

        organiseCaf.setText(getString(R.string.Mob_profession_minsc));
        numAllocataire.setText(getString(R.string.Mob_professional_situation));

        // spinner for situatio professionnelle
        final ArrayList<SocioProfessionalCategoryModel> list = BraratorLocataireManager.getInstance().getCategories();

        //Creating the ArrayAdapter instance having the socio-professional category list
        ArrayAdapter<SocioProfessionalCategoryModel> adp = new ArrayAdapter<SocioProfessionalCategoryModel>(getContext(), android.R.layout.simple_spinner_item, list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionalSituation.setAdapter(adp);
        professionalSituation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The category's id string is parsed as an int, so each category id must be
                // numeric.
                idSocioProCategory = Integer.parseInt(list.get(i).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // spinner for type contract
        final ArrayList<TypeEmployementContractModel> listContract = BraratorLocataireManager.getInstance().getTypeContracts();

        //Creating the ArrayAdapter instance having the contract type list
        ArrayAdapter<TypeEmployementContractModel> adpapter = new ArrayAdapter<TypeEmployementContractModel>(getContext(), android.R.layout.simple_spinner_item, listContract);
        adpapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contractType.setAdapter(adpapter);
        contractType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the category spinner: each contract id must be a numeric string.
                idTypeEmployementContract = Integer.parseInt(listContract.get(i).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (tenant != null) {
            // Built as civility, a dot, last name, then first name, e.g. "Mme", "A", "B" gives
            // "Mme. A B".
            userName.setText(tenant.getCivility() + ". " + tenant.getLastName() + " " + tenant.getFirstName());
            userMail.setText(tenant.getEmail());

            // Rounded corners of 50 dp, not a full oval.
            RoundedTransformationBuilder builder = new RoundedTransformationBuilder().cornerRadiusDp(50).oval(false);
            Transformation transformation = builder.build();
            // Picasso loads the avatar asynchronously into imgUser.
            Picasso.with(getContext())
                    .load(tenant.getAvatarUrl())
                    .transform(transformation)
                    .into(imgUser);
        }

        // Falls back to the default user drawable when imgUser has no drawable at this point,
        // which covers the case of a null tenant.
        if (imgUser.getDrawable() == null) {
            imgUser.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.utilisateur));
        }

        if (tenant != null && tenant.getEmployer() != null) {
            if (tenant.getEmployer().getTypeContrat() != null) {
                // Tools.getProfession turns the stored contract-type value into the text shown.
                numAllocataireValue.setText(Tools.getProfession(tenant.getEmployer().getTypeContrat()));
                // Looks for the contract whose id equals the tenant's contract type, ignoring
                // case; the first match wins and the position stays -1 when none matches.
                for(int i =0 ; i <listContract.size() ; i++){
                    if(listContract.get(i).getId().equalsIgnoreCase(tenant.getEmployer().getTypeContrat())){
                        contratTypePosition = i;
                        break;
                    }
                }
            } else {
                numAllocataireValue.setText(getString(R.string.Mob_not_specified));
                // With no contract type stored, the entry labelled "Autre" (matched ignoring case)
                // becomes the preselected position.
                for(int i =0 ; i <listContract.size() ; i++){
                    if(listContract.get(i).getLibelle().equalsIgnoreCase("Autre")){
                        contratTypePosition = i;
                        break;
                    }
                }
            }

            if(tenant.getEmployer().getNature() != null){
                organiseCafValue.setText(tenant.getEmployer().getNature());
            }else{
                organiseCafValue.setText(getString(R.string.Mob_not_specified));
            }

            if(tenant.getEmployer().getEmployer() != null){

                // Adds the full address on a second line only when getFullAddress is not null.
                if(tenant.getEmployer().getAdress().getFullAddress() != null) {
                    employerValue.setText(tenant.getEmployer().getEmployer() + "\n" + tenant.getEmployer().getAdress().getFullAddress());
                } else {
                    employerValue.setText(tenant.getEmployer().getEmployer());
                }

            }else{
                employerValue.setText(getString(R.string.Mob_not_specified));
            }
        } else {
            // With no tenant or no employer, every value row shows the not-specified text.
            numAllocataireValue.setText(getString(R.string.Mob_not_specified));
            organiseCafValue.setText(getString(R.string.Mob_not_specified));
            employerValue.setText(getString(R.string.Mob_not_specified));
        }
        // show or hide the update button depending on the configuration
        updateBtn.setVisibility(Constants.configFlags.display_PROFESSION_BUTTON ? View.VISIBLE: View.GONE);
        // Called last so its config-driven visibility overrides the visibility set above.
        makeupView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, so no events reach a fragment whose view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    public void makeupView(){
        // A value of 0 means no folder color is configured. Otherwise that one color is used for
        // both label text and action buttons, e.g. 0 keeps folderColorText and appColorActionBtnBg
        // as two separate colors.
        int colorDossierAllbg = Constants.customColor.dossierAllBgColor;
        int colorFolderText = (colorDossierAllbg == 0) ? Constants.customColor.folderColorText : colorDossierAllbg;
        int colorAppBtnActionbg = (colorDossierAllbg == 0) ? Constants.customColor.appColorActionBtnBg : colorDossierAllbg;

        numAllocataire.setTextColor(colorFolderText);
        organiseCaf.setTextColor(colorFolderText);
        employer.setTextColor(colorFolderText);
        updateBtn.setBackgroundColor(colorAppBtnActionbg);
        updateProfessionBtn.setBackgroundColor(colorAppBtnActionbg);
        // The cancel button always uses its own configured color, whatever the folder color is.
        cancelBtn.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);

        situationProTitle.setTextColor(colorFolderText);
        typeContratTitle.setTextColor(colorFolderText);

		/*
		 * display or hide profession details
		 */
        numAllocataire.setVisibility(Constants.configFlags.display_PROFESSION_DETAIL_SITUATION_PROFESSION ? View.VISIBLE: View.GONE);
        // Each label and its value row are switched by the same flag, so they show or hide
        // together.
        numAllocataireValue.setVisibility(Constants.configFlags.display_PROFESSION_DETAIL_SITUATION_PROFESSION ? View.VISIBLE: View.GONE);


        organiseCaf.setVisibility(Constants.configFlags.display_PROFESSION_DETAIL_PROFESSION ? View.VISIBLE: View.GONE);
        organiseCafValue.setVisibility(Constants.configFlags.display_PROFESSION_DETAIL_PROFESSION ? View.VISIBLE: View.GONE);

        employer.setVisibility(Constants.configFlags.display_PROFESSION_DETAIL_EMPLOYEUR ? View.VISIBLE: View.GONE);
        employerValue.setVisibility(Constants.configFlags.display_PROFESSION_DETAIL_EMPLOYEUR ? View.VISIBLE: View.GONE);

    }


    /**
     * Sends a check request for the id of the tenant's contract at the manager's current contract
     * position, on a new Volley queue. It then swaps the content for the progress bar until a
     * NetworkTaskDone event for TAG restores it.
     */
    @Click(R.id.updateBillingInfo)
    public void updateProfesion(){

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(NetworkTasks.checkUpdateProfession(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));

        updateProgress.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.INVISIBLE);


    }

    @Click(R.id.update)
    public  void confirmationUpdateClicked(){


        final Map<String, String> params = new HashMap<>();
        // The three address lines are joined with single spaces, so empty lines leave trailing
        // spaces, e.g. "1 rue X", "", "" gives "1 rue X  ".
        String address = adress1.getText().toString() + " "+ adress2.getText().toString() + " "+adress3.getText().toString();

        // Ids go out as decimal strings, e.g. 3 becomes "3"; they are 0 if no spinner selection
        // has fired.
        params.put("idSocioProCat", idSocioProCategory+"");
        params.put("idTypeEmployementContract", idTypeEmployementContract+"");
        params.put("job",professionEdit.getText().toString() );
        params.put("employer",employeurEdit.getText().toString() );
        params.put("address", address);
        params.put("zipcode", zipCode.getText().toString());
        params.put("city", ville.getText().toString());

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Sent on a new request queue; this method shows no progress and does not change the form.
        requestQueue.add(NetworkTasks.updateProfessionInfo(params));


    }

    @Click(R.id.cancel)
    public  void cancelClicked(){
        // Restores the read-only state: form hidden, update button and content shown, progress
        // hidden.
        container.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.GONE);

    }

    @Subscribe
    public void onEvent(ApplicationEvents.updatProfessionInfoTaskDone event) {

        if(event.destination.equalsIgnoreCase(TAG)) {
            if(event.success){
                Toast.makeText(getContext(), " Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.", Toast.LENGTH_SHORT).show();

                MyInfoFragment_ myInfoFragment = new MyInfoFragment_();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myInfoFragment));
            }else{
                container.setVisibility(View.VISIBLE);
                updateProgress.setVisibility(View.GONE);
                // The update button stays hidden while the form is open; cancelClicked shows it
                // again.
                updateBtn.setVisibility(View.GONE);


                TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
                if (tenant != null && tenant.getEmployer() != null) {
                    // Selects the category whose text matches the contract-type display text,
                    // falling back to position 0 when getIndex finds no match.
                    professionalSituation.setSelection(getIndex(professionalSituation, Tools.getProfession(tenant.getEmployer().getTypeContrat())));
                }

                // Preselects the contract type found in afterViews, only when a match was
                // recorded.
                if(contratTypePosition != -1 ) {
                    contractType.setSelection(contratTypePosition);
                }

                // The text fields are prefilled only when an employer name is stored; otherwise
                // they keep their current contents.
                if ( tenant !=null && tenant.getEmployer() != null && tenant.getEmployer().getEmployer() != null) {
                    professionEdit.setText(tenant.getEmployer().getNature());
                    employeurEdit.setText(tenant.getEmployer().getEmployer());
                    zipCode.setText(tenant.getEmployer().getAdress().getZipCode());
                    ville.setText(tenant.getEmployer().getAdress().getCity());
                    adress1.setText(tenant.getEmployer().getAdress().getStreet1());
                    adress2.setText(tenant.getEmployer().getAdress().getStreet2());
                    adress3.setText(tenant.getEmployer().getAdress().getStreet3());

                }
            }
        }

    }


    /** Reply of the pending check: true when a change is already pending, false on an error reply. */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            // Undoes the progress state set by updateProfesion before the toast shows the result.
            updateProgress.setVisibility(View.GONE);
            parentLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), event.success ? R.string.Mod_update_is_being : R.string.update_data_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search that compares each item's toString with the text, ignoring case. It returns
     * the first match, or 0 when there is no match or no items, which looks the same as a match at
     * position 0.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int position = 0;
        for (int i = 0; i < spinner.getCount(); i++)
        {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString))
            {
                position = i;
                break;
            }
        }
        return position;
    }


}
