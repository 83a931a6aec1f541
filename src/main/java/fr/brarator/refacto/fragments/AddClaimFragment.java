/*
 * Drives a single claim-entry form inside the hosting activity. Four chained spinners (category,
 * type, kind and reason) are filled from the category tree held by BraratorLocataireManager. Each
 * selection rebuilds the spinner below it from the shared posCateg, posType and posKind positions.
 * A horizontal strip of twenty days feeds the three visible day columns of an hour-checkbox grid
 * through DateAdapter. The comment can be read aloud, and a picture or file can be attached
 * through activity results. Validate runs isValidData, then a confirmation dialog whose setup
 * gathers selectedDays, then postData queues a Volley request whose outcome arrives later as an
 * EventBus event.
 */
package fr.brarator.refacto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.CustomProgressDialog;
import fr.brarator.library.ImageHelper;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.AvailabilitiesListAdapter;
import fr.brarator.refacto.adapters.CalendarGridAdapter;
import fr.brarator.refacto.adapters.DateAdapter;
import fr.brarator.refacto.adapters.DateAdapter.Day;
import fr.brarator.refacto.adapters.HoursListAdapter;
import fr.brarator.refacto.adapters.RecyclerAdapter;
import fr.brarator.refacto.adapters.SpinClaimAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ClaimCategoryModel;
import fr.brarator.refacto.models.ClaimKindsModel;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.models.ClaimReasonModel;
import fr.brarator.refacto.models.ClaimTypesModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.FileHelper;
import fr.brarator.refacto.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.addclaimfragment)
public class AddClaimFragment extends Fragment {
    @ViewById(R.id.add_claim_scond_step_label)
    TextView addClaimSecondStepLabel;
    @ViewById(R.id.add_claim_first_step_label)
    TextView addClaimfirstStepLabel;
    @ViewById(R.id.frameLayout)
    FrameLayout frameLayout;
    @ViewById(R.id.layoutBorder)
    LinearLayout layoutBorder;
    @ViewById(R.id.custom_confirmation_dialog_message)
    public TextView comment;
    @ViewById(R.id.add_claim_attached_file_layout)
    LinearLayout mAttachedFileLayout;
    @ViewById(R.id.add_claim_attached_file_button)
    public Button mAttachedFileBtn;
    @ViewById(R.id.add_claim_camera_button)
    public Button mCameraBtn;
    @ViewById(R.id.add_claim_camera_img)
    ImageView mCameraImg;
    @ViewById(R.id.add_claim_attached_file_name)
    TextView mAttachedFileName;
    @ViewById(R.id.add_claim_calendar_recyclerView)
    public RecyclerView mRecyclerView;
    @ViewById(R.id.add_claim_calendar_gridView)
    public GridView mGridView;
    @ViewById(R.id.add_claim_calendar_listView)
    public ListView mListView;
    @ViewById(R.id.add_claim_cancel_btn)
    public Button mCancelButoon;
    @ViewById(R.id.add_claim_validate_btn)
    public Button mValidateBtn;
    @ViewById(R.id.add_claim_availability_comment)
    EditText mAvailabilityComment;
    @ViewById(R.id.icon_spin_types)
    ImageView iconSpinTypes;
    @ViewById(R.id.icon_spin_categ)
    ImageView iconSpinCateg;
    @ViewById(R.id.icon_spin_kinds)
    ImageView iconSpinKinds;
    @ViewById(R.id.icon_spin_reasons)
    ImageView iconSpinReasons;
    @ViewById(R.id.add_claim_comment)
    public EditText mComment;
    private ClaimModel claimModel;

    @ViewById(R.id.add_claim_spinner_categories)
    public Spinner categoriesSpinner;
    @ViewById(R.id.add_claim_spinner_kinds)
    public Spinner kindSpinner;
    @ViewById(R.id.add_claim_spinner_reasons)
    public Spinner reasonsSpinner;
    @ViewById(R.id.add_claim_spinner_types)
    public Spinner typeSpinner;
    @ViewById(R.id.add_claim_calendar_month)
    public TextView mCalendarMonth;

    @ViewById(R.id.add_claim_spinner_types_label)
    public TextView typeLabel;
    @ViewById(R.id.add_claim_spinner_categories_label)
    public TextView categoryLabel;
    @ViewById(R.id.add_claim_spinner_kinds_label)
    public TextView kindLabel;
    @ViewById(R.id.add_claim_spinner_reasons_label)
    public TextView reasonLabel;



    @ViewById(R.id.action_bar_title)
    public TextView mTitle;

    /**
     * Horizontal layout manager of the day strip; its first visible position decides which three
     * days the hour grid shows, both after a scroll and in onDayChanged.
     */
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * Holds every listed day, the three selected day slots and the current year and month;
     * afterViews must create it before the grid and the day strip are built, since both read it.
     */
    private DateAdapter dateObject;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct from each other.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * Set by createImageFile with a "file:" prefix so that Uri.parse in onActivityResult yields a
     * file URI for the captured photo.
     */
    private String mCurrentPhotoPath;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the URI of the last
     * picked picture or file.
     */
    private static Uri fileUri = null;
    private final Context context = getContext();
    /**
     * Spinner positions, not list indices: position 0 is the title entry, so position p maps to
     * model index p − 1. The selection listeners write them and the cascade methods read them.
     */
    int posCateg = 0;
    int posType = 0;
    int posKind = 0;


    /**
     * Created lazily on the first submit in postData and dismissed in onEvent when the request
     * finishes.
     */
    public CustomProgressDialog mProgressDialog;
    @ViewById(R.id.addClaimRootView)
    public RelativeLayout mRootView;
    /**
     * Models behind spinner entries 1 to n of the four spinners; each list is replaced whenever
     * its spinner is rebuilt, and postData reads the element at position − 1.
     */
    ArrayList<ClaimCategoryModel> claimCategoryModel;
    ArrayList<ClaimTypesModel> claimTypeModelList;
    ArrayList<ClaimKindsModel> claimKindsModel;
    ArrayList<ClaimReasonModel> claimReasonsModel;
    ClaimModel model;

    /**
     * Thumbnail of the last picked or captured picture, shown in mCameraImg and uploaded under the
     * name claim_img.jpeg.
     */
    Bitmap bitmap;
    /**
     * True only after the text-to-speech engine accepted the UI locale; speakOut does nothing
     * while it is false.
     */
    private boolean ready;

    /**
     * Results with any code other than RESULT_OK are ignored, so a cancelled pick leaves the
     * previous attachment in place. Picture results set the thumbnail bitmap; file results copy
     * the content and show its name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PICTURE:
                    try {

                        // For a gallery pick the result URI is the picture itself. If building the
                        // thumbnail throws, the previous bitmap stays and the toast still appears.
                        fileUri = data.getData();
                        bitmap = ImageHelper.getThumbnail(fileUri, getContext());
                        mCameraImg.setImageBitmap(bitmap);
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim),
                            Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {
                        // The photo is read from mCurrentPhotoPath, the file that was passed as
                        // EXTRA_OUTPUT, not from the result intent.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                        mCameraImg.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim),
                            Toast.LENGTH_SHORT).show();
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    fileUri = data.getData();
                    // Paths that resolve into the app's own data directory are refused before any
                    // copy is made, so the picker cannot hand back one of the app's private files.
                    File selectedFile = new File(fileUri.getPath());
                    if (isInsideAppDataDir(selectedFile)) {
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try {
                        // The picked content is copied into the data folder, since the path of a
                        // content URI names no file.
                        attachedFile = FileHelper.copyToDataFolder(getContext(), fileUri);
                    } catch (IOException e) {
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only a successful copy reaches here; attachedFile now names the copy, and
                    // postData uploads it under that name.
                    mAttachedFileName.setText(attachedFile.getName());
                    mAttachedFileLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Runs once the views are injected. Order matters: dateObject must exist before the three
     * calendar views are built, and the category spinner is filled before the optional
     * preselection and before the selection listeners are attached.
     */
    @AfterViews
    public void afterViews(){
        // The title comes from the configuration flag when it is set, else from resources, and is
        // posted to whatever subscribes to tab title changes.
        String title = Constants.configFlags.title_CREATE_DEMANDE == null ? getResources().getString(R.string.Mob_add_claim_activity_title) : Constants.configFlags.title_CREATE_DEMANDE;
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(title));
        // Guarded because the view can be recreated while this instance is still registered;
        // onDestroyView unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        dateObject = new DateAdapter(getResources().getStringArray(R.array.Mob_hours));

        initListView();
        initGridView();
        initRecyclerView();

        // Both buttons start pickers whose results come back through onActivityResult.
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
        // Filled first so that the preselection below has a populated category spinner to select
        // in.
        ClaimCategory();
        // When opened with come_from_nfc set to true, the cascade is loaded for fixed positions
        // and the four spinners are set to fixed entries. Each cascade call takes spinner
        // positions, so ClaimTypes(2) loads the types of model index 1.
        if (getArguments() != null){
            if (getArguments().containsKey("come_from_nfc")){
                boolean comeFromNfc = getArguments().getBoolean("come_from_nfc");
                if(comeFromNfc){
                    ClaimTypes(2);
                    ClaimKinds(2,3);
                    ClaimReasons(2,3,4);
                    categoriesSpinner.setSelection(2, true);
                    typeSpinner.setSelection(3, true);
                    kindSpinner.setSelection(4, true);
                    reasonsSpinner.setSelection(6, true);
                }
            }
        }
        // Each listener stores its position and rebuilds the spinner one level below from the
        // positions stored so far.
        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                posCateg = pos;
                ClaimTypes(posCateg);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                posType = pos;
                ClaimKinds(posCateg, posType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                posKind = pos;
                ClaimReasons(posCateg, posType, posKind);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Submission path: offline shows a snackbar, invalid input shows the errors from
        // isValidData, and otherwise a confirmation dialog opens whose validate button alone posts
        // the claim.
        mValidateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.getInstance(getActivity()).isOnline()) {
                    if (isValidData()) {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_claim_confirmation_dialog);

                        ImageView cancelImg = (ImageView) dialog.findViewById(R.id.custom_confirmation_dialog_cancel_img);
                        cancelImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        Button cancelBtn = (Button) dialog.findViewById(R.id.custom_confirmation_dialog_cancel_btn);
                        cancelBtn.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        Button validateBtn = (Button) dialog.findViewById(R.id.custom_confirmation_dialog_validate_btn);
                        validateBtn.setBackgroundColor(Constants.customColor.appColorActionBtnBg);
                        // postData runs before dismiss and reads selectedDays, which
                        // initConfirmationDialog filled when this dialog was built.
                        validateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postData();
                                dialog.dismiss();

                            }
                        });
                        // Must run before show and before any click, since it fills the summary
                        // views and builds selectedDays.
                        initConfirmationDialog(dialog);
                        dialog.show();
                    }
                } else {
                    NetworkUtils.showNetworkSnackBar(mRootView);
                }
            }
        });

        // Index 2 of getCompoundDrawables is the right-hand drawable, the speaker icon set in
        // makupView. A release whose x lies within that icon's width of the right edge reads the
        // comment aloud and consumes the event; other touches fall through to normal editing.
        mComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (mComment.getRight() - mComment.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        speakOut();
                        return true;
                    }
                }
                return false;
            }
        });
        // The engine starts asynchronously; onInit calls setTextToSpeechLanguage whatever the
        // status, and ready stays false until that language check passes.
        textToSpeech = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                setTextToSpeechLanguage();
            }
        });
        // Runs last because it may set posCateg and rebuild the type spinner after the listeners
        // are in place.
        makupView();
    }

    /**
     * Applies the configured colours and visibility flags. A colour of 0 counts as unset: with
     * demandAllBgColor 0 the folder text colour is used, and with demandCalendarMonthBgColor 0 the
     * header frame takes that same text colour.
     */
    public void makupView(){

        int colorDemandAllBg = Constants.customColor.demandAllBgColor;
        int colorAppBtnActionBg = Constants.customColor.appColorActionBtnBg;
        int colorAppBtnCancelBg = Constants.customColor.appColorCancelBtnBg;
        int colorFolderText = colorDemandAllBg == 0 ? Constants.customColor.folderColorText : colorDemandAllBg;
        int demandSpinnerBgColor = Constants.customColor.demandSpinnerBgColor;
        int colorHomeSpinnerText = Constants.customColor.homeSpinnerTextColor;
        int colorDemandCalendarMonthBg = Constants.customColor.demandCalendarMonthBgColor;

        addClaimfirstStepLabel.setTextColor(colorFolderText);
        addClaimSecondStepLabel.setTextColor(colorFolderText);
        categoryLabel.setTextColor(colorFolderText);
        mCancelButoon.setBackgroundColor(colorAppBtnCancelBg);
        mValidateBtn.setBackgroundColor(colorAppBtnActionBg);

        frameLayout.setBackgroundColor(colorDemandCalendarMonthBg == 0 ? colorFolderText : colorDemandCalendarMonthBg);

        // The speaker icon needs explicit bounds because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws with whatever bounds the drawable already has.
        Drawable imgVolume = getResources().getDrawable(R.drawable.speaker);
        imgVolume.setBounds( 0, 0, 41, 52 );
        mComment.setCompoundDrawables(null, null, imgVolume, null);
        // From Lollipop the compat tint is applied; on earlier versions the drawable is mutated
        // first so the colour filter does not alter other users of the same resource drawable.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(imgVolume, colorFolderText);
        }else{
            imgVolume.mutate().setColorFilter(colorFolderText, PorterDuff.Mode.SRC_IN);
        }

        iconSpinCateg.setColorFilter(colorHomeSpinnerText);
        iconSpinTypes.setColorFilter(colorHomeSpinnerText);
        iconSpinReasons.setColorFilter(colorHomeSpinnerText);
        iconSpinKinds.setColorFilter(colorHomeSpinnerText);
        categoriesSpinner.setBackgroundColor(getResources().getColor(R.color.color_gray_brarator));
        typeSpinner.setBackgroundColor(getResources().getColor(R.color.color_gray_brarator));
        kindSpinner.setBackgroundColor(getResources().getColor(R.color.color_gray_brarator));
        reasonsSpinner.setBackgroundColor(getResources().getColor(R.color.color_gray_brarator));

        // Each flag hides its spinner with GONE, so a hidden spinner takes no space in the layout.
        categoriesSpinner.setVisibility(Constants.configFlags.display_CREATE_DEMANDE_CATEG ? View.VISIBLE : View.GONE);
        iconSpinCateg.setVisibility(Constants.configFlags.display_CREATE_DEMANDE_CATEG ? View.VISIBLE : View.GONE);

        typeSpinner.setVisibility(Constants.configFlags.display_CREATE_DEMANDE_TYPE ? View.VISIBLE : View.GONE);
        kindSpinner.setVisibility(Constants.configFlags.display_CREATE_DEMANDE_KIND ? View.VISIBLE : View.GONE);
        reasonsSpinner.setVisibility(Constants.configFlags.display_CREATE_DEMANDE_REASON ? View.VISIBLE : View.GONE);

        // With the category spinner hidden, position 1 (model index 0, the first category) is
        // used, and its types are loaded directly because no category selection will arrive.
        if(!Constants.configFlags.display_CREATE_DEMANDE_CATEG){
            posCateg=1;
            ClaimTypes(posCateg);
        }
    }

    private TextToSpeech textToSpeech;
    /**
     * Shows the comment in a toast and speaks it; QUEUE_FLUSH drops anything still queued so only
     * the latest request is heard. A fresh UUID serves as the utterance id.
     */
    private void speakOut() {
        if (ready) {
            String toSpeak = mComment.getText().toString();
            Toast.makeText(getContext(), toSpeak, Toast.LENGTH_SHORT).show();
            String utteranceId = UUID.randomUUID().toString();
            textToSpeech.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null, utteranceId);

        }
    }

    /**
     * A null locale, LANG_MISSING_DATA or LANG_NOT_SUPPORTED leaves ready false; any other result,
     * such as LANG_AVAILABLE, enables speaking. The app's current UI locale is used rather than
     * the engine default.
     */
    private void setTextToSpeechLanguage(){
        Locale language;
        language = getResources().getConfiguration().locale;
        if (language == null){
            ready = false;
        } else {
            int result = textToSpeech.setLanguage(language);
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                ready = false;
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED ) {
                ready = false;
            } else {
                ready = true;
            }
        }
    }

    @Click(R.id.add_claim_cancel_btn)
    public void CancelClicked() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds the form parameters and a local ClaimModel, then queues the upload; the reply comes
     * back through onEvent, not here. Requires each spinner to be past its title entry and
     * selectedDays to be built, which the validate flow checks and builds first.
     */
    @SuppressLint("ShowToast")
    private void postData() {
        model = new ClaimModel();
        BraratorLocataireManager braratorManager = BraratorLocataireManager.getInstance();
        if (mProgressDialog == null)
            mProgressDialog = new CustomProgressDialog(getContext());

        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        // The contract is the tenant's contract at the manager's current contract position; the
        // comment text is sent both as comments and as subject.
        params.put("idContract", braratorManager.getTenant().getContrats().get(braratorManager
                .getContractPosition()).getId());
        params.put("comments", mComment.getText().toString());
        params.put("subject", mComment.getText().toString());
        model.setID_CONTRACT(braratorManager.getTenant().getContrats().get(braratorManager
                .getContractPosition()).getId());
        model.setCOMMENT(mComment.getText().toString());

        // Spinner position − 1 turns a selection into a model index: with the title at 0, position
        // 3 reads element 2.
        String idCategorie = claimCategoryModel.get(categoriesSpinner.getSelectedItemPosition() - 1).getID();
        String idKind = claimKindsModel.get(kindSpinner.getSelectedItemPosition() - 1).getID();
        String idReason = claimReasonsModel.get(reasonsSpinner.getSelectedItemPosition() - 1).getID();
        String idType = claimTypeModelList.get(typeSpinner.getSelectedItemPosition() - 1).getID();


        // Only the first five hour slots of each day are read. Each chosen slot gets its own
        // "availabilityDates_<n>" key.
        int n = 0;
        for (Day d : selectedDays.values()) {
            for (int i = 0; i < 5; i++) {
                if (d.getHour(i) != null) {
                    // Month comes from Calendar and is zero-based, hence + 1; month and day are
                    // padded to two digits, so month index 0 and day 5 give "<year>-01-05_"
                    // followed by the hour text.
                    model.setAVAILABILITY(d.getYear() + "-" + String.format("%02d", (d.getMonth() + 1)) + "-"
                            + String.format("%02d", d.getNumber()) + "_" + d.getHour(i));
                    params.put("availabilityDates_" + n++, d.getYear() + "-" + String.format("%02d", (d.getMonth() + 1))
                            + "-" + String.format("%02d", d.getNumber()) + "_" + d.getHour(i));
                }
            }
        }

        params.put("availabilityComments", mAvailabilityComment.getText().toString());
        params.put("idCategory", idCategorie);
        params.put("idType", idType);
        params.put("idNature", idKind);
        params.put("idReason", idReason);
        // The model keeps readable labels rather than ids: type, category and the kind label
        // stored as MOTIF, with status "1".
        model.setTYPE(claimTypeModelList.get(typeSpinner.getSelectedItemPosition()-1).getLIBELLE());
        model.setCATEGORY(claimCategoryModel.get(categoriesSpinner.getSelectedItemPosition()-1).getLIBELLE());
        model.setMOTIF(claimKindsModel.get(kindSpinner.getSelectedItemPosition()-1).getLIBELLE());
        model.setSTATUS("1");


        // Attachments go in two maps: the picture bitmap under a fixed name and the copied file
        // under its own name; each map stays empty when nothing was attached.
        Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
        if (bitmap != null)
            bitmaps.put("claim_img.jpeg", bitmap);

        Map<String, File> files = new HashMap<String, File>();
        if (attachedFile != null)
            files.put(attachedFile.getName(), attachedFile);

        // A new Volley queue is created for each submit; Volley.newRequestQueue starts it, so the
        // request is dispatched at once.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.postClaimData(params, bitmaps, files));
    }

    /**
     * Filled by initConfirmationDialog with the days that have at least one hour chosen, keyed 0,
     * 1, 2 and so on in iteration order; postData reads it.
     */
    private Map<Integer, Day> selectedDays;

    /**
     * Fills the confirmation dialog: all four titles share the colour fallback used in makupView,
     * the message lists the chosen labels, and the comment is echoed.
     */
    private void initConfirmationDialog(final Dialog dialog) {
        TextView annonceTitle = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_sub_title1);
        TextView commentTitle = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_sub_title2);
        TextView availableTitle = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_sub_title3);
        TextView nameTitle = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_title);

        annonceTitle.setTextColor(Constants.customColor.demandAllBgColor == 0 ? Constants.customColor.folderColorText : Constants.customColor.demandAllBgColor);
        commentTitle.setTextColor(Constants.customColor.demandAllBgColor == 0 ? Constants.customColor.folderColorText : Constants.customColor.demandAllBgColor);
        availableTitle.setTextColor(Constants.customColor.demandAllBgColor == 0 ? Constants.customColor.folderColorText : Constants.customColor.demandAllBgColor);
        nameTitle.setTextColor(Constants.customColor.demandAllBgColor == 0 ? Constants.customColor.folderColorText : Constants.customColor.demandAllBgColor);

        TextView comment = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_message);

        // The format string receives three arguments, the selected type, kind and reason labels;
        // the category label is not passed.
        String claimDetails = String.format(getResources().getString(R.string.Mob_my_claim_category_type_king_reason),
                typeSpinner.getSelectedItem().toString(), kindSpinner.getSelectedItem().toString(),
                reasonsSpinner.getSelectedItem().toString());
        comment.setText(claimDetails);

        TextView availabilityComment = (TextView) dialog.findViewById(R.id.custom_confirmation_dialog_comment);
        availabilityComment.setText(mComment.getText());

        // Rebuilt for each dialog so a day whose hours were all cleared since the last attempt is
        // dropped. Example: if only the second and fourth days have hours, they land under keys 0
        // and 1.
        selectedDays = new HashMap<>();
        int i = 0;
        for (Day d : dateObject.getDays().values()) {
            if (d.getNbHours() > 0) {
                selectedDays.put(i, d);
                i++;
            }
        }
        // The same map backs the list shown here and the availabilityDates_ parameters sent by
        // postData, so both carry the same days.
        AvailabilitiesListAdapter adapter = new AvailabilitiesListAdapter(getContext(), selectedDays);
        ListView availabilities = (ListView) dialog.findViewById(R.id.custom_confirmation_dialog_availabilities);
        availabilities.setAdapter(adapter);
    }


    /**
     * Fills the category spinner with a title entry at position 0 and then one label per category
     * in model order.
     */
    private void ClaimCategory() {
        try {
            ArrayList<ClaimModel> myClaim = new ArrayList<ClaimModel>();
            myClaim.equals(BraratorLocataireManager.getInstance().getClaims());
            List<String> list = new ArrayList<String>();
            claimCategoryModel = new ArrayList<ClaimCategoryModel>();
            list.add(getActivity().getString(R.string.Mob_my_claim_category));
            // claimCategoryModel refers to the manager's list, so model index i matches spinner
            // position i + 1.
            claimCategoryModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject();
            int selectedIndex=0;
            if( claimCategoryModel == null  || claimCategoryModel.size() != 1){
                // The loop ends when selectedIndex reaches the list size, so with three categories
                // it adds three labels and leaves selectedIndex at 3, selecting the last category;
                // an empty list leaves the title selected.
                for (ListIterator<ClaimCategoryModel> itr = claimCategoryModel.listIterator(); itr.hasNext() && selectedIndex != claimCategoryModel.size(); ) {
                    selectedIndex+=1;
                    list.add(claimCategoryModel.get(selectedIndex-1).getLIBELLE());
                }
            }else{
                // With exactly one category, it is preselected at position 1.
                selectedIndex=1;
                list.add(claimCategoryModel.get(0).getLIBELLE());
            }
            SpinClaimAdapter spinAdapter = new SpinClaimAdapter(getActivity(), R.layout.simple_spinner_item,list);
            spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categoriesSpinner.setAdapter(spinAdapter);
            categoriesSpinner.setSelection(selectedIndex);
        } catch (Exception ex) {

        }
    }

    /**
     * Rebuilds the type spinner for the category at spinner position posCateg; position 0, or no
     * category tree, leaves only the title entry.
     */
    private void ClaimTypes(int posCateg) {
        claimTypeModelList = new ArrayList<ClaimTypesModel>();
        List<String> list = new ArrayList<String>();
        String titleTypeSpin = Constants.configFlags.title_CREATE_DEMANDE_TYPE != null?Constants.configFlags.title_CREATE_DEMANDE_TYPE:getActivity().getString(R.string.Mob_my_claim_concerns);
        list.add(titleTypeSpin);
        if(posCateg>0 && BraratorLocataireManager.getInstance().getClaimCategoryModelsObject()!=null)
            claimTypeModelList = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().get(posCateg - 1).getType();
        if(claimTypeModelList!=null) {
            int i = 0;
            // The iterator only drives the loop; labels are read through the parallel index i,
            // which stays in step with it over each element.
            for (ListIterator<ClaimTypesModel> itr = claimTypeModelList.listIterator(); itr.hasNext(); ) {
                System.out.println(itr.next());
                list.add(claimTypeModelList.get(i).getLIBELLE());
                i++;
            }
        }
        final SpinClaimAdapter typeAdapter = new SpinClaimAdapter(getActivity(),R.layout.simple_spinner_item,list);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter discards the previous type choice; posType keeps its old value
        // until the type listener fires again.
        typeSpinner.setAdapter(typeAdapter);
    }

    /**
     * Rebuilds the kind spinner from the tree path category posCateg − 1, type posType − 1; unless
     * both positions are above 0, only the title entry is shown.
     */
    private void ClaimKinds(int posCateg, int posType) {
        claimKindsModel = new ArrayList<ClaimKindsModel>();
        List<String> list = new ArrayList<String>();
        if (posType > 0 && posCateg > 0)
            claimKindsModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().get(posCateg-1).getType().get(posType-1).getKind();
        String titleKindSpin = Constants.configFlags.title_CREATE_DEMANDE_KIND != null?Constants.configFlags.title_CREATE_DEMANDE_KIND:getActivity().getString(R.string.Mob_my_claim_kind);
        list.add(titleKindSpin);
        Log.e("claimKindsModel", ""+claimKindsModel);
        if(claimKindsModel!=null) {
            int i = 0;
            for (ListIterator<ClaimKindsModel> itr = claimKindsModel.listIterator(); itr.hasNext(); ) {
                System.out.println(itr.next());
                list.add(claimKindsModel.get(i).getLIBELLE());
                i++;
            }
        }
        final SpinClaimAdapter kindAdapter = new SpinClaimAdapter(getActivity(),R.layout.simple_spinner_item,list);
        kindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kindSpinner.setAdapter(kindAdapter);;
    }

    /**
     * Rebuilds the reason spinner from the category, type and kind positions, each decremented to
     * a model index. When the chosen kind's reason list is null, the spinner keeps its previous
     * adapter.
     */
    private void ClaimReasons(int posCateg, int posType, int posKind) {
        claimReasonsModel = new ArrayList<ClaimReasonModel>();
        List<String> list = new ArrayList<String>();
        if (posCateg > 0 && posType > 0 && posKind >0)
            claimReasonsModel = BraratorLocataireManager.getInstance().getClaimCategoryModelsObject().get(posCateg - 1).getType().get(posType - 1).getKind().get(posKind - 1).getReason();
        if(claimReasonsModel!=null) {
            claimReasonsModel.listIterator();
            String titleReasonSpin = Constants.configFlags.title_CREATE_DEMANDE_REASON != null?Constants.configFlags.title_CREATE_DEMANDE_REASON:getActivity().getString(R.string.Mob_my_claim_reason);
            list.add(titleReasonSpin);
            for (int i=0; i< claimReasonsModel.size(); i++) {
                list.add(claimReasonsModel.get(i).getLIBELLE());
            }

            final SpinClaimAdapter reasonAdapter = new SpinClaimAdapter(getActivity(),R.layout.simple_spinner_item,list);
            reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonsSpinner.setAdapter(reasonAdapter);

        }

    }

    /**
     * Each spinner still on its title entry (position 0) fails, and the matching label turns
     * red. An empty comment also fails. All errors are collected into one long toast.
     */
    private boolean isValidData() {
        boolean valid = true;
        Boolean hasError = false;
        String errorMsg = "";
        Resources res = getResources();

        if (categoriesSpinner.getSelectedItemPosition() == 0) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_claim_category_is_mandatory)
                    + " !\n";
            categoryLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            categoryLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }

        if (typeSpinner.getSelectedItemPosition() == 0) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_claim_type_is_mandatory) + " !\n";
            typeLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            typeLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }

        if (kindSpinner.getSelectedItemPosition() == 0) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_claim_kind_is_mandatory) + " !\n";
            kindLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            kindLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }
        if (reasonsSpinner.getSelectedItemPosition() == 0) {
            errorMsg += "- " + getResources().getString(R.string.Mob_error_the_cliam_reason_is_mandatory) + " !\n";
            reasonLabel.setTextColor(res.getColor(R.color.color_red));
            hasError = true;
        } else {
            reasonLabel.setTextColor(res.getColor(R.color.color_dark_gray));
        }

        if (mComment.getText().toString().isEmpty()) {
            layoutBorder.setBackgroundResource(R.drawable.bg_white_blue_border_error);
            errorMsg += getString(R.string.comment_required_text);
            mComment.setError(getString(R.string.comment_required));
            hasError = true;
        }

        int i = 0;
        for (Day d : dateObject.getDays().values()) {
            if (d.getNbHours() > 0)
                i++;
        }


        // The toast's message view is recoloured where the platform still gives text toasts a
        // view (targetSdk 30 and later gives none).
        if (hasError) {
            Toast t = Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG);
            if (t.getView() != null) {
                TextView msg = (TextView) t.getView().findViewById(android.R.id.message);
                msg.setTextColor(getResources().getColor(R.color.color_orange));
            }
            t.show();
        }
        // valid is never changed, so the result is simply the opposite of hasError.
        return hasError ? false : valid;
    }

    File attachedFile;

    /**
     * Compares canonical paths, so links and ".." are resolved first. Appending the separator
     * keeps a sibling such as "<dataDir>2/x" from matching by prefix. If either path cannot be
     * resolved, the file is treated as inside and refused.
     */
    private boolean isInsideAppDataDir(File file) {
        try {
            String dataDir = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Asks for any content type through a custom pick action wrapped in a chooser; the result
     * comes back under REQUEST_CODE_SELECT_FILE.
     */
    private void openFileDialog() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)),
                REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Item 0 starts a camera capture into a new file, and item 1 opens the gallery picker.
     */
    private void selectImage() {
        Resources res = getResources();
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(),
                android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (item == 1) {
                    openPictureDialog();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Gallery pick limited to images from external media; the chosen URI returns under
     * REQUEST_CODE_SELECT_PICTURE.
     */
    private void openPictureDialog() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)),
                REQUEST_CODE_SELECT_PICTURE);
    }

    private void initListView() {
        // The hour list and the grid share one height: five rows of 49 dp minus 6 px. With xdpi
        // 320, 49 dp gives 98 px and the height is 98 × 5 − 6 = 484 px.
        int height = convertDpToPx(49) * 5 - 6;
        mListView.setAdapter(new HoursListAdapter(getContext(), getResources().getStringArray(R.array.Mob_hours)));
        ViewGroup.LayoutParams listParams = mListView.getLayoutParams();
        listParams.height = height;
        mListView.setLayoutParams(listParams);
    }

    private void initGridView() {
        // Fifteen empty cells form the 5 × 3 grid of three day columns by five hour rows; their
        // check state comes from onDayChanged, not from these strings.
        String[] cells = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        CalendarGridAdapter adapter = new CalendarGridAdapter(getContext(), cells);
        mGridView.setAdapter(adapter);
        ViewGroup.LayoutParams gridParams = mGridView.getLayoutParams();
        int height = convertDpToPx(49) * 5 - 6;
        gridParams.height = height;
        mGridView.setLayoutParams(gridParams);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells run row by row, so position 7 is column 7 % 3 = 1 and row (7 − 1) / 3 = 2:
                // the second visible day at the third hour. Each click toggles that slot and then
                // redraws all fifteen cells.
                int col = position % 3;
                int pos = (position - col) / 3;
                if (dateObject.isSelected(col, pos)) {
                    dateObject.deselect(col, pos);
                } else {
                    dateObject.select(col, pos);
                }
                onDayChanged();
            }
        });
    }

    private void onDayChanged() {
        // Redraws the three visible day columns from the selected days "0" to "2". Grid children
        // are laid out row by row, so the cell for hour j of column day is child j * 3 + day. Only
        // children that are currently laid out exist; any other index returns null.
        int firstDay = mLinearLayoutManager.findFirstVisibleItemPosition();
        int position = firstDay + 1;
        int day = 0;
        int columns = 3;
        String[] hours = getResources().getStringArray(R.array.Mob_hours);
        // Runs exactly three times, with position going from firstDay + 1 to firstDay + 3 and day
        // from 0 to 2; position only counts the passes.
        while (position < firstDay + 4) {
            Day d = dateObject.getSelectedDay("" + day);
            for (int j = 0; j < hours.length; j++) {
                // Example: hour row 2 of day column 1 is child 2 × 3 + 1 = 7.
                CheckBox checkBox = (CheckBox) mGridView.getChildAt((j * columns + day)).findViewById(R.id.calendar_grid_checkBox);
                RelativeLayout cellLayout = (RelativeLayout) mGridView.getChildAt((j * columns + day)).findViewById(R
                        .id.calendar_grid_layout);

                if (d.getHour(j) != null) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // A disabled day dims all its cells to half opacity and disables their checkboxes;
                // an enabled day restores full opacity.
                if (d.isDisabled()) {
                    checkBox.setEnabled(false);
                    cellLayout.setClickable(true);
                    cellLayout.setAlpha(0.5F);
                } else {
                    checkBox.setEnabled(true);
                    cellLayout.setClickable(false);
                    cellLayout.setAlpha(1F);
                }
            }
            position++;
            day++;
        }
    }

    public int convertDpToPx(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float xdpi = metrics.xdpi;
        // Uses the screen's horizontal physical dpi over the 160 dpi baseline, not the logical
        // density, so 49 dp on a 320 xdpi screen is 49 × 2 = 98 px, rounded to the nearest pixel.
        float px = dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Builds twenty day entries starting with yesterday, each given to both the strip labels and
     * dateObject, and selects today and the next two days as the three grid columns.
     */
    private void initRecyclerView() {
        final Resources res = getResources();

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        String[] dayLabels = new String[20];
        Calendar calendar = Calendar.getInstance();

        dateObject.year = calendar.get(Calendar.YEAR);
        dateObject.month = calendar.get(Calendar.MONTH);
        // dayOfWeek is read before stepping back one day, so it holds today's weekday; yesterday's
        // weekday is derived separately, with Sunday (1) wrapping to Saturday (7).
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, -1);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int previousDayOfWeek;
        if (dayOfWeek == Calendar.SUNDAY)
            previousDayOfWeek = Calendar.SATURDAY;
        else
            previousDayOfWeek = dayOfWeek - 1;
        // Mob_days is indexed by Calendar weekday values 1 to 7, so the array needs at least eight
        // entries; index 0 is not read here.
        dayLabels[0] = res.getStringArray(R.array.Mob_days)[previousDayOfWeek] + " " + dayOfMonth;
        dateObject.addDay(0, calendar.get(Calendar.DAY_OF_WEEK), res.getStringArray(R
                .array.Mob_days)[previousDayOfWeek], dayOfMonth, calendar
                .get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        // Nineteen more days follow, one per step. dayOfWeek keeps step with calendar by wrapping
        // 7 back to 1. The month label ends up showing the month of the last entry, and the last
        // line of this method overwrites it with the current month.
        for (int i = 1; i < 20; i++) {
            calendar.add(Calendar.DATE, 1);
            mCalendarMonth.setText(res.getStringArray(R.array.Mob_months)[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) );
            String day = res.getStringArray(R.array.Mob_days)[dayOfWeek] + " " + calendar.get(Calendar.DAY_OF_MONTH);
            dayLabels[i] = day;
            dateObject.addDay(i, calendar.get(Calendar.DAY_OF_WEEK), res.getStringArray(R
                    .array.Mob_days)[dayOfWeek], calendar.get(Calendar.DAY_OF_MONTH), calendar
                    .get(Calendar.MONTH), calendar.get(Calendar.YEAR));
            // Entries 1 to 3 (today and the next two days) fill selected slots 0 to 2. A slot is
            // enabled only on a weekday in the current month, so when today is the last day of the
            // month the next two slots are disabled.
            if (i < 4) {
                Day d = dateObject.getDay("" + i);
                dateObject.addSelectedDay("" + (i - 1), d);
                if (d.getPos() != Calendar.SUNDAY && d.getPos() != Calendar.SATURDAY && d.getMonth() == dateObject.month) {
                    d.setDisabled(false);
                } else {
                    d.setDisabled(true);
                }
            }
            // Wraps Saturday (7) to Sunday (1) so dayOfWeek matches the next calendar day on the
            // following step.
            if (dayOfWeek == Calendar.SATURDAY) {
                dayOfWeek = Calendar.SUNDAY;
            } else
                dayOfWeek++;
        }
        RecyclerAdapter adapter = new RecyclerAdapter(getContext(), dayLabels, dateObject);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        // When scrolling stops, the first visible entry becomes the reference: the month label
        // follows the day after it, the three grid columns are reloaded from the next three
        // entries, and the strip snaps back to it.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int firstVisibleView = mLinearLayoutManager.findFirstVisibleItemPosition();
                    TextView firstView = (TextView) mLinearLayoutManager.findViewByPosition(firstVisibleView)
                            .findViewById(R.id.textViewSpinner);
                    firstView.setTextColor(res.getColor(R.color.color_dark_gray));
                    // The Day after the first visible entry is the first grid column; its year and
                    // month become dateObject's current month, which initSelectedDaysStatus then
                    // uses to disable days of other months.
                    Day d = dateObject.getDay("" + (firstVisibleView + 1));
                    dateObject.year = d.getYear();
                    dateObject.month = d.getMonth();
                    mCalendarMonth.setText(res.getStringArray(R.array.Mob_months)[dateObject.month] + " " + dateObject.year);
                    if (d.getPos() != Calendar.SUNDAY && d.getPos() != Calendar.SATURDAY) {
                        d.setDisabled(false);
                    } else {
                        d.setDisabled(true);
                    }

                    initSelectedDaysStatus(firstVisibleView);
                    onDayChanged();
                    // Smooth scrolling to the first visible position brings a partly hidden entry
                    // back into full view.
                    recyclerView.smoothScrollToPosition(firstVisibleView);
                }
            }
        });
        mCalendarMonth.setText(res.getStringArray(R.array.Mob_months)[dateObject.month] + " " + dateObject.year);
    }

    /**
     * Maps strip positions start + 1 to start + 3 onto selected slots 0 to 2 and recolours their
     * labels; with start 4, positions 5, 6 and 7 become slots 0, 1 and 2. findViewByPosition
     * returns null for positions not laid out, so those views must be on screen.
     */
    private void initSelectedDaysStatus(int start) {
        int slot = 0;
        for (int position = start + 1; position < start + 4; position++) {
            TextView txtView = (TextView) mLinearLayoutManager.findViewByPosition(position)
                    .findViewById(R.id.textViewSpinner);
            txtView.setTextColor(getResources().getColor(R.color.color_varhabitat));
            Day d = dateObject.getDay("" + position);
            dateObject.addSelectedDay("" + slot, d);
            // Weekend days and days outside dateObject.month are disabled and greyed; since month
            // was just taken from slot 0, only later slots can fall outside it.
            if (d.getPos() != Calendar.SUNDAY && d.getPos() != Calendar.SATURDAY && d.getMonth() == dateObject.month) {
                txtView.setTextColor(getResources().getColor(R.color.color_varhabitat));
                d.setDisabled(false);
            } else {
                txtView.setTextColor(getResources().getColor(R.color.color_dark_gray));
                d.setDisabled(true);
            }
            slot++;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews so no event reaches this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus, which afterViews registers. It closes the progress dialog that
     * postData opened; on success it returns to the previous screen, otherwise it shows the
     * server's message and stays on the form.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.AddClaimTaskDone event) {
        Toast.makeText(getContext(), event.status ? getString(R.string.Mob_synchronaze) : event.msg, Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
        if (event.status)
            getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * The camera starts only when some activity can handle the capture intent and the target file
     * was created; otherwise nothing happens. The file is shared through FileProvider, whose
     * authority must match a provider declared for the app, or getUriForFile throws.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.getMessage();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        BuildConfig.APPLICATION_ID + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp keeps names apart per second, and createTempFile also inserts random
        // characters before ".jpg". The DCIM/Camera directory must already exist, or
        // createTempFile throws IOException, which dispatchTakePictureIntent catches before
        // skipping the capture.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
}
