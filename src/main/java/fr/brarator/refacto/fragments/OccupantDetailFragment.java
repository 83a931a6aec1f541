/*
 * Shows one occupant of the current lease contract and lets the user ask to change that occupant's
 * details. afterViews registers with EventBus, picks the occupant by position from the contract's
 * signatory occupants followed by its non-signatory ones, fills the fields, posts a tab title, and
 * then makeupView applies custom colors and config-flag visibilities. Pressing update sends a
 * check request, and a successful NetworkTaskDone addressed to TAG switches the screen into edit
 * mode with spinners, a date picker and attachment pickers. Validation builds an updateOccupant
 * request from the fields, the selected ids and any picture or PDF, and AddOccupantTaskDone
 * reports the outcome. The EventBus registration made in afterViews is released in onDestroyView.
 */
package fr.brarator.refacto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import fr.brarator.library.ImageHelper;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.CivilityModel;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.KinshipTies;
import fr.brarator.refacto.models.OccupantSignataires;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.FileHelper;
import fr.brarator.refacto.utils.NetworkUtils;
import fr.brarator.refacto.utils.PicassoCircleTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_occupant_detail)
public class OccupantDetailFragment extends Fragment{

    /**
     * Both subscribers compare event.destination with this value, ignoring case, so only events
     * addressed with this tag act on this fragment.
     */
    public static String TAG = "OccupantDetailFragment";

    @ViewById(R.id.imgTitle)
    public ImageView imgTitle;
    @ViewById(R.id.lastNameTitle)
    public TextView lastNameTitle;
    @ViewById(R.id.entryDateTitle)
    public TextView entryDateTitle;
    @ViewById(R.id.birthDateTitle)
    public TextView birthDateTitle;
    @ViewById(R.id.nameTitle)
    public TextView nameTitle;
    @ViewById(R.id.civilityTitle)
    public TextView civilityTitle;
    /**
     * relationShip and parenteLabel bind the same view id, so they are one label: makeupView
     * colors it through the first and sets its visibility through the second.
     */
    @ViewById(R.id.parenteLabel)
    public TextView relationShip;

    @ViewById(R.id.lastNameValue)
    public EditText lastNameValue;
    @ViewById(R.id.entryDateValue)
    public TextView entryDateValue;
    @ViewById(R.id.birthDateValue)
    public TextView birthDateValue;
    @ViewById(R.id.nameValue)
    public EditText nameValue;
    @ViewById(R.id.civilityValue)
    public TextView civilityValue;
    @ViewById(R.id.updateInfo)
    public Button updateInfo;
    @ViewById(R.id.validateInfo)
    public Button validateInfo;


    /**
     * Separators for the civility, last name, birth date and kinship rows, in that order;
     * makeupView colors them and hides each one with its row.
     */
    @ViewById(R.id.view1)
    public View view1;
    @ViewById(R.id.view2)
    public View view2;
    @ViewById(R.id.view3)
    public View view3;
    @ViewById(R.id.view4)
    public View view4;

    @ViewById(R.id.parente_spinner)
    public Spinner spinnerParente;
    @ViewById(R.id.civility_spinner)
    public Spinner spinnerCivility;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @ViewById(R.id.parenteValue)
    public TextView parenteValue;
    @ViewById(R.id.parenteLabel)
    public TextView parenteLabel;

    @ViewById(R.id.validate_layout)
    public LinearLayout validateLayout;

    /**
     * Attachment widgets: the picture button and thumbnail, the PDF button, the row that shows the
     * chosen attachment, and the container that is shown only in edit mode.
     */
    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtn;
    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtn;
    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;
    @ViewById(R.id.add_attachement)
    LinearLayout mAttachedFileLayoutContainer;
    @ViewById(R.id.pieces_text)
    TextView attachementLabel;

    /**
     * A picture (bitmap) and a PDF (attachedFile) can both be held at once; validateUserInfo sends
     * each in its own map, and deleteAttachementFile clears both.
     */
    File attachedFile;
    Bitmap bitmap;
    /**
     * Set by createImageFile with a "file:" prefix, so that Uri.parse in onActivityResult gives a
     * file URI for the captured photo.
     */
    private String mCurrentPhotoPath;
    /**
     * These codes choose the branch in onActivityResult's switch for each activity started here.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * Static, so every instance of this fragment shares the last picked URI.
     */
    private static Uri fileUri = null;

    /**
     * The birth date string sent in the update request. It starts as the occupant's raw value and
     * is replaced when a date is picked; if the occupant has none and nothing is picked, null is
     * sent.
     */
    private String birthday;


    /**
     * Signatories come first, then non-signatories, and the fragment's position argument indexes
     * this combined list.
     */
    ArrayList<OccupantSignataires> ocuupantList = new ArrayList<>();

    private ArrayList<CivilityModel> civilityList;
    private ArrayList<KinshipTies> parenteList;
    OccupantSignataires occupant;

    /**
     * Filled by isDataValid from the spinner selections just before validateUserInfo puts them in
     * the request; they stay null while the spinner lists are unset.
     */
    private String idParentLink;

    private String idCivility;

    /**
     * Builds the generated subclass and stores the position in the arguments bundle, which
     * afterViews reads with getArguments().getInt("position").
     */
    public static OccupantDetailFragment_ newInstance(int position){
      OccupantDetailFragment_ fragment=new OccupantDetailFragment_();
      Bundle bundle = new Bundle();
      bundle.putInt("position", position);
      fragment.setArguments(bundle);
      return fragment;
    }

    /**
     * Runs once the views are injected. The isRegistered check avoids a second register call,
     * which EventBus rejects with an exception when the view is built again.
     */
    @AfterViews
    public void afterViews(){
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int position = getArguments().getInt("position");
        // The lease comes from the manager's list at the manager's contract position; the occupant
        // inside it is chosen by this fragment's own position.
        ContractLeaseModel currentContractLease = BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition());
        ocuupantList.clear();
        ocuupantList.addAll(currentContractLease.getOccupantSignataireList());
        // The non-signatory list may be null and is then skipped; the signatory list is added
        // without a check.
        if( currentContractLease.getOccupantNonSignataireList() != null){
            ocuupantList.addAll(currentContractLease.getOccupantNonSignataireList());
        }
        // With 2 signatories and 1 non-signatory, position 2 selects the non-signatory.
        occupant = ocuupantList.get(position);

        String nameOccupant = occupant.getNOM()+" "+occupant.getPRENOM();
        // The tab title becomes the last name, a space, then the first name.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(nameOccupant));


        civilityValue.setText(occupant.getABREVIATION());
        nameValue.setText(occupant.getPRENOM());
        lastNameValue.setText(occupant.getNOM());
        // Only a non-empty birth date is formatted and kept; otherwise birthday stays null and the
        // value view keeps its layout text.
        if(!TextUtils.isEmpty(occupant.getDATEDENAISSANCE())) {
            birthDateValue.setText(formatDate(occupant.getDATEDENAISSANCE()));
            birthday = occupant.getDATEDENAISSANCE();
        }

        // A non-empty STATUT shows the occupant as signatory ("Oui") and hides both edit buttons.
        // Otherwise "Non" is shown and the update button follows its config flag.
        if(!TextUtils.isEmpty(occupant.getSTATUT())) {
            updateInfo.setVisibility(View.GONE);
            validateInfo.setVisibility(View.GONE);
            entryDateValue.setText("Oui");
        }else{
            entryDateValue.setText("Non");
            updateInfo.setVisibility(Constants.configFlags.display_UPDATE_OCCUPANT_BUTTON ? View.VISIBLE : View.GONE);
        }

        if(!TextUtils.isEmpty(occupant.getLIBELLEPARENTE())) {
            parenteValue.setText(occupant.getLIBELLEPARENTE());
        }else{
            parenteValue.setText("Aucune donnée");
        }
            // The avatar path is appended to the company URL and drawn cropped to a circle.
            Picasso.with(getContext())
                    .load(Constants.COMPANY_URL+occupant.getAVATAR())
                    .transform(new PicassoCircleTransform())
                    .into(imgTitle);



        // Called after the texts are set; it only changes colors and visibilities.
        makeupView();
    }

    /**
     * A zero dossierAllBgColor means no override: then title text uses folderColorText and the
     * button uses appColorActionBtnBg. Any non-zero value is used for both.
     */
    public void makeupView(){
        int colorDossierAllbg = Constants.customColor.dossierAllBgColor;
        // A non-zero folder background color overrides the other custom colors
        int colorFolderText;
        if (colorDossierAllbg == 0) {
            colorFolderText = Constants.customColor.folderColorText;
        } else {
            colorFolderText = colorDossierAllbg;
        }
        int colorAppBtnActionBg;
        if (colorDossierAllbg == 0) {
            colorAppBtnActionBg = Constants.customColor.appColorActionBtnBg;
        } else {
            colorAppBtnActionBg = colorDossierAllbg;
        }

        civilityTitle.setTextColor(colorFolderText);
        lastNameTitle.setTextColor(colorFolderText);
        nameTitle.setTextColor(colorFolderText);
        birthDateTitle.setTextColor(colorFolderText);
        relationShip.setTextColor(colorFolderText);
        entryDateTitle.setTextColor(colorFolderText);

        view1.setBackgroundColor(colorFolderText);
        view2.setBackgroundColor(colorFolderText);
        view3.setBackgroundColor(colorFolderText);
        view4.setBackgroundColor(colorFolderText);

        updateInfo.setBackgroundColor(colorAppBtnActionBg);

        // Each config flag shows or hides a title/value pair together with its separator; the
        // first-name and signatory rows have no separator.
        civilityTitle.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_CIVILITE ? View.VISIBLE : View.GONE);
        civilityValue.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_CIVILITE ? View.VISIBLE : View.GONE);
        view1.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_CIVILITE ? View.VISIBLE : View.GONE);

        nameTitle.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_PRENOM ? View.VISIBLE : View.GONE);
        nameValue.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_PRENOM ? View.VISIBLE : View.GONE);

        lastNameTitle.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_NOM ? View.VISIBLE : View.GONE);
        lastNameValue.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_NOM ? View.VISIBLE : View.GONE);
        view2.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_NOM ? View.VISIBLE : View.GONE);

        birthDateTitle.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_DATE_NAISSANCE ? View.VISIBLE : View.GONE);
        birthDateValue.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_DATE_NAISSANCE ? View.VISIBLE : View.GONE);
        view3.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_DATE_NAISSANCE ? View.VISIBLE : View.GONE);

        entryDateTitle.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_SIGNATAIRE ? View.VISIBLE : View.GONE);
        entryDateValue.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_SIGNATAIRE ? View.VISIBLE : View.GONE);

        parenteValue.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_PARENTE ? View.VISIBLE : View.GONE);
        parenteLabel.setVisibility(Constants.configFlags.display_OCCUPANT_DETAIL_PARENTE ? View.VISIBLE : View.GONE);
        // Gives the same result as the other rows, with the condition written inverted.
        view4.setVisibility(!Constants.configFlags.display_OCCUPANT_DETAIL_PARENTE ? View.GONE : View.VISIBLE);

    }

    /**
     * Reorders fixed character positions of a year-month-day string, for example "1985-03-07"
     * becomes "07/03/1985". Anything after the tenth character is dropped, and strings shorter
     * than ten characters throw StringIndexOutOfBoundsException.
     */
    private String formatDate(String date) {
        String annee = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String jour = date.substring(8, 10);
        return jour+"/"+mois+"/"+annee;
    }

    /**
     * Does not enter edit mode itself: it sends checkUpdateOccupantInfo for the tenant's contract
     * id at the manager's contract position and shows the progress bar. Edit mode starts only when
     * a successful NetworkTaskDone for TAG arrives.
     */
    @Click(R.id.updateInfo)
    public void updateUserInfo(){
        // A new request queue is created on each click.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(NetworkTasks.checkUpdateOccupantInfo( BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        updateProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Undoes the edit-mode layout set in onEvent(NetworkTaskDone). Typed names, a picked date and
     * any attachment stay as they are.
     */
    @Click(R.id.annuler_layout)
    public void annulerClick(){
        validateLayout.setVisibility(View.GONE);
        updateInfo.setVisibility(View.VISIBLE);
        spinnerParente.setVisibility(View.GONE);
        spinnerCivility.setVisibility(View.GONE);
        nameValue.setEnabled(false);
        lastNameValue.setEnabled(false);
        parenteValue.setVisibility(View.VISIBLE);
        civilityValue.setVisibility(View.VISIBLE);

        mAttachedFileLayout.setVisibility(View.GONE);
        mAttachedFileLayoutContainer.setVisibility(View.GONE);
        attachementLabel.setVisibility(View.GONE);
    }


    /**
     * The online check comes first, so when offline isDataValid is never called: no field errors
     * appear and nothing is sent.
     */
    @Click(R.id.validateInfo)
    public void validateUserInfo(){

        if( NetworkUtils.getInstance(getActivity()).isOnline() && isDataValid() ) {
            // Clears errors left by an earlier failed attempt.
            nameValue.setError(null);
            lastNameValue.setError(null);

            validateInfo.setVisibility(View.GONE);
            updateInfo.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
            validateLayout.setVisibility(View.GONE);


            // All values are strings; idParentLink, idCivility and birthday may be null here.
            Map<String, String> params = new HashMap<>();
            params.put("idOccupant", occupant.getIDLOCATAIRE());
            params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
            Log.e("testParenteLink", "" + idParentLink);
            params.put("idParentLink", idParentLink);
            params.put("idCivility", idCivility);
            params.put("lastName", lastNameValue.getText().toString());
            params.put("firstName", nameValue.getText().toString());
            params.put("birthday", birthday);


            // A picture is always sent under the fixed name "claim_img.jpeg"; a PDF is sent under
            // its own file name.
            Map<String, Bitmap> bitmaps = new HashMap<>();

            if(bitmap != null)
                bitmaps.put("claim_img.jpeg", bitmap);

            Map<String, File> files = new HashMap<>();
            if(attachedFile != null)
                files.put(attachedFile.getName(), attachedFile);

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(NetworkTasks.updateOccupant(params, bitmaps, files));


            Log.e("ggggg", "" + birthday);
            Log.e("idOccupant",occupant.getIDLOCATAIRE());
            Log.e("idContract",BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

        }
    }

    /**
     * For results addressed to TAG, success turns the screen into edit mode and wires up its
     * pickers. Failure shows a toast and hides the progress bar.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event){
        if(event.destination.equalsIgnoreCase(TAG)){
            if(event.success){

                updateInfo.setVisibility(View.GONE);
                validateLayout.setVisibility(View.VISIBLE);
                updateProgress.setVisibility(View.GONE);
                spinnerParente.setVisibility(View.VISIBLE);
                spinnerCivility.setVisibility(View.VISIBLE);
                nameValue.setEnabled(true);
                lastNameValue.setEnabled(true);
                parenteValue.setVisibility(View.GONE);
                civilityValue.setVisibility(View.GONE);

                mAttachedFileLayoutContainer.setVisibility(View.VISIBLE);
                attachementLabel.setVisibility(View.VISIBLE);


                // isDataValid indexes these same lists with the spinner positions, so each list
                // must stay in the same order as its adapter.
                civilityList = BraratorLocataireManager.getInstance().getCivilities();
                ArrayAdapter<CivilityModel> civilityAdapter = new CustomArrayAdapterCivilite(getContext(), R.layout.spinner_item, civilityList);
                civilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCivility.setAdapter(civilityAdapter);

                parenteList = BraratorLocataireManager.getInstance().getKinshipTies();
                ArrayAdapter<KinshipTies> adp = new CustomArrayAdapterParente(getContext(), R.layout.simple_spinner_item, parenteList);
                adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerParente.setAdapter(adp);

                // Preselects the occupant's current kinship by matching its label; getIndex falls
                // back to the first item.
                spinnerParente.setSelection( getIndex(spinnerParente, occupant.getLIBELLEPARENTE()) );


                // The picker opens on today's date, not on the stored birthday.
                birthDateValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // calender class's instance and get current date , month and year from calender
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR); // current year
                        int mMonth = c.get(Calendar.MONTH); // current month
                        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                        // date picker dialog
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // set day of month , month and year value in the text view
                                        birthDateValue.setText(dayOfMonth + "-"
                                                + (monthOfYear + 1) + "-" + year);

                                        // birthday is rebuilt as "1985-3-7" and passed through
                                        // parse and format with the pattern below; on
                                        // ParseException the unformatted string is kept.
                                        try {
                                            SimpleDateFormat dt = new SimpleDateFormat("yyyy-mm-dd");
                                            birthday = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                                            Date date = dt.parse(birthday);
                                            birthday = dt.format(date);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        Log.e("ggggg", birthday);
                                    }
                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                    }
                });


                // These listeners are set again each time edit mode starts; setOnClickListener
                // replaces the earlier one.
                mCameraBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     selectImage();
                    }
                });

                mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFileDialog();
                    }
                });

                // "M." in any case selects the item labelled "Monsieur" and every other value
                // selects "Madame"; matching uses each item's toString.
                if(occupant.getABREVIATION().equalsIgnoreCase("M.")) {
                    spinnerCivility.setSelection(getIndex(spinnerCivility, "Monsieur"));
                }else {
                    spinnerCivility.setSelection(getIndex(spinnerCivility, "Madame"));
                }

            }else{

                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
                updateProgress.setVisibility(View.GONE);

            }

        }
    }


    /**
     * Marks every empty name field with an error and returns false if any is empty. As a side
     * effect it reads the spinner selections into idParentLink and idCivility.
     */
    private boolean isDataValid() {
        boolean isAllInputValid = true;

        if (TextUtils.isEmpty(lastNameValue.getText().toString()) || lastNameValue.getText().toString() == null) {
            lastNameValue.setError(getString(R.string.Mob_error_field_required));
            isAllInputValid = false;
        }

        if (TextUtils.isEmpty(nameValue.getText().toString()) || nameValue.getText().toString() == null) {
            nameValue.setError(getString(R.string.Mob_error_field_required));
            isAllInputValid = false;
        }

        // Any exception, such as null lists before edit mode or an index out of range, is
        // swallowed, and the ids keep their earlier values.
        try {
            idParentLink = parenteList.get(spinnerParente.getSelectedItemPosition()).getId();
            idCivility = civilityList.get(spinnerCivility.getSelectedItemPosition()).getId();
            Log.e("testParenteLink", ""+idParentLink);
            Log.e("testCiviliteLink", ""+idCivility);

        }catch (Exception e){

        }

        return isAllInputValid;
    }


    /**
     * A msg equal to "There's already a request" (ignoring case) means a request is already
     * pending. Any other message shows the confirmation and posts a ChangeFragment to
     * MyFolderFragment_.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.AddOccupantTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.msg.equalsIgnoreCase("There's already a request")) {

                Toast.makeText(getContext(), "Vous avez déja une demande en cours !", Toast.LENGTH_SHORT).show();
            } else {
                    MyFolderFragment_ myFolderFragment = new MyFolderFragment_();

                    Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));
            }
        }
    }


    /**
     * Offers three items: item 0 starts camera capture and item 1 opens the gallery picker.
     */
    private void selectImage() {

        Resources res = getResources();
        final CharSequence[] items = { res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // CAMERA_CAPTURE
                if (item == 0) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // SELECT_PICTURE
                else if (item == 1) {

                    openPictureDialog();
                }
                // ACTION CANCEL
                else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Picks an image from external media through a chooser; the result arrives under
     * REQUEST_CODE_SELECT_PICTURE.
     */
    private void openPictureDialog() {

        Intent intent = new Intent(		Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult( Intent.createChooser(	intent,	getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * Works only when some activity can handle the capture intent. The URI comes from FileProvider
     * with the authority applicationId + ".provider". createImageFile runs again inside
     * getUriForFile, which updates mCurrentPhotoPath, so the stored path matches the file handed
     * to the camera.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.getMessage();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(), BuildConfig.APPLICATION_ID + ".provider", createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }
    }


    /**
     * Creates an empty file named "JPEG_" plus a yyyyMMdd_HHmmss timestamp, an underscore and
     * digits that createTempFile adds, with the suffix ".jpg", in the app's external Pictures
     * folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }


    /**
     * Only PDFs are offered; the chosen one is copied in onActivityResult.
     */
    private void openFileDialog() {
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        startActivityForResult( Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }


    /**
     * Results that are not RESULT_OK, such as a cancelled picker, are ignored. In each branch the
     * success toast still shows when loading failed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CODE_CAMERA_CAPTURE:

                    try {
                        // The image is read from the saved path and not from the Intent, because
                        // the camera wrote it to the EXTRA_OUTPUT file.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath),getContext());
                        mCameraImg.setImageBitmap( bitmap );
                        mAttachedFileName.setText("Pièce(s) justificative(s)");
                        mAttachedFileLayout.setVisibility(View.VISIBLE);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_SELECT_PICTURE:
                    try {
                        // The picked URI is kept in the static fileUri before the thumbnail is
                        // built from it.
                        fileUri = data.getData();
                        bitmap = ImageHelper.getThumbnail(fileUri,getContext());
                        mCameraImg.setImageBitmap( bitmap );
                        mAttachedFileName.setText("Pièce(s) justificative(s)");
                        mAttachedFileLayout.setVisibility(View.VISIBLE);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(),  getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_SELECT_FILE:

                    try {
                        fileUri = data.getData();
                        // The picked content is copied into the data folder under the picked name,
                        // and that copy is sent.
                        attachedFile = FileHelper.copyToDataFolder(getContext(), fileUri);
                        mAttachedFileName.setText(attachedFile.getName());
                        mAttachedFileLayout.setVisibility(View.VISIBLE);
                        mAttachedFileLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Toast.makeText(getContext(),  getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();

                    break;
                // Any other request code with an OK result shows a generic error toast.
                default:
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * Unregisters what afterViews registered, so events stop reaching views that no longer exist;
     * afterViews registers again when the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the picture, the PDF and the shared fileUri, so the next validation sends empty maps.
     * Only the attachment row is hidden; its container stays visible.
     */
    @Click(R.id.delete_attachement)
    public void deleteAttachementFile(){
        bitmap = null;
        fileUri = null;
        attachedFile = null;

        mCameraImg.setImageDrawable(null);
        mAttachedFileName.setText("");
        mAttachedFileLayout.setVisibility(View.GONE);
    }

    /**
     * Linear search on each item's toString, ignoring case, that returns the first match. With
     * items "Madame" and "Monsieur", "monsieur" gives 1; no match or an empty spinner gives 0, the
     * same as a match at 0.
     */
    private int getIndex(Spinner spinner, String myString)
    {

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * The layout argument is not used: every row uses R.layout.simple_spinner_item. The list is
     * cast unchecked to List<T>, and rows show each item's toString.
     */
    static class CustomArrayAdapterCivilite<T> extends ArrayAdapter<T> {

        public CustomArrayAdapterCivilite(Context context, int layout, ArrayList<CivilityModel> civilityList) {
            super(context, R.layout.simple_spinner_item, (List<T>)civilityList);
        }
    }

    /**
     * Works the same way for kinship ties: the layout argument is not used and the list is cast
     * unchecked to List<T>.
     */
    static class CustomArrayAdapterParente<T> extends ArrayAdapter<T> {

        public CustomArrayAdapterParente(Context context, int layout, ArrayList<KinshipTies> parenteList) {
            super(context, R.layout.simple_spinner_item, (List<T>)parenteList);
        }
    }

}
