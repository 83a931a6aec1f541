/*
 * Shows the insurance attached to the current lease contract and lets the tenant ask to change it.
 * afterViews fills the contract spinner and the fields from the shared BraratorLocataireManager
 * singleton. The update button sends an eligibility check, and its result, delivered through
 * EventBus, either reports a pending update or unlocks the fields, the date pickers and the
 * attachment buttons. The validate button checks the input and uploads the new values with any
 * photo or PDF, and a later NetworkTaskStatus event either opens the folder screen or restores the
 * old values. The picked attachment lives in the bitmap and attachedFile fields between the picker
 * result and the upload.
 */
package fr.brarator.refacto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.InsuranceModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.FileHelper;
import fr.brarator.refacto.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Assurance Fragment display the assurance details and let the use update this detail.
 */
@EFragment(R.layout.fragment_assurance_layout)
public class AssuranceFragment extends Fragment {
    /**
     * Compared case-insensitively with each event's destination, so this fragment reacts only to
     * results addressed to it; the field is not final, so other code could reassign it.
     */
    public static String TAG = "AssuranceFragment";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * picker needs its own value.
     */
    final int  REQUEST_CODE_CAMERA_CAPTURE   = 1;
    final int  REQUEST_CODE_SELECT_PICTURE   = 2;
    final int  REQUEST_CODE_SELECT_FILE      = 3;
    /**
     * Static, so the value is shared by every instance and outlives the fragment; the picker
     * results set it and deleteAttachementFile clears it.
     */
    private static Uri   fileUri              = null;
    @ViewById(R.id.contratSpinner)
    public Spinner          contratSpinner;
    @ViewById(R.id.icon_spin)
    public ImageView          imgSpin;
    @ViewById(R.id.assuranceName)
    public EditText         assuranceName;
    @ViewById(R.id.policeValue)
    public EditText         policeValue;
    @ViewById(R.id.assuranceValidity)
    public TextView         assuranceValidity;
    @ViewById(R.id.update)
    public Button           update;
    @ViewById(R.id.validateUpdate)
    public Button           validateUpdate;
    @ViewById(R.id.annuler_Info)
    public Button           annuler_Info;
    @ViewById(R.id.update_layout)
    public LinearLayout     validateLayout;
    @ViewById(R.id.policeTitle)
    public TextView         policeTitle;
    @ViewById(R.id.validityTitle)
    public TextView         validityTitle;
    @ViewById(R.id.pieces_text)
    TextView         mPiecesText;
    @ViewById(R.id.assuranceFragmentRoot)
    public RelativeLayout   mRootView;
    @ViewById(R.id.assuranceNameImg)
    public ImageView        assuranceNameImg;
    @ViewById(R.id.policeValueImg)
    public ImageView        policeValueImg;
    @ViewById(R.id.validityTitleImg)
    public ImageView        validityTitleImg;
    @ViewById(R.id.updateProgress)
    public ProgressBar      updateProgress;
    @ViewById(R.id.CheckupdateProgress)
    public ProgressBar      checkUpdateProgress;
    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout     mAttachedFileLayout;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView         mAttachedFileName;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button           mAttachedFileBtn;
    @ViewById(R.id.add_attachement)
    LinearLayout     mAddAttachementlayout;
    @ViewById(R.id.add_claim_camera_button)
    public Button           mCameraBtn;
    @ViewById(R.id.add_claim_camera_img)
    ImageView        mCameraImg;
    @ViewById(R.id.add_claim_remove_file_btn)
    ImageButton      removeFile;
    /**
     * Dates in the yyyy-MM-dd form sent to the web service, filled from the stored insurance or
     * from the date pickers; validateBtnClicked refuses to post while either is null.
     */
    String           dateDebut,datefin;
    /**
     * Position of the contract to preselect, read from the fragment arguments and parsed as an int
     * in afterViews.
     */
    public String    spinnerPosition;
    /**
     * Stays null when the current contract has no insurance; postData still passes it to the
     * update request.
     */
    private InsuranceModel assurance  = null;
    /**
     * The "file:" URI string of the last file created for the camera, read back when the capture
     * result arrives.
     */
    private String         mCurrentPhotoPath;

    @AfterViews
    public void afterViews() {
        // Without arguments spinnerPosition stays null and the parseInt call below receives it.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            spinnerPosition = bundle.getString("spinnerPosition");
        }

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_insurance_title));
        // The fragment listens for the network results handled by the @Subscribe methods below,
        // until its view is destroyed. The guard avoids registering twice, because EventBus throws
        // on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // The spinner lists the tenant's contracts, but the insurance shown comes from the
        // manager's contract position, not from the spinner selection.
        SpinAdapter<ContratModel> adp = new SpinAdapter<>(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());

        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setAdapter(adp);
        contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

        int colorDossierAllBg        = Constants.customColor.dossierAllBgColor;
        // A zero color counts as unset: a non-zero folder background color replaces both the text
        // and action-button colors, otherwise each falls back to its own custom color.
        int colorFolderText          = colorDossierAllBg  !=                   0? colorDossierAllBg  : Constants.customColor.folderColorText;
        int colorAppBtnActionbg      = colorDossierAllBg  !=                   0? colorDossierAllBg  : Constants.customColor.appColorActionBtnBg;
        // The spinner background falls back to white when no spinner color is set.
        int colorDossierSpinnerBg   = Constants.customColor.dossierSpinnerBgColor != 0? Constants.customColor.dossierSpinnerBgColor : Color.WHITE;
        int colorDossierSpinnerText = Constants.customColor.homeSpinnerTextColor;

        imgSpin.setColorFilter(colorDossierSpinnerText);
        contratSpinner.setBackgroundColor(colorDossierSpinnerBg);

        BraratorLocataireManager braratorManager = BraratorLocataireManager.getInstance();

        // Each check guards the next call in the chain: the lease list must exist, be non-empty,
        // hold an entry at the manager's position, and that entry must have an insurance.
        if (BraratorLocataireManager.getInstance().getContractLeaseModel() != null && BraratorLocataireManager.getInstance().getContractLeaseModel().size() > 0 && BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()) != null && BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()).getInsurance() != null) {
            assurance = BraratorLocataireManager.getInstance().getContractLeaseModel().get(braratorManager.getContractPosition()).getInsurance();

            assuranceName.setText(assurance.getNOM());
            policeValue.setText(assurance.getPOLICE());
            // The stored dates are shown as dd/MM/yyyy through formatDate, while the copies kept
            // for the upload go through formatDateTOWS.
            assuranceValidity.setText(Html.fromHtml("<b><font color='" + colorFolderText + "'>" + getString(R.string.Mob_from) + " </b><pre> &#160;&#160;&#160;" + formatDate(assurance.getDATEDEBUT()) + " <br/>" +
                    "<b><font color='" + colorFolderText + "'>" +  getString(R.string.Mob_to) + "</font> </b><pre>&#160;&#160;&#160;" + formatDate(assurance.getDATEFIN())));
            dateDebut = formatDateTOWS(assurance.getDATEDEBUT());
            datefin  = formatDateTOWS(assurance.getDATEFIN());
        } else {
            // With no insurance the update button is shown with an add label, so the same check
            // request starts both adding and changing an insurance.
            update.setVisibility(View.VISIBLE);
            update.setText("Ajouter une assurance");
            update.setBackgroundResource(R.color.colorBraratorText);
        }
        // These two buttons are wired here in code, while the other buttons use @Click
        // annotations.
        mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileDialog();
            }
        });
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        policeTitle.setTextColor(colorFolderText);
        validityTitle.setTextColor(colorFolderText);
        mPiecesText.setTextColor(colorFolderText);

        assuranceName.setTextColor(colorAppBtnActionbg);
        update.setBackgroundColor(colorAppBtnActionbg);
        validateUpdate.setBackgroundColor(colorAppBtnActionbg);
        annuler_Info.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, so events arriving after the view is gone no
        // longer reach fields that point to destroyed views.
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.annuler_Info)
    public void cancelBtnClicked() {
        // Returns to read-only mode, reversing what the failed eligibility check unlocked, but
        // keeps any edited text, chosen dates and attachment.
        mPiecesText.setVisibility(View.GONE);
        mAddAttachementlayout.setVisibility(View.GONE);
        policeValue.setEnabled(false);
        assuranceValidity.setEnabled(false);
        assuranceName.setEnabled(false);
        update.setVisibility(View.VISIBLE);

        assuranceNameImg.setVisibility(View.INVISIBLE);
        policeValueImg.setVisibility(View.INVISIBLE);
        validityTitleImg.setVisibility(View.INVISIBLE);
        validateLayout.setVisibility(View.GONE);
    }

    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        // Clears both kinds of attachment, so validateBtnClicked will refuse to post until a new
        // one is picked.
        bitmap            = null;
        fileUri           = null;
        attachedFile      = null;
        mCameraImg.setImageDrawable(null);
        mAttachedFileName.setText("");
        mAttachedFileLayout.setVisibility(View.GONE);
    }

    @Click(R.id.update)
    public void updateBtnClicked() {
        // A new Volley queue is made on each click; the answer comes back as an
        // updateInsuranceInfoTaskDone event handled below.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The contract id comes from the tenant's contract list at the manager's contract
        // position.
        requestQueue.add(NetworkTasks.checkUpdateInsurance(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        // Hidden again by the updateInsuranceInfoTaskDone handler.
        checkUpdateProgress.setVisibility(View.VISIBLE);
    }

    @Click(R.id.validateUpdate)
    public void validateBtnClicked() {
        // Checks run in order and stop at the first failure, showing one toast: attachment, then
        // both dates, then insurer name, then policy number.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            // Either a photo or a PDF is enough; when both are set, postData sends both.
            if (attachedFile == null && bitmap == null) {
                Toast.makeText(getActivity(), "Piéces justificatives obligatoire", Toast.LENGTH_SHORT).show();
            } else if (dateDebut == null || datefin == null) {
                Toast.makeText(getActivity(), "date début et date de fin de validité obligatoire", Toast.LENGTH_SHORT).show();
             } else if (TextUtils.isEmpty(assuranceName.getText().toString())) {
                Toast.makeText(getActivity(), "Le nom de votre assureur est obligatoire", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(policeValue.getText().toString())) {
                Toast.makeText(getActivity(), "Le numéro de l'assurance est obligatoire.", Toast.LENGTH_SHORT).show();
            } else {
                // The form is locked and the date picker detached before posting, so the values
                // cannot change while the request runs.
                updateProgress.setVisibility(View.VISIBLE);

                policeValue.setEnabled(false);
                assuranceName.setEnabled(false);
                assuranceValidity.setEnabled(false);
                mPiecesText.setVisibility(View.GONE);
                mAddAttachementlayout.setVisibility(View.GONE);
                validateLayout.setVisibility(View.GONE);
                mAttachedFileName.setText("");
                mAttachedFileLayout.setVisibility(View.GONE);
                assuranceValidity.setOnClickListener(null);
                postData();
            }
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }
    /**
     * Thumbnail of the photo from the camera or the gallery, set in onActivityResult.
     */
    Bitmap bitmap;
    /**
     * Copy of the chosen PDF in the app data folder, set in onActivityResult.
     */
    File attachedFile;

    private void postData() {
        // The photo always goes under the fixed name claim_img.jpeg, while the PDF is keyed by its
        // copied file name.
        Map<String , Bitmap> bitmaps = new HashMap<>();
        if (bitmap != null) {
            bitmaps.put("claim_img.jpeg", bitmap);
        }
        Map<String , File   > files   = new HashMap<>();
        if (attachedFile != null) {
            files.put(attachedFile.getName() , attachedFile);
        }
        // Both dates are non-null here, because validateBtnClicked checked them before calling.
        Log.e("datedebut",dateDebut);
        Log.e("datefin",datefin);

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // The result comes back as a NetworkTaskStatus event handled by the onEvent method below.
        requestQueue.add(NetworkTasks.updateInsurance(assurance, policeValue.getText().toString(), assuranceName.getText().toString(), dateDebut, datefin, bitmaps, files));
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // The progress bar is hidden before the destination check, so a result meant for another
        // screen hides it too.
        updateProgress.setVisibility(View.INVISIBLE);
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.status) {
                Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.", Toast.LENGTH_SHORT).show();
                // On success the screen is replaced by the folder fragment through a
                // ChangeFragment event, which something else handles.
                MyFolderFragment_ myFolderFragment = new MyFolderFragment_();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));
            } else {
                // With code 31 the update button comes back so the tenant can retry; any other
                // failure keeps it hidden and puts the stored values back.
                if(event.rscMsg == 31){
                    Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
                    update.setVisibility(View.VISIBLE);
                } else {
                    update.setVisibility(View.GONE);
                    Toast.makeText(getContext(), event.msg, Toast.LENGTH_LONG).show();
                    // Only an insurance loaded in afterViews has values to restore.
                    if (assurance != null) {
                        assuranceName.setText(assurance.getNOM());
                        policeValue.setText(assurance.getPOLICE());
                        assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_from) + " </b><pre> " + formatDate(assurance.getDATEDEBUT()) + " <br/>" +
                                "<b>" +  getString(R.string.Mob_to) + " </b><pre>" + formatDate(assurance.getDATEFIN())));
                    }
                }

            }

        }
    }
    @Subscribe
    public void onEvent(ApplicationEvents.updateInsuranceInfoTaskDone event) {
        // Hidden for any such event, before checking whether the result is addressed here.
        checkUpdateProgress.setVisibility(View.INVISIBLE);

        if (event.destination.equalsIgnoreCase(TAG)) {
            // Success means an update is already being processed, so a message is shown and the
            // update button is hidden; failure unlocks the form for editing.
            if (event.success) {
                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
                update.setVisibility(View.GONE);
            } else {
                mPiecesText.setVisibility(View.VISIBLE);
                mAddAttachementlayout.setVisibility(View.VISIBLE);
                policeValue.setEnabled(true);
                assuranceValidity.setEnabled(true);
                assuranceName.setEnabled(true);
                update.setVisibility(View.GONE);
                assuranceNameImg.setVisibility(View.VISIBLE);
                policeValueImg.setVisibility(View.VISIBLE);
                validityTitleImg.setVisibility(View.VISIBLE);
                validateLayout.setVisibility(View.VISIBLE);
                // Tapping the validity text opens two date pickers in turn: the start date first,
                // then the end date.
                assuranceValidity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Holds the chosen start date; it stays at the current time if the first
                        // picker is dismissed without a choice, and later becomes the minimum date
                        // of the end picker.
                        final Calendar choosedBeginDate = Calendar.getInstance();
                        final Calendar currentDate = Calendar.getInstance();
                        // Both pickers open on today's date.
                        final int mYear     = currentDate.get(Calendar.YEAR);
                        final int mMonth    = currentDate.get(Calendar.MONTH);
                        final int mDay      = currentDate.get(Calendar.DAY_OF_MONTH);
                        final DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                choosedBeginDate.set(selectedYear, selectedMonth, selectedDay);

                                // The picker month runs from 0, hence the +1; month index 2 and
                                // day 5 give "-03-05" after the year.
                                dateDebut = selectedYear + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + String.format("%02d", (selectedDay));
                            }
                        }, mYear, mMonth, mDay);
                        mDatePicker.setTitle(getString(R.string.Mob_add_community_stating_from_two_dots));
                        mDatePicker.show();

                        // Once the start date is chosen, ask for the end date
                        mDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissing the first picker by either choosing or cancelling
                                // opens the second one, so the end date is always asked.
                                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                                        // Only a chosen end date updates the shown text; if no
                                        // start date was picked, dateDebut keeps its earlier value
                                        // or stays null.
                                        datefin = selectedYear + "-" + String.format("%02d", (selectedMonth + 1)) + "-" + String.format("%02d", (selectedDay));

                                        assuranceValidity.setText(Html.fromHtml("<b>" + getString(R.string.Mob_add_community_stating_from_two_dots) + " </b><pre> " + dateDebut + " <br/>" +
                                                "<b>" +  getString(R.string.Mob_to) + " </b><pre>" + datefin));
                                    }
                                }, mYear, mMonth, mDay);
                                // Stops the end picker from going before the start date.
                                mDatePicker.getDatePicker().setMinDate(choosedBeginDate.getTimeInMillis());
                                mDatePicker.setTitle(getString(R.string.Mob_add_community_until_two_dots));
                                mDatePicker.show();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Expects at least 10 characters in the form yyyy-MM-dd: characters 0 to 3 give the year, 5
     * and 6 the month, 8 and 9 the day, and the result is dd/MM/yyyy; a shorter string makes
     * substring throw.
     */
    private String formatDate (String date) {
        String year = date.substring(0,4);
        String mois = date.substring(5,7);
        String day  = date.substring(8,10);
        return day + "/" + mois + "/" + year;
    }

    /**
     * Takes the same character positions as formatDate but keeps the order yyyy-MM-dd, dropping
     * anything after the tenth character such as a time part.
     */
    private String formatDateTOWS (String date) {
        String year = date.substring(0,4);
        String mois = date.substring(5,7);
        String day  = date.substring(8,10);
        return year + "-" + mois + "-" + day;
    }

    /**
     * Item 0 opens the camera and item 1 opens the gallery; each result arrives in
     * onActivityResult.
     */
    private void selectImage() {
        Resources res = getResources();

        final CharSequence[] items = {
                res.getString(R.string.Mob_take_a_picture),
                res.getString(R.string.Mob_library),
                res.getString(R.string.Mob_action_cancel)

        };
        // The Holo light dialog theme is applied through a ContextThemeWrapper around the
        // fragment's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if(item == 0){
                    try {
                        // If the capture cannot be set up, the error is printed and the dialog
                        // simply closes.
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(item == 1){
                    openPictureDialog();
                }else if(item == 3){
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void openPictureDialog() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Restricts the pick to images; the chooser lets the user select which app to use.
        galleryIntent.setType("image/*");
        // Start the Intent
        startActivityForResult(Intent.createChooser(galleryIntent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        File photoFile = null;

        // Without a camera app the method does nothing and no result is expected.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile  = createImageFile();

            } catch (IOException ex) {
                // A failure here leaves photoFile null, so the capture is skipped.
                ex.getMessage();

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // createImageFile runs a second time here, so the URI given to the camera and the
                // saved mCurrentPhotoPath both name this second file, not photoFile. The authority
                // is the application id plus ".provider", which has to match the FileProvider
                // declared for the app.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        BuildConfig.APPLICATION_ID + ".provider",
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }

    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures directory, which needs no storage permission on recent
        // Android versions.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image       = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Save a file: path for loading the captured picture later
        mCurrentPhotoPath =  "file:" + image.getAbsolutePath();
        return image;
    }

    private void openFileDialog() {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Restricts the picker to PDF documents.
        fileIntent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(fileIntent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);

    }
    // callback method is called when a picture is taken, or a picture or file is selected
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored without a message; only a successful result
        // reaches the switch.
        if (resultCode == Activity.RESULT_OK ) {
            switch (requestCode){
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {
                        // The "file:" path saved by createImageFile is parsed back into a URI to
                        // build the thumbnail.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath),getContext());
                        mCameraImg.setImageBitmap(bitmap);
                        mAttachedFileName.setText("Pièce(s) justificative(s)");
                        mAttachedFileLayout.setVisibility(View.VISIBLE);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The confirmation toast is shown even if loading the thumbnail threw.
                    Toast.makeText(getContext(),getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_SELECT_PICTURE:

                        try {
                            // The gallery gives a content URI, used once here for the thumbnail
                            // and kept in the static fileUri.
                            fileUri = data.getData();
                            bitmap = ImageHelper.getThumbnail(fileUri, getContext());
                            mCameraImg.setImageBitmap(bitmap);
                            mAttachedFileName.setText("Pièce(s) justificative(s)");
                            mAttachedFileLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    Toast.makeText(getContext(),getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_SELECT_FILE:
                        try {
                            fileUri = data.getData();
                            // The picked content is copied into the data folder, under the last
                            // path segment of its URI, and uploaded from there.
                            attachedFile    = FileHelper.copyToDataFolder(getContext(), fileUri);
                            // A PDF and a photo share the same attachment row, so the name shown
                            // is the last one picked, though both stay attached.
                            mAttachedFileName.setText(attachedFile.getName());
                            mAttachedFileLayout.setVisibility(View.VISIBLE);
                            mAttachedFileLayout.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    Toast.makeText(getContext(),getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // Reached only for a request code this fragment did not issue, for example one
                    // started by another component that forwards results here.
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
