/*
 * Shows the tenant's claims as a horizontally paged carousel, with a details panel below that is
 * redrawn for whichever page is selected. afterViews reads the isHistory argument set by
 * newInstance, takes the history or active claim list from the shared locataire manager, and wires
 * the bottom button to either a quitus confirmation dialog or an add-follow-up dialog. The
 * follow-up dialog gathers a comment, a photo thumbnail or a copied file through activity results;
 * these are held in fragment fields until postData builds the upload request. Network outcomes
 * come back as EventBus events filtered by TAG, and text-to-speech reads the current comment aloud
 * once its engine has initialised.
 */
package fr.brarator.refacto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.ImageHelper;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.AttachementArrayAdapter;
import fr.brarator.refacto.adapters.ClaimMonitorAdapter;
import fr.brarator.refacto.adapters.FollowsAdapter;
import fr.brarator.refacto.configApp.ConfigFlags;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.models.FollowModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.claim_monitor_fragment)
public class ClaimMonitorFragment extends Fragment {
    public final static float BIG_SCALE = 1.0f;
    public final static float DIFF_SCALE = 0.3f;
    public final static float SMALL_SCALE = 0.7f;
    /**
     * Names this screen: only network events whose destination matches it, ignoring case, are
     * shown here, and it also labels the Volley error listener used for attachment downloads.
     */
    public static String TAG = "ClaimMonitorFragment";

    /**
     * Holds one page per entry of claimList, so its current item is the index used by mapData,
     * postData and the quitus request.
     */
    @ViewById(R.id.claim_monitor_pager)
    ViewPager viewPager;
    @ViewById(R.id.action_bar_title)
    TextView mTitle;
    @ViewById(R.id.left_nav)
    ImageButton leftNav;
    @ViewById(R.id.right_nav)
    ImageButton rightNav;


    /**
     * Receives the layout_transition animation on each mapData call, so the panel animates
     * whenever the selected claim changes.
     */
    @ViewById(R.id.claim_monitor_details)
    LinearLayout claimMonitorDetailsLayout;


    @ViewById(R.id.claim_monitor_details_img)
    ImageView claimMonitorDetailsLayoutImg;
    @ViewById(R.id.claim_monitor_details_statement_label)
    TextView claimStatLabel;

    @ViewById(R.id.claim_monitor_details_comment_label)
    TextView claimCommentLabel;

    @ViewById(R.id.claim_monitor_details_availability_label)
    TextView claimAvailableLabel;

    @ViewById(R.id.claim_monitor_details_availability)
    TextView claimAvailableDetailLabel;

    @ViewById(R.id.claim_monitor_details_statement)
    TextView mStatement;
    @ViewById(R.id.claim_monitor_details_comment)
    TextView mComment;
    @ViewById(R.id.claim_monitor_details_attachments)
    ListView mAttachments;
    @ViewById(R.id.claim_monitor_details_attachments_label)
    TextView mAttachmentsLabel;

    /**
     * Bound to the same view id as claimAvailableDetailLabel; mapData writes the availability text
     * through this field while makupView colours it through the other.
     */
    @ViewById(R.id.claim_monitor_details_availability)
    TextView mAvailability;
    @ViewById(R.id.claim_monitor_details_company_name)
    TextView mCompanyName;
    @ViewById(R.id.claim_monitor_details_ug_name)
    TextView mUgName;
    @ViewById(R.id.claim_monitor_details_ug_address)
    TextView mUgAddress;
    @ViewById(R.id.claim_monitor_details_cc_name)
    TextView mCcName;
    @ViewById(R.id.claim_monitor_details_cc_phone)
    TextView mCcPhone;

    @ViewById(R.id.claim_monitor_details_follows)
    ListView mFollows;
    @ViewById(R.id.claim_monitor_details_follows_label)
    TextView mFollowsLabel;
    @ViewById(R.id.customer_support_title)
    TextView customer_support_titleLabel;


    /**
     * Shown only when the display_CHARGE_CLIENTELE_VIEW flag is set, as decided in makupView.
     */
    @ViewById(R.id.layout_prise_encompte)
    LinearLayout layoutPriseCharge;


    /**
     * This is a button, not a dialog: in history mode it opens the quitus confirmation, otherwise
     * it is relabelled and opens the add-follow-up dialog.
     */
    @ViewById(R.id.claim_monitor_validate_quitus)
    Button quitusDialog;

    @ViewById(R.id.tts_img)
    ImageView ttsImg;

    /**
     * Set to the claim count in afterViews; being static, it holds the count from whichever
     * instance ran afterViews last.
     */
    public static int PAGES = 0;
    public static int FIRST_PAGE = 0;

    private boolean isHistory;
    /**
     * Same reference the manager returns; list positions correspond one to one with pager pages,
     * so any index taken from viewPager is used directly here.
     */
    private ArrayList<ClaimModel> claimList;
    public ClaimMonitorAdapter adapter;

    /**
     * The three request codes let onActivityResult tell camera, gallery and file-picker results
     * apart; any other code falls into its error toast.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;

    /**
     * Static, so it is shared by every instance; it is set from a picked picture or file and
     * cleared by the remove-file handlers.
     */
    private static Uri fileUri = null;
    /**
     * The thumbnail that postData uploads under the key claim_img.jpeg; it is reset to null each
     * time the follow-up dialog opens.
     */
    Bitmap bitmap;
    /**
     * These four point at views inside the most recently opened follow-up dialog and stay null
     * until that dialog has been opened once; onActivityResult and the remove-file handlers write
     * into them.
     */
    EditText mCommentClaim;
    ImageView mCameraImg;
    TextView mAttachedFileName;
    LinearLayout mAttachedFileLayout;
    /**
     * The copy made by FileHelper of a picked file; postData attaches it keyed by its own name.
     */
    File attachedFile;
    /**
     * Prefixed with "file:" by createImageFile so that Uri.parse in onActivityResult yields a file
     * URI pointing at the camera's output.
     */
    private String mCurrentPhotoPath;


    private TextToSpeech textToSpeech;
    /**
     * Becomes true only inside the engine's init callback, whatever status that callback reports;
     * until then speakOut does nothing.
     */
    private boolean ready;

    Map<String, String> paramsAttachements;


    /**
     * Returns the generated subclass with isHistory stored in the arguments Bundle, which
     * afterViews reads back; arguments are kept by the framework when the fragment is recreated,
     * so the mode survives that.
     */
    public static ClaimMonitorFragment_ newInstance(boolean isHistory) {
        ClaimMonitorFragment_ fragment = new ClaimMonitorFragment_();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isHistory", isHistory);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice, and afterViews can run again when the view is recreated; onDestroyView undoes the
     * registration. The method also requires a non-empty claim list, because mapData(0) at the end
     * reads the first entry.
     */
    @AfterViews
    public void afterViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Built on the application context; the init callback sets the language and flips ready,
        // so speech is only possible after that asynchronous step.
        textToSpeech = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                setTextToSpeechLanguage();

            }

        });


        // getArguments() is non-null only when the fragment was created through newInstance.
        isHistory = getArguments().getBoolean("isHistory");

        if (isHistory) {
            // Uses the configured title when one exists and falls back to the string resource; the
            // "%1$s" placeholder is removed, so a title of "Requests %1$s" becomes "Requests ".
            String titleBtnHistoDemande = Constants.configFlags.title_HISTO_DEMANDE == null ? getResources().getString(R.string.Mob_history_my_requests) : Constants.configFlags.title_HISTO_DEMANDE;
            titleBtnHistoDemande = titleBtnHistoDemande.replace("%1$s", "");
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(titleBtnHistoDemande));

            // History mode: the quitus button sends, for the claim on screen, whether the visit
            // took place and whether the problem was solved.
            claimList = BraratorLocataireManager.getInstance().getClaimsHistory();

            quitusDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog is built on every tap, so switch states never carry over from
                    // a previous opening.
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_quitus_confirmation);

                    ImageView cancelImg = (ImageView) dialog.findViewById(R.id.dialog_quitus_cancel_img);
                    cancelImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_quitus_cancel_btn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button validateBtn = (Button) dialog.findViewById(R.id.dialog_quitus_validate_btn);
                    validateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestQueue requestQueue = Volley.newRequestQueue(getContext());

                            // The claim is picked at validation time from the pager's current
                            // page, not at the moment the dialog opened.
                            ClaimModel model = claimList.get(viewPager.getCurrentItem());

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("idDemand", model.getID_DEMANDE());
                            params.put("idUser", model.getID_CURRENT_USER());
                            // String.valueOf turns each switch state into "true" or "false" for
                            // the form parameters.
                            params.put("rdvDone", String.valueOf(((Switch) dialog.findViewById(R.id.switch_intervention_confirm)).isChecked()));
                            params.put("problemSolved", String.valueOf(((Switch) dialog.findViewById(R.id.switch_problem_solved)).isChecked()));

                            // A new request queue is created per validation; the reply is handled
                            // by the sendQuitusTaskDone subscriber below when it is addressed to
                            // TAG.
                            requestQueue.add(NetworkTasks.sendQuitus(params));
                            dialog.dismiss();
                        }
                    });


                    // Clears the same fragment-level attachment state as deleteAttachementFile,
                    // and does nothing if no file is attached.
                    ImageButton btn = (ImageButton) dialog.findViewById(R.id.add_claim_remove_file_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (attachedFile != null) {
                                attachedFile = null;
                                fileUri = null;
                                mAttachedFileName.setText("");
                                mAttachedFileLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    dialog.show();
                }
            });

        } else {

            String titleBtnSuiviDemande = Constants.configFlags.title_SUIVI_DEMANDE == null ? getResources().getString(R.string.Mob_monitoring_my_requests) : Constants.configFlags.title_SUIVI_DEMANDE;
            titleBtnSuiviDemande = titleBtnSuiviDemande.replace("%1$s", "");

            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(titleBtnSuiviDemande));
            // Active mode: the button becomes "add follow-up" and posts a comment with an optional
            // photo or file.
            claimList = BraratorLocataireManager.getInstance().getClaims();
            quitusDialog.setText(getString(R.string.Mob_add_followup_title));
            // Replaces the shared Constants.configFlags with a freshly initialised one before
            // display_AJOUTER_SUIVI_BUTON is read; the title above was read from the flags object
            // in place before this replacement.
            Constants.configFlags = new ConfigFlags();
            Constants.configFlags.init(getActivity());

            quitusDialog.setVisibility(Constants.configFlags.display_AJOUTER_SUIVI_BUTON ? View.VISIBLE : View.GONE);
            quitusDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_claim_monitor);

                    ImageView cancelImg = (ImageView) dialog.findViewById(R.id.dialog_quitus_cancel_img);
                    cancelImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_quitus_cancel_btn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button validateBtn = (Button) dialog.findViewById(R.id.dialog_quitus_validate_btn);
                    validateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty comment only shows a toast and leaves the dialog open; a
                            // photo or file alone is not enough to send.
                            if (TextUtils.isEmpty(mCommentClaim.getText().toString())) {
                                Toast.makeText(getContext(), getString(R.string.comment_required), Toast.LENGTH_LONG).show();
                            } else {
                                // Sends for the claim on the current page, then closes the dialog;
                                // the outcome arrives later through the NetworkTaskDone
                                // subscriber.
                                postData(viewPager.getCurrentItem());
                                dialog.dismiss();
                            }
                        }
                    });
                    Button mAttachedFileBtn = (Button) dialog.findViewById(R.id.add_claim_attached_file_button);
                    mAttachedFileBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFileDialog();
                        }
                    });
                    Button mCameraBtn = (Button) dialog.findViewById(R.id.add_claim_camera_button);
                    mCameraBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectImage();
                        }
                    });


                    // These fields are reassigned to this dialog's views on every opening, so
                    // activity results and remove-file taps update the dialog opened most
                    // recently.
                    mCameraImg = (ImageView) dialog.findViewById(R.id.add_claim_camera_img);
                    mAttachedFileName = (TextView) dialog.findViewById(R.id.add_claim_attached_file_name);
                    mAttachedFileLayout = (LinearLayout) dialog.findViewById(R.id.add_claim_attached_file_layout);
                    mCommentClaim = (EditText) dialog.findViewById(R.id.add_claim_comment);
                    // A new follow-up starts without the photo or file of the previous one.
                    bitmap = null;
                    attachedFile = null;

                    ImageButton btn = (ImageButton) dialog.findViewById(R.id.add_claim_remove_file_btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (attachedFile != null) {
                                attachedFile = null;
                                fileUri = null;
                                mAttachedFileName.setText("");
                                mAttachedFileLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    dialog.show();
                }
            });
        }

        PAGES = claimList.size();
        // Uses the child fragment manager because the pages are fragments nested inside this one;
        // the adapter receives isHistory but not claimList.
        adapter = new ClaimMonitorAdapter(getContext(), getChildFragmentManager(), isHistory);

        // Keeps up to four pages on each side alive, so the neighbours made visible by the
        // negative margin are already built.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(FIRST_PAGE);

        final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        final int width = displayMetrics.widthPixels;
        // Negative margin lets the neighbouring pages show beside the current one
        viewPager.setPageMargin(-(width / 3 + 50));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each page selection, by swipe or by the arrow buttons, redraws the details panel for
            // that claim.
            @Override
            public void onPageSelected(int index) {
                System.out.println("Index : " + index);
                mapData(index);
            }
        });
        viewPager.getCurrentItem();

        // Steps back one page but never below 0; at page 0 it simply re-selects the same page.
        leftNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = viewPager.getCurrentItem();
                if (tab > 0) {
                    tab--;
                    viewPager.setCurrentItem(tab);
                } else if (tab == 0) {
                    viewPager.setCurrentItem(tab);
                }
            }
        });

        // There is no upper check here, because ViewPager clamps an index past the last page to
        // the last page.
        rightNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = viewPager.getCurrentItem();
                tab++;
                viewPager.setCurrentItem(tab);
            }
        });
        // Setting the adapter does not fire onPageSelected for the first page, so the details for
        // page 0 are drawn explicitly.
        mapData(0);

        ttsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakOut();
            }
        });
        makupView();
    }

    /**
     * Applies the custom colours: the labels use demandAllBgColor unless it is 0, in which case
     * they fall back to folderColorText. For example, a demandAllBgColor of 0 gives the labels
     * folderColorText.
     */
    public void makupView(){
        int colorDemandAllBg = Constants.customColor.demandAllBgColor;
        int colorAppBtnActionBg = Constants.customColor.appColorActionBtnBg;
        int appColorCancelBtnBg = Constants.customColor.appColorCancelBtnBg;
        int colorFolderText = colorDemandAllBg == 0 ? Constants.customColor.folderColorText : colorDemandAllBg;

        claimStatLabel.setTextColor(colorFolderText);
        claimCommentLabel.setTextColor(colorFolderText);
        claimAvailableLabel.setTextColor(colorFolderText);
        claimAvailableDetailLabel.setTextColor(colorFolderText);

        quitusDialog.setBackgroundColor(colorAppBtnActionBg);
        // The flags are rebuilt again here before display_CHARGE_CLIENTELE_VIEW is read, which
        // toggles both the support title and its section together.
        Constants.configFlags = new ConfigFlags();
        Constants.configFlags.init(getActivity());

        customer_support_titleLabel.setVisibility(Constants.configFlags.display_CHARGE_CLIENTELE_VIEW ?  View.VISIBLE :  View.GONE);
        layoutPriseCharge.setVisibility(Constants.configFlags.display_CHARGE_CLIENTELE_VIEW ?  View.VISIBLE :  View.GONE);

    }

    /**
     * Bound by AndroidAnnotations to a view with this id in the fragment's own layout. It clears
     * the file, the shared URI and the name label, but leaves bitmap untouched, so a chosen photo
     * is still sent.
     */
    @Click(R.id.add_claim_remove_file_btn)
    public void deleteAttachementFile() {
        if (attachedFile != null) {
            attachedFile = null;
            fileUri = null;
            mAttachedFileName.setText("");
            mAttachedFileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offers three items at indices 0, 1 and 2: index 0 starts the camera, index 1 opens the
     * gallery, and Cancel at index 2 starts nothing.
     */
    private void selectImage() {
        Resources res = getResources();
        CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_to_my_claim);
        builder.setIcon(R.drawable.camera_icon);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // An IOException from the camera setup is only printed, so the user sees no
                    // feedback in that case.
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
     * Only proceeds when some activity can handle the capture intent. The camera writes the full
     * image to the URI given as EXTRA_OUTPUT, which is why onActivityResult reads
     * mCurrentPhotoPath rather than the result Intent.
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
                // The URI comes from a second createImageFile call, which also resets
                // mCurrentPhotoPath, so the path read later matches the file handed to the camera.
                // The authority must equal a FileProvider declared with application id plus
                // ".provider".
                Uri photoURI = FileProvider.getUriForFile(getActivity(), BuildConfig.APPLICATION_ID + ".provider", createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }
    }

    /**
     * Creates the file in the app's external pictures directory. createTempFile inserts random
     * digits between the "JPEG_yyyyMMdd_HHmmss_" prefix and ".jpg", so two captures within the
     * same second still get distinct names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when external storage is unavailable;
        // File.createTempFile then falls back to the default temporary directory.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    /**
     * Only apps that declare this action can answer, and the chooser lists them; the result comes
     * back under REQUEST_CODE_SELECT_FILE, where the content is copied.
     */
    private void openFileDialog() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "*/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_FILE);
    }

    /**
     * The result returns under REQUEST_CODE_SELECT_PICTURE and is turned into a thumbnail in
     * onActivityResult.
     */
    private void openPictureDialog() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }

    /**
     * Reads aloud the comment of the claim currently on screen and also shows it as a toast;
     * QUEUE_FLUSH cuts off anything still being spoken, and each call gets a random utterance id.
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
     * ready is set even if the language cannot be applied, because the result of setLanguage is
     * not checked.
     */
    private void setTextToSpeechLanguage() {
        textToSpeech.setLanguage(Locale.FRANCE);
        ready = true;
    }

    /**
     * Redraws every detail field for claimList at index idClam. The statement is the "concerns"
     * label plus either the nature, followed by the motif when present, or the translated comment.
     * For example, nature "Plumbing" with motif "Leak" gives "<concerns>:\nPlumbing \n<for> :
     * \nLeak".
     */
    private void mapData(int idClam) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.layout_transition);
        claimMonitorDetailsLayout.setAnimation(animation);
        claimMonitorDetailsLayoutImg.setAnimation(animation);
        String commentDetailsTxt = getResources().getString(R.string.Mob_your_claim_concerns) + ":";

        // Attachments start hidden each time, so a claim without attachments never shows the
        // previous claim's list.
        mAttachmentsLabel.setVisibility(View.GONE);
        mAttachments.setVisibility(View.GONE);

        ClaimModel cm = claimList.get(idClam);

        if (cm.getNature() != null && !cm.getNature().isEmpty()) {
            commentDetailsTxt = commentDetailsTxt + "\n" + cm.getNature();

            // When the nature is present, getMOTIF() must be non-null because it is read without a
            // null check.
            if (!cm.getMOTIF().isEmpty()) {
                commentDetailsTxt = commentDetailsTxt + " \n" + getResources().getString(R.string.Mob_for) + " : \n" + traduireMsg(cm.getMOTIF(), cm);
            }
        } else {
            commentDetailsTxt = commentDetailsTxt + "\n" + traduireMsg(cm.getCOMMENT(), cm);

        }

        if (claimList.get(idClam).getAttachements() != null) {
            int size = claimList.get(idClam).getAttachements().size();
            mAttachmentsLabel.setVisibility(View.VISIBLE);
            mAttachments.setVisibility(View.VISIBLE);

            // Display names are the part after the first "-" of the stored file name
            ArrayList<String> list = new ArrayList<String>();
            // Only names containing "-" are listed, and index 1 of the split is kept:
            // "123-report.pdf" shows "report.pdf", while "a-b-c.pdf" splits into a, b and c.pdf
            // and shows only "b".
            for (int i = 0; i < size; i++) {
                if (i < size && claimList.get(idClam).getAttachements() != null) {
                    if (claimList.get(idClam).getAttachements().get(i).getNOM().contains("-")) {
                        list.add(claimList.get(idClam).getAttachements().get(i).getNOM().split("-")[1]);
                    }
                }
            }
            AttachementArrayAdapter adapter = new AttachementArrayAdapter(getContext(), R.layout.attachement_list_adapter, list);
            mAttachments.setAdapter(adapter);

            BraratorManager.getInstance();

            // Tapping a row downloads the attachment through a multipart request that carries the
            // session and server ids plus the selected contract's id; success is handed to
            // NetworkTasks with the row position, and failures go to the TAG error listener.
            mAttachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    paramsAttachements = new HashMap<String, String>();
                    // Reads the contract at the manager's current contract position, so the tenant
                    // and its contract list must already be loaded.
                    paramsAttachements.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

                    RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                    BraratorManager manager = BraratorManager.getInstance();

                    requestQueue.add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + claimList.get(idClam).getAttachements().get(position).getNOM(), manager.getPhpSessId(), manager.getServerId(),
                            NetworkTasks.SuccessResponseForDownloadingAttachements(String.valueOf(position), getActivity()), RequestHandler.errorListener(TAG), paramsAttachements, null, null));
                }
            });

        } else {
            mAttachmentsLabel.setVisibility(View.GONE);
            mAttachments.setVisibility(View.GONE);
        }
        mStatement.setText(commentDetailsTxt);
        // The translated comment placed here is also the text that speakOut reads.
        mComment.setText(traduireMsg(cm.getCOMMENT(), cm));

        String textAvailibilities = "";

        // The availability text holds ";"-separated entries of the form date_hours. "D1_H1;D2_H2"
        // gives dates [D1, D2] and hours [H1, H2]; entries without "_" are skipped, and any
        // segment after a second "_" is dropped.
        if (cm.getAVAILABILITY() != null) {
            String newAvailability[] = cm.getAVAILABILITY().split(";");
            ArrayList<String> dates = new ArrayList<String>();
            ArrayList<String> hours = new ArrayList<String>();

            for (String availability : newAvailability) {
                if (availability.contains("_")) {
                    dates.add(availability.split("_")[0]);
                    hours.add(availability.split("_")[1]);
                }

            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-m-d");
            SimpleDateFormat sdfFR = new SimpleDateFormat("dd/mm/yyyy");

            // Each date is parsed with the first pattern and formatted with the second, then its
            // hours are appended. An exception stops the loop silently, keeping only the lines
            // built before the failing entry.
            try {
                for (int i = 0; i < dates.size(); i++) {
                    textAvailibilities += sdfFR.format(sdf.parse(dates.get(i))) + " " + hours.get(i) + "\n";
                }
            } catch (Exception e) {
            }

        }

        mAvailability.setText(textAvailibilities);
        mCompanyName.setText(cm.getSOC_LIBELLE());
        mUgName.setText(cm.getUG_LIBELLE());
        mUgAddress.setText(cm.getUG_ADDRESS());
        mCcName.setText(cm.getCC_NAME());
        mCcPhone.setText(cm.getCC_PHONE());

        mFollowsLabel.setVisibility(View.GONE);
        mFollows.setVisibility(View.GONE);

        // The label and list are shown whenever follows is non-null, including for an empty list.
        if (cm.getFollows() != null && cm.getFollows().size() >= 0) {
            mFollowsLabel.setVisibility(View.VISIBLE);
            mFollows.setVisibility(View.VISIBLE);

            ArrayList<String> followStrings = new ArrayList<String>();
            HashSet<String> uniqueStrings = new HashSet<>();

            ArrayList<String> toSort = new ArrayList<>();
            ArrayList<FollowModel> followsList = new ArrayList<FollowModel>();
            // Null entries are logged and skipped. Each non-null model is added to followsList,
            // which is re-sorted after every addition, so every FollowModel must have a non-null
            // comparable date.
            for (FollowModel followModel : cm.getFollows()) {
                if (followModel != null) {
                    String comment = followModel != null ? followModel.toString() : null;
                    followStrings.add(comment);
                    uniqueStrings.addAll(followStrings);
                    followStrings.clear();
                    followStrings.addAll(uniqueStrings);

                    Collections.sort(followStrings);

                    followsList.add(followModel);
                    // Most recent follow-up first
                    Collections.sort(followsList, new Comparator<FollowModel>() {
                        @Override
                        public int compare(FollowModel lhs, FollowModel rhs) {
                            return rhs.getDate().compareTo(lhs.getDate());
                        }
                    });
                }
                else{
                    Log.e("commentaire","est null");
                }
            }
            // Set after the loop, so an empty list shows no rows rather than the previous claim's.
            FollowsAdapter adapter = new FollowsAdapter(getContext(), followsList);
            mFollows.setAdapter(adapter);
        } else {
            mFollowsLabel.setVisibility(View.GONE);
            mFollows.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK results are handled, so cancelled captures or picks change nothing and show
     * no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA_CAPTURE:
                    try {
                        // The thumbnail is read back from the file the camera wrote; the success
                        // toast below appears even if this read fails, because the exceptions are
                        // caught before it.
                        bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                        mCameraImg.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_SELECT_PICTURE:
                    try {
                        // Any failure here, including a null Intent or null data, is caught and
                        // printed, and the success toast is still shown.
                        fileUri = data.getData();
                        bitmap = ImageHelper.getThumbnail(fileUri, getContext());
                        mCameraImg.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_picture_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_SELECT_FILE:
                    fileUri = data.getData();
                    // Copies the picked content into the data folder under the URI's last path
                    // segment, which is what is displayed and used as the upload key.
                    try {
                        attachedFile = FileHelper.copyToDataFolder(getContext(), fileUri);
                    } catch (IOException e) {
                        // On a failed copy the toast is shown and break skips updating the file
                        // name and layout.
                        Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mAttachedFileName.setText(attachedFile.getName());
                    mAttachedFileLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_file_added_to_a_claim), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    Toast.makeText(getContext(), getResources().getString(R.string.Mob_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the follow-up for the claim at pagerPos, sending the comment and the request id as
     * fields, the photo under claim_img.jpeg, and the copied file under its own name. The fields
     * are not cleared afterwards; the reset happens when the dialog opens again.
     */
    @SuppressLint("ShowToast")
    private void postData(int pagerPos) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("comments", mCommentClaim.getText().toString());
        params.put("idDemand", claimList.get(pagerPos).getID_DEMANDE());

        Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
        if (bitmap != null) {
            bitmaps.put("claim_img.jpeg", bitmap);
        }

        Map<String, File> files = new HashMap<String, File>();
        if (attachedFile != null) {
            files.put(attachedFile.getName(), attachedFile);
        }

        // A new queue is created per send; the outcome is handled by the NetworkTaskDone
        // subscriber when it is addressed to TAG.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.sendClaimFollow(params, bitmaps, files));

    }

    /**
     * Pairs with the registration in afterViews; after this call, events arriving for this screen
     * are no longer delivered, so no toast is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // Replaces the English text of pending update requests with a French message
    public String traduireMsg(String entry, ClaimModel element) {
        if (element.getTEMP_DEMAND().equalsIgnoreCase("1")) {
            if (entry.contains("A claim for updating the insurance or insurer, using web services")) {
                entry = "Une demande de mise à jour de votre contrat d’assurance est en cours";
            } else if (entry.contains("an update your contact information request")) {
                entry = "une demande de mise à jour de vos coordonnées est en cours";
            } else if (entry.contains("an update your subscriptions request")) {
                entry = "une demande de mise à jour de vos abonnements est en cours";
            } else if (entry.contains("Asking for professional situation update")) {
                entry = "une demande de mise à jour de votre situation professionnelle est en cours";

            } else if (entry.contains("an update your billing address request")) {
                entry = "une demande de mise à jour de votre adresse de facturation est en cours";

            } else {
                entry = "une demande de mise à jour est en cours";
            }

        }
        return entry;
    }

    /**
     * Reacts only to events addressed to TAG: a success shows the fixed confirmation message, and
     * a failure shows the generic error string.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            Toast.makeText(getActivity(), event.success ? "Votre suivi a bien été pris en compte et sera traité dans les meilleurs délais."
                    : getString(R.string.Mob_something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.sendQuitusTaskDone event) {
        // An empty message means the quitus was accepted.
        if (event.destination.equalsIgnoreCase(TAG)) {
            // A non-empty message is shown exactly as received, and msg must be non-null for
            // isEmpty to be called.
            Toast.makeText(getActivity(), event.msg.isEmpty() ? "Votre quitus a bien été pris en compte." : event.msg, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // An attachment that could not be fetched.
        if (event.destination.equalsIgnoreCase(TAG)) {
            // Shows the event's message as given, with no prefix or fallback text.
            Toast.makeText(getActivity(), event.msg, Toast.LENGTH_LONG).show();
        }
    }
}
