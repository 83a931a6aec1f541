/*
 * Form that adds an occupant to the tenant's current contract: last name, first name, a birth date
 * from a date picker, kinship and civility spinners, and a required supporting document, either a
 * picture from the camera or gallery or a PDF. afterViews fills the spinners from
 * BraratorLocataireManager lists, wires the attach buttons and registers on the EventBus. Picker
 * results come back in onActivityResult and are held in bitmap or attachedFile. On submit,
 * isDataValid checks the fields and resolves the selected ids; a Volley request from
 * NetworkTasks.addOccupant is then queued and a progress bar shown. An AddOccupantTaskDone event
 * addressed to TAG hides the bar and switches to MyFolderFragment_, and onDestroyView ends the
 * EventBus registration.
 */
package fr.brarator.refacto.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.CivilityModel;
import fr.brarator.refacto.models.KinshipTies;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.FileHelper;
import fr.brarator.refacto.utils.MaterialSpinner;
import fr.brarator.refacto.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

@EFragment(R.layout.fragment_add_occupant)
public class AddOccupantFragment extends Fragment {

    /**
     * Used as the destination key that onEvent compares with incoming events.
     */
    public static String TAG = AddOccupantFragment.class.getSimpleName();

    @ViewById(R.id.addOccupentRootView)
    public RelativeLayout mRootView;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtn;
    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtn;
    @ViewById(R.id.lastName)
    public EditText edLastName;
    @ViewById(R.id.birthFrameToClick)
    public FrameLayout birthFrameToClick;
    @ViewById(R.id.name)
    public EditText edName;
    @ViewById(R.id.birthDate)
    public EditText birthDate;
    @ViewById(R.id.parente)
    public MaterialSpinner parente;
    @ViewById(R.id.civility)
    public MaterialSpinner civility;
    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and PDF results apart.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * Static, so every instance of this class shares it and it outlives any one fragment; the
     * gallery and file picks set it and deleteAttachementFile clears it.
     */
    private static Uri fileUri = null;

    /**
     * isDataValid treats spinner position 0 as no choice and reads these lists at the position
     * minus one.
     */
    private ArrayList<KinshipTies> parenteList;
    private ArrayList<CivilityModel> civilityList;
    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;

    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;

    @ViewById(R.id.add_occupant_body)
    ScrollView mScrollViewAddOccupant;

    /**
     * The "file:"-prefixed path of the last temp image created; onActivityResult parses it back
     * into a URI to load the camera capture.
     */
    private String mCurrentPhotoPath;
    File attachedFile;
    /**
     * Thumbnail of the chosen picture, sent under the key "claim_img.jpeg".
     */
    Bitmap bitmap;
    /**
     * Stays null until a date is picked, which isDataValid rejects.
     */
    private String birthday;
    /**
     * Set only in isDataValid, from the spinner selections.
     */
    private String idParentLink;

    private String idCivility;

    /**
     * Returns the subclass so that view binding and afterViews take place.
     */
    static AddOccupantFragment_ newInstance() {
        AddOccupantFragment_ fragment = new AddOccupantFragment_();

        return fragment;
    }

    @AfterViews
    public void afterViews() {
        mRootView.requestFocus();
        // afterViews runs again when the view is recreated, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        parenteList = BraratorLocataireManager.getInstance().getKinshipTies();
        ArrayAdapter<KinshipTies> adp = new ArrayAdapter<KinshipTies>(getContext(), R.layout.simple_spinner_item, parenteList);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        parente.setAdapter(adp);
        // One shared listener serves both spinners; see its definition for what it resets.
        parente.setOnItemSelectedListener(listener);


        civilityList = BraratorLocataireManager.getInstance().getCivilities();
        ArrayAdapter<CivilityModel> civilityAdapter = new ArrayAdapter<CivilityModel>(getContext(), R.layout.simple_spinner_item, civilityList);
        civilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        civility.setAdapter(civilityAdapter);
        civility.setOnItemSelectedListener(listener);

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
        mScrollViewAddOccupant.fullScroll(ScrollView.FOCUS_DOWN);

    }


    public void selectImage() {
        Resources res = getResources();
        // The order of these items fixes the indexes tested below: 0 camera, 1 gallery, 2 cancel.
        final CharSequence[] items = {
                res.getString(R.string.Mob_take_a_picture),
                res.getString(R.string.Mob_library),
                res.getString(R.string.Mob_action_cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // If this fails the stack trace is printed and no capture starts.
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (item == 1) {
                    openPictureDialog();
                } else if (item == 2) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    private void openPictureDialog() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        // The capture only starts when some activity can handle the intent; otherwise the choice
        // silently does nothing.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {

                // This first file only decides whether to go on; if it cannot be created the
                // exception is swallowed and photoFile stays null.
                photoFile = createImageFile();

            } catch (IOException ex) {
                ex.getMessage();

            }

            if (photoFile != null) {
                Uri photoURI;

                // The URI handed to the camera comes from a further createImageFile call, which
                // also overwrites mCurrentPhotoPath, so the path read in onActivityResult is that
                // of the file the camera writes to. The authority string must match the app's
                // declared FileProvider.
                photoURI = FileProvider
                        .getUriForFile(getActivity(),
                                BuildConfig.APPLICATION_ID + ".provider",
                                createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);

            }
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts generated characters between the prefix and ".jpg", so two
        // captures in the same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void openFileDialog() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only PDF documents are offered in the chooser.
        intent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);

    }

    @Click(R.id.birthFrameToClick)
    public void birthClicked() {

        edName.clearFocus();
        // The picker opens on today's date.
        Calendar currentDate = Calendar.getInstance();
        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                // DatePicker months are zero-based, so a selectedMonth of 2 is shown as 3.
                birthDate.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);

                try {
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-mm-dd");
                    // Built as year-month-day without zero padding and then reformatted through
                    // dt; on ParseException birthday keeps this raw string.
                    birthday = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
                    Date date = dt.parse(birthday);
                    birthday = dt.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("ggggg", birthday);

            }
        }, year, month, day);
        datePickerDialog.show();

    }


    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        // Clears both the picture and the PDF, so isDataValid fails until a new attachment is
        // picked.
        bitmap = null;
        fileUri = null;
        attachedFile = null;
        mCameraImg.setImageDrawable(null);
        mAttachedFileName.setText("");
        mAttachedFileLayout.setVisibility(View.GONE);

    }

    @Click(R.id.submitBtn)
    public void addOccupantClicked() {
        // The && short-circuits: when offline, isDataValid does not run and no field errors are
        // shown, only the toast.
        if (NetworkUtils.getInstance(getActivity()).isOnline() && isDataValid()) {
            // Removes error marks left by an earlier failed attempt.
            edLastName.setError(null);
            edName.setError(null);
            birthDate.setError(null);

            Map<String, String> params = new HashMap<>();
            // The contract used is the tenant's contract at the manager's current
            // contractPosition.
            params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
            params.put("idParentLink", idParentLink);
            params.put("idCivility", idCivility);
            params.put("lastName", edLastName.getText().toString());
            params.put("firstName", edName.getText().toString());
            params.put("birthday", birthday);
            // The filename value is fixed and matches the key under which the bitmap is put below.
            params.put("filename", "claim_img.jpeg");
            Log.e("ggggg", birthday);

            Map<String, Bitmap> bitmaps = new HashMap<>();
            if (bitmap != null)
                bitmaps.put("claim_img.jpeg", bitmap);

            Map<String, File> files = new HashMap<>();
            // Files are keyed by their own name; both maps may be empty apart from one entry,
            // since validation needs only one of them.
            if (attachedFile != null)
                files.put(attachedFile.getName(), attachedFile);

            // A new request queue is created on each submission.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(NetworkTasks.addOccupant(params, bitmaps, files));
            // The bar stays visible until onEvent receives the matching AddOccupantTaskDone.
            updateProgress.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(getActivity(), "Champ non renseigné", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isDataValid() {
        boolean valid = true;
        // Every check runs whatever earlier checks returned, so all missing fields are flagged in
        // one pass.
        if (TextUtils.isEmpty(edLastName.getText().toString()) || edLastName.getText().toString() == null) {
            edLastName.setError(getString(R.string.Mob_error_field_required));
            valid = false;

        }
        // At least one attachment, a picture or a PDF, is required.
        if (attachedFile == null && bitmap == null) {
            Toast.makeText(getActivity(), "Pièces justificatives obligatoire", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (TextUtils.isEmpty(edName.getText().toString()) || edName.getText().toString() == null) {
            edName.setError(getString(R.string.Mob_error_field_required));
            valid = false;

        }
        if (TextUtils.isEmpty(birthday) || birthday == null) {
            birthDate.setError(getString(R.string.Mob_error_field_required));
            valid = false;

        }

        // Position 0 counts as unselected and gets a red border; the shared selection listener
        // turns it blue again on the next choice.
        if (civility.getSelectedItemPosition() == 0) {
            civility.setBackgroundResource(R.drawable.bg_red_border);
            valid = false;

        }

        if (parente.getSelectedItemPosition() == 0) {
            parente.setBackgroundResource(R.drawable.bg_red_border);
            valid = false;

        }
        // Both ids are set only when both positions are above zero, which valid also requires. A
        // parente position of 0 makes get(-1) throw before civility is read, and the catch leaves
        // both ids at their earlier values.
        try {
            idParentLink = parenteList.get(parente.getSelectedItemPosition() - 1).getId();

            idCivility = civilityList.get(civility.getSelectedItemPosition() - 1).getId();

        } catch (Exception e) {

        }
        return valid;

    }

    @Click(R.id.cancelBtn)
    public void cancelBtnClicked() {
        getFragmentManager().popBackStack();
    }


    @Subscribe
    public void onEvent(ApplicationEvents.AddOccupantTaskDone event) {
        // Events of this type addressed to any other destination are ignored.
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            // Both branches navigate to MyFolderFragment_ through a ChangeFragment event; only the
            // toast text differs, chosen by whether the reply message contains this phrase.
            if(event.msg.contains("There's already a request")){
                Toast.makeText(getContext(), "Vous avez déja une demande en cours !", Toast.LENGTH_SHORT).show();
                Fragment myFolderFragment = new MyFolderFragment_();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));

            }else {
                Fragment myFolderFragment = new MyFolderFragment_();
                Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));
            }


        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in afterViews, so a recreated view registers again without
        // a duplicate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any selection in either spinner resets both borders to blue, which removes the red marks set
     * by isDataValid.
     */
    AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            parente.setBackgroundResource(R.drawable.edit_text_blue_border);
            civility.setBackgroundResource(R.drawable.edit_text_blue_border);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored with no toast.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                // Camera Capture
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {

                        // The camera wrote to the EXTRA_OUTPUT file, so the thumbnail is read from
                        // mCurrentPhotoPath and the returned intent is not used.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                        mCameraImg.setImageBitmap(bitmap);
                        mAttachedFileName.setText("Pièce(s) justificative(s)");
                        mAttachedFileLayout.setVisibility(View.VISIBLE);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the toast appears even if loading the thumbnail failed.
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                // Select Picture
                case REQUEST_CODE_SELECT_PICTURE:

                    try {

                        // Only bitmap is replaced; an earlier PDF in attachedFile is kept, so both
                        // can be sent together.
                        fileUri = data.getData();
                        bitmap = ImageHelper.getThumbnail(fileUri, getContext());
                        mCameraImg.setImageBitmap(bitmap);
                        mAttachedFileName.setText("Pièce(s) justificative(s)");
                        mAttachedFileLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_SELECT_FILE:

                    try {
                        // A null intent or a failed copy is caught here; if the copy throws,
                        // attachedFile keeps its previous value.
                        fileUri = data.getData();
                        // The picked content is copied into the data folder under the last path
                        // segment of the picked URI, and that copy is sent.
                        attachedFile = FileHelper.copyToDataFolder(getContext(), fileUri);
                        mAttachedFileName.setText(attachedFile.getName());
                        mAttachedFileLayout.setVisibility(View.VISIBLE);

                        mAttachedFileLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    // Reached only for an OK result carrying a request code this fragment did not
                    // issue.
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
            }
    }
}
