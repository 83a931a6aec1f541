/*
 * Runs the tenant's home screen. After view injection it registers on the event bus, styles the
 * screen from the shared customization constants, and queues network requests for whatever data
 * the shared BraratorLocataireManager has not cached yet. When the tenant is already cached,
 * initView builds the screen at once. Otherwise the progress indicator stays up until a
 * NetworkTaskStatus event addressed to TAG either calls initView or offers a retry. initView fills
 * the contract spinner, the greeting and the balance area; initPaymentBtn reads the selected
 * contract from the manager's contract position. Menu tiles switch screens by posting
 * ChangeFragment events, and each tile first checks that the data it needs has loaded.
 */
package fr.brarator.refacto.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.ar.AugmentedRealityActivity;
import fr.brarator.refacto.configApp.ConfigFlags;
import fr.brarator.refacto.dialogs.PaymentDialog_;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.BailModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.PoiModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.Logr;
import fr.brarator.refacto.utils.NetworkUtils;
import fr.brarator.refacto.views.RoundImage.RoundedTransformationBuilder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends Fragment {
    /**
     * Also works as a routing key: both onEvent handlers act only on events whose destination
     * equals this value, ignoring case.
     */
    public static String TAG = "DashboardFragment";
    @ViewById(R.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;
    @ViewById(R.id.payment_layout)
    public RelativeLayout paymentLayout;
    @ViewById(R.id.payment_title)
    public TextView paymentTitle;
    @ViewById(R.id.socity_btn)
    public Button btn_Socom;
    /**
     * Static, so every instance shares it; initPaymentBtn sets it to the id of the currently
     * selected contract.
     */
    public static String idContrat;
    @ViewById(R.id.payment_btn)
    public Button payment_btn;

    @ViewById(R.id.userName)
    public TextView userName;
    @ViewById(R.id.userImg)
    public ImageView userImg;
    @ViewById(R.id.balance)
    public TextView balance;

    @ViewById(R.id.contacts)
    public Button myContacts;

    @ViewById(R.id.dash_progress)
    public LinearLayout dashProgress;

    private Animation slideBootom;

    @ViewById(R.id.layoutFolder)
    public LinearLayout layoutFolder;
    @ViewById(R.id.layoutDemand)
    public LinearLayout layoutDemand;
    @ViewById(R.id.layoutDoc)
    public LinearLayout layoutDoc;
    @ViewById(R.id.layoutContact)
    public LinearLayout layoutContact;

    @ViewById(R.id.imgFolder)
    public ImageView imgFolder;
    @ViewById(R.id.imgDemand)
    public ImageView imgDemand;
    @ViewById(R.id.imgDoc)
    public ImageView imgDoc;
    @ViewById(R.id.imgContact)
    public ImageView imgContact;

    @ViewById(R.id.textFolder)
    public TextView txtFolder;
    @ViewById(R.id.textDemand)
    public TextView txtDemand;
    @ViewById(R.id.textDoc)
    public TextView txtDoc;
    @ViewById(R.id.textContact)
    public TextView txtContact;

    @ViewById(R.id.contratSpinner)
    public AppCompatSpinner contratSpinner;
    @ViewById(R.id.icon_spin)
    public ImageView imgSpin;

    /**
     * Taken from the singleton in onCreate, which runs before afterViews, so loadData and initView
     * can read it.
     */
    private BraratorLocataireManager braratorManager;
    @ViewById(R.id.containerLayout)
    public RelativeLayout containerLayout;
    /**
     * Not injected: afterViews looks it up in the host activity's layout, so that layout must
     * contain dash_view_poi.
     */
    public Button viewPoi;
    /**
     * Recomputed on every initPaymentBtn call from the payment mode and then from the sign of the
     * balance; decides whether payment_btn is visible.
     */
    private boolean showPayBtn = false;
    /**
     * Index of the last spinner selection; it stays 0 until onItemSelected runs in this instance.
     */
    public int positionSpinner;
    SharedPreferences myPreference;
    /**
     * Name of the private SharedPreferences file where the selection listener writes the key
     * "spinnerPosition".
     */
    String MY_PREFERENCE = "my_preference";
    public String positionSpinnerST;
    ArrayList<PoiModel> listPoi;
    ArrayList<BailModel> BailModels;
    ContratModel contratModel;

    public static DashboardFragment_ newInstance() {
        DashboardFragment_ fragment = new DashboardFragment_();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        braratorManager = BraratorLocataireManager.getInstance();
    }

    @AfterViews
    public void afterViews() {
        // Checked before registering because this runs every time the views are injected, and
        // registering the same subscriber twice with EventBus throws. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Asks subscribers to set the tab title for index 0 whenever this screen's views are
        // created.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(0));
        loadData();
        // Builds listPoi before the click listener below can read it.
        initPoiData();
        // The lookup goes through getActivity(), so it returns a view outside this fragment's own
        // layout.
        viewPoi = (Button) getActivity().findViewById(R.id.dash_view_poi);
        viewPoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AugmentedRealityActivity.class);
                // Passes the point list built by initPoiData, which must run before this click
                // can happen.
                intent.putExtra("poi", listPoi);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, so events that arrive after the views are
        // gone do not touch stale views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the background, then requests only what the manager lacks, so a retry refetches just
     * the missing items.
     */
    private void loadData() {


        // Zero means "not configured". An image resource wins; otherwise homeBgColor is used if
        // nonzero, else appColorBg. For example, image 0 and homeBgColor 0 give appColorBg.
        if (Constants.customImage.appFondHomeImage == 0) {
            if (Constants.customColor.homeBgColor == 0)
                containerLayout.setBackgroundColor(Constants.customColor.appColorBg);
            else
                containerLayout.setBackgroundColor(Constants.customColor.homeBgColor);
        } else {
            containerLayout.setBackgroundResource(Constants.customImage.appFondHomeImage);
        }


        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        dashProgress.setVisibility(View.VISIBLE);
        // Kept hidden until initView shows it, so no stale balance appears while loading.
        paymentLayout.setVisibility(View.INVISIBLE);
        // Without a cached tenant the screen waits; initView then runs only from onEvent, when a
        // NetworkTaskStatus with status true and destination TAG arrives.
        if (braratorManager.getTenant() == null)
            requestQueue.add(NetworkTasks.getContractsResquest());
        else
            initView();
        if (braratorManager.getTypeContracts() == null)
            requestQueue.add(NetworkTasks.getContractEmployementTypeRequest());
        if (braratorManager.getCategories() == null)
            requestQueue.add(NetworkTasks.getSocioProfessionalCategoryRequest());
        if (braratorManager.getCivilities() == null)
            requestQueue.add(NetworkTasks.getCivilityRequest());
        if (braratorManager.getKinshipTies() == null)
            requestQueue.add(NetworkTasks.getKinshipRequest());
        if (braratorManager.getContractLeaseModel() == null)
            requestQueue.add(NetworkTasks.getContractsLeases());
        if (braratorManager.getMultiContrateModel() == null)
            requestQueue.add(NetworkTasks.getMultiContrat());

        if (braratorManager.getDocModel() == null)
            requestQueue.add(NetworkTasks.getDocuementsRequest());
        if (BraratorLocataireManager.getInstance().getClaims() == null)
            requestQueue.add(NetworkTasks.getClaimRequest());
        if (BraratorLocataireManager.getInstance().getClaimCategoryModelsObject() == null)
            requestQueue.add(NetworkTasks.getClaimCategorieRequest());
    }

    /**
     * Needs a non-null tenant; both callers reach it only after the tenant is cached or a success
     * event arrives.
     */
    private void initView() {
        dashProgress.setVisibility(View.INVISIBLE);

        containerLayout.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.VISIBLE);
        // Wraps the tenant's contracts in a new list for the adapter; spinner position i matches
        // index i in getContrats(), which initPaymentBtn relies on.
        ArrayList<ContratModel> list = new ArrayList<>(braratorManager.getTenant().getContrats());
        SpinAdapter<ContratModel> adp = new SpinAdapter<>(getContext(), R.layout.simple_spinner_item, list);

        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setSelection(0);
        contratSpinner.setAdapter(adp);
        contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logr.d(TAG, "item selected" + position);
                // Saves the chosen index under "spinnerPosition", then stores it in the manager
                // before initPaymentBtn, which reads that position to pick the contract.
                myPreference = getActivity().getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPreference.edit();
                positionSpinner = contratSpinner.getSelectedItemPosition();
                editor.putInt("spinnerPosition", positionSpinner);
                // commit() writes synchronously, so the saved value is on disk before the balance
                // is redrawn.
                editor.commit();
                braratorManager.setContractPosition(position);
                initPaymentBtn();
                // The returned value is not used here.
                getPositionSpinner();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        makeupView();
        // Draws the balance for the manager's current contract position, which may come from an
        // earlier selection because the listener has not necessarily fired yet.
        initPaymentBtn();
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(50f)
                .oval(false)
                .build();

        // Picasso loads asynchronously, applying a 50dp corner rounding that is not oval.
        Picasso.with(getContext())
                .load(braratorManager.getTenant().getAvatarUrl())
                .transform(transformation)
                .into(userImg);


        // Runs right after the load is queued, before the avatar can arrive, so a default user
        // icon fills an empty view meanwhile.
        if (userImg.getDrawable() == null)
            userImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.utilisateur));


        initPermission();
    }

    //region Initialization

    public void makeupView() {

        // Creates and initializes the shared flags lazily from the activity the first time any
        // code path here needs them.
        if (Constants.configFlags == null) {
            Constants.configFlags = new ConfigFlags();
            Constants.configFlags.init(getActivity());
        }

        userName.setText(Html.fromHtml("Bonjour," + "&#160;" + braratorManager.getTenant().getFirstName() + "&#160;" + braratorManager.getTenant().getLastName()));

        String nameUser = braratorManager.getTenant().getFirstName() + " " + braratorManager.getTenant().getLastName();
        // The greeting is two spans with separate colors: "Bonjour, " in the greeting color, then
        // "First Last" in the name color, appended to the same TextView.
        SpannableString wordBonjour = new SpannableString("Bonjour, ");
        wordBonjour.setSpan(new ForegroundColorSpan(Constants.customColor.homeLabelBonjourTextColor), 0, wordBonjour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.setText(wordBonjour);
        SpannableString wordName = new SpannableString(nameUser);
        wordName.setSpan(new ForegroundColorSpan(Constants.customColor.homeLabelNomPrenomTextColor), 0, wordName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.append(wordName);

        // Each tile is shown or removed with GONE, so hidden tiles take no space.
        layoutFolder.setVisibility(Constants.configFlags.display_MON_DOSSIER ? View.VISIBLE : View.GONE);
        layoutDemand.setVisibility(Constants.configFlags.display_MES_DEMANDES ? View.VISIBLE : View.GONE);
        layoutDoc.setVisibility(Constants.configFlags.display_MES_DOCUMENTS ? View.VISIBLE : View.GONE);
        layoutContact.setVisibility(Constants.configFlags.display_MES_CONTACTS ? View.VISIBLE : View.GONE);

        int colorIcon = Constants.customColor.homeColorIcon;
        // SRC_ATOP tints only the icon's opaque pixels, keeping its shape.
        imgContact.setColorFilter(colorIcon, PorterDuff.Mode.SRC_ATOP);
        txtContact.setTextColor(colorIcon);
        imgDoc.setColorFilter(colorIcon, PorterDuff.Mode.SRC_ATOP);
        txtDoc.setTextColor(colorIcon);
        imgDemand.setColorFilter(colorIcon, PorterDuff.Mode.SRC_ATOP);
        txtDemand.setTextColor(colorIcon);
        imgFolder.setColorFilter(colorIcon, PorterDuff.Mode.SRC_ATOP);
        txtFolder.setTextColor(colorIcon);
        int colorBgIcon = Constants.customColor.homeColorBgIcon;
        int colorBgBtnDossier = Constants.customColor.homeBtnDossierBgColor;
        int colorBgBtnDoc = Constants.customColor.homeBtnDocBgColor;
        int colorBgBtnContact = Constants.customColor.homeBtnContactBgColor;
        int colorBgBtnDemand = Constants.customColor.homeBtnDemandBgColor;

        // Only the documents tile's background type is checked; the other three are cast on the
        // assumption that they are the same kind. mutate() gives each view its own drawable state,
        // so recoloring does not leak to other views that use the same resource.
        if (layoutDoc.getBackground() instanceof GradientDrawable) {
            GradientDrawable bgShapeDoc = (GradientDrawable) layoutDoc.getBackground().mutate();
            // A tile-specific color applies when nonzero; otherwise the common colorBgIcon does.
            bgShapeDoc.setColor(colorBgBtnDoc != 0 ? colorBgBtnDoc : colorBgIcon);
            GradientDrawable bgShapeContact = (GradientDrawable) layoutContact.getBackground().mutate();
            bgShapeContact.setColor(colorBgBtnContact != 0 ? colorBgBtnContact : colorBgIcon);
            GradientDrawable bgShapeDossier = (GradientDrawable) layoutFolder.getBackground().mutate();
            bgShapeDossier.setColor(colorBgBtnDossier != 0 ? colorBgBtnDossier : colorBgIcon);
            GradientDrawable bgShapeDemand = (GradientDrawable) layoutDemand.getBackground().mutate();
            bgShapeDemand.setColor(colorBgBtnDemand != 0 ? colorBgBtnDemand : colorBgIcon);
        }

        int colorBgBtnPay = Constants.customColor.homeBtnPayBgColor;
        // Uses the screen's pay color when set, else the app-wide action button color.
        payment_btn.setBackgroundColor(colorBgBtnPay != 0 ? colorBgBtnPay : Constants.customColor.appColorActionBtnBg);
        paymentTitle.setTextColor(Constants.customColor.homeLabelMonSoldeTextColor);
        contratSpinner.setBackgroundColor(Constants.customColor.homeSpinnerBgColor);
        imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);

        txtFolder.setText(Constants.configFlags.title_MENU_DOSSIER);
        txtDemand.setText(Constants.configFlags.title_MENU_DEMANDES);
        txtDoc.setText(Constants.configFlags.title_MENU_DOCUMENTS);
        txtContact.setText(Constants.configFlags.title_MENU_CONTACTS);
    }

    /**
     * Uses the contract at the manager's position; get(pos) throws if the position is outside the
     * tenant's contract list.
     */
    public void initPaymentBtn() {
        int pos = BraratorLocataireManager.getInstance().getContractPosition();
        ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(pos);
        if (currentContract != null) {
            idContrat = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId();
            // The pending payments (Mon Loyer, payment dialog) are loaded for the contract just selected.
            Volley.newRequestQueue(getContext()).add(NetworkTasks.getCurrentPayementRequest());
            // isEmpty covers both null and "". Mode "P" gets the automatic-debit title and no pay
            // button; any other mode gets the balance title and a candidate pay button. The sign
            // of the balance below can still change that choice.
            if (!TextUtils.isEmpty(currentContract.getPaymentMode()) && currentContract.getPaymentMode().equals("P")) {
                paymentTitle.setText(R.string.Mob_automatic_debiting);
                showPayBtn = false;

            } else {
                paymentTitle.setText(R.string.Mob_my_solde);
                showPayBtn = true;
            }


            // getSolde must hold a decimal number: parseFloat throws NumberFormatException on
            // other text and NullPointerException on null.
            Float solde = Float.parseFloat(currentContract.getSolde());
            SpannableString wordSolde = new SpannableString("Solde");

            Log.d("solde", currentContract.getSolde());
            // The lasting effects of each branch are the label in wordSolde and the value of
            // showPayBtn; the balance text is rebuilt from setText(wordSolde) onward. A negative
            // balance always shows the pay button, even in mode "P".
            if (solde < 0) {
                // Example: solde -12.5 formats with "%.02f" to -12.50, the dot becomes a comma,
                // giving -12,50€.
                balance.setText(getString(R.string.Mob_debit_sold) + String.format("%.02f", solde).replace(".", ",") + "€");
                wordSolde = new SpannableString(getString(R.string.Mob_debit_sold));
                showPayBtn = true;

            } else if (solde > 0) {
                balance.setText(getString(R.string.Mob_credit_sold) + String.format("%.02f", solde).replace(".", ",") + "€");
                wordSolde = new SpannableString(getString(R.string.Mob_credit_sold));
                showPayBtn = false;
            } else {
                balance.setText("Solde" + String.format("%.02f", solde).replace(".", ",") + "€");
                showPayBtn = false;
            }

            if (showPayBtn)
                payment_btn.setVisibility(View.VISIBLE);
            else
                payment_btn.setVisibility(View.GONE);

            // Final text is the colored label, two spaces, then the amount: red when negative,
            // otherwise the configured price color. For example, -12.5 reads "<debit label>
            // -12,50€" with the amount in red.
            wordSolde.setSpan(new ForegroundColorSpan(Constants.customColor.homeLabelSoldeTextColor), 0, wordSolde.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            balance.setText(wordSolde);
            balance.append("  ");
            SpannableString wordAmount = new SpannableString(String.format("%.02f", solde).replace(".", ",") + "€");
            if (solde < 0) {
                wordAmount.setSpan(new ForegroundColorSpan(Color.RED), 0, wordAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                wordAmount.setSpan(new ForegroundColorSpan(Constants.customColor.homeLabelPriceTextColor), 0, wordAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            balance.append(wordAmount);
        }


    }

    /**
     * Shows the dialog at once without waiting for the request, which is queued only if the
     * manager has no current payment cached. When offline, only the network snackbar appears.
     */
    @Click(R.id.payment_btn)
    public void paymentClicked() {
        NetworkUtils networkUtils = NetworkUtils.getInstance(getActivity());
        if (networkUtils.isOnline()) {
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            if (BraratorLocataireManager.getInstance().getCurrentPayementModel() == null)
                requestQueue.add(NetworkTasks.getCurrentPayementRequest());
            PaymentDialog_ paymentDialog = new PaymentDialog_();
            paymentDialog.show(getFragmentManager(), "paymentDialog");
        } else
            NetworkUtils.showNetworkSnackBar(coordinatorLayout);
    }

    //endregion

    /*
     * Launches the Socom app when it is installed.
     */
    @Click(R.id.socity_btn)
    public void socom() {
        Intent launchIntent = getActivity().getPackageManager()
                .getLaunchIntentForPackage("fr.brarator.socom");
        if (launchIntent != null) {
            launchIntent.putExtra("comefromApp", "otherapp");
            startActivity(launchIntent);//null pointer check in case package name was not found
        }

    }


    /**
     * Needs the documents model loaded; until then a "loading" toast shows instead.
     */
    @Click(R.id.layoutFolder)
    public void myFolderClicked() {
        if (BraratorLocataireManager.getInstance().getDocModel() == null)
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_on_loading), Toast.LENGTH_SHORT).show();
        else {
            // Passes the spinner index as a String under "spinnerPosition"; it is 0 if no
            // selection happened in this instance.
            positionSpinnerST = String.valueOf(positionSpinner);

            MyFolderFragment_ myFolderFragment = new MyFolderFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("spinnerPosition", positionSpinnerST);
            myFolderFragment.setArguments(bundle);
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myFolderFragment));
        }
    }

    @Click(R.id.layoutDemand)
    public void myClaimsClicked() {
        // Only the tenant is checked here; claims and their categories may still be loading.
        if (BraratorLocataireManager.getInstance().getTenant() == null)
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_on_loading), Toast.LENGTH_SHORT).show();
        else {
            ClaimFragment_ claimFragment = new ClaimFragment_();
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(claimFragment));
        }
    }

    @Click(R.id.layoutDoc)
    public void myDocClicked() {
        if (BraratorLocataireManager.getInstance().getDocModel() == null)
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_on_loading), Toast.LENGTH_SHORT).show();
        else {
            MyDocumentFragment_ myDocuementFragment = new MyDocumentFragment_();
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myDocuementFragment));
        }
    }

    @Click(R.id.contacts)
    public void myContactsClicked() {
        if (BraratorLocataireManager.getInstance().getTenant() == null)
            Toast.makeText(getContext(), getResources().getString(R.string.Mob_on_loading), Toast.LENGTH_SHORT).show();
        else {

            // On API 23+ it asks for CALL_PHONE only when it is not granted and no rationale is
            // due (request code 0). The screen switch below does not wait for the user's answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)
                    ) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 0);
            }

            MyContactsFragment_ myContactsFragment = new MyContactsFragment_();
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(myContactsFragment));
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Events for other screens are ignored, so their completions do not hide this progress
        // indicator.
        if (event.destination.equalsIgnoreCase(TAG))
            dashProgress.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {

        if (event.destination.equalsIgnoreCase(TAG)) {
            // Failure shows a snackbar that stays until Retry, which reruns loadData and dismisses
            // it. Success builds the screen, which needs the tenant to be cached by then.
            if (!event.status) {
                final Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.network_error, Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction(R.string.network_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                        snackbar.dismiss();
                    }
                });
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                snackbar.show();
            } else {
                initView();
            }
        }
    }

    /**
     * Builds a fixed list of eight points of interest and also stores it in listPoi for the
     * augmented reality screen. Coordinates are kept as strings.
     */
    private ArrayList<PoiModel> initPoiData() {

        // Rebuilt on every call; afterViews ignores the return value and uses the field.
        listPoi = new ArrayList<>();
        PoiModel poi1 = new PoiModel();
        poi1.setTitle("CineStar");
        poi1.setDescription("Kinofilme, Kinotrailer, 3D Kino &amp; das aktuelle Filmprogramm, sowie Infos zu Events &amp; Stars finden Sie bei Ihrem Kino – Cinestar: So macht Kino Spaß!");
        poi1.setLatitude("49.9918996");
        poi1.setLongitude("8.2833871");


        PoiModel poi2 = new PoiModel();
        poi2.setTitle("St. Vincenz und Elisabeth Hospital");
        poi2.setDescription("An der Goldgrube 11, 55131 Mainz, Allemagne");

        poi2.setLatitude("49.9896924");
        poi2.setLongitude("8.2760914");

        PoiModel poi3 = new PoiModel();
        poi3.setTitle("KFZ-Zulassungsstelle Mainz");
        poi3.setDescription("Informationen zu diesem Thema erhalten Sie in der Virtuellen Verwaltung der Landeshauptstadt Mainz.");

        poi3.setLatitude("49.983953");
        poi3.setLongitude("8.2686671");

        PoiModel poi4 = new PoiModel();
        poi4.setTitle("BAUHAUS Mainz");
        poi4.setDescription("Im BAUHAUS Mainz erhalten Sie alles was Sie brauchen, wenn's gut werden muss! Rufen Sie uns auch an +49 6131 62245 0!");

        poi4.setLatitude("49.9765295");
        poi4.setLongitude("8.2847603");


        PoiModel poi5 = new PoiModel();
        poi5.setTitle("ADM Mainz GmbH");
        poi5.setDescription("Each day, ADM transforms crops such as corn, oilseeds, wheat and cocoa into food, feed, and agriculturally derived fuels and chemicals.");

        poi5.setLatitude("49.9768331");
        poi5.setLongitude("8.2982358");


        PoiModel poi6 = new PoiModel();
        poi6.setTitle("Shell");
        poi6.setDescription("Darmstädter Str. 17, 65474 Bischofsheim, Allemagne");

        poi6.setLatitude("49.9878713");
        poi6.setLongitude("8.3332118");

        PoiModel poi7 = new PoiModel();
        poi7.setTitle("Hörmann Automotive Gustavsburg GmbH");
        poi7.setDescription("hochwertige Chassis-, Karosserie- und  Anbauteile für die LKW- und PKW-Fertigung. Mit über 150-jähriger Werkstradition");

        poi7.setLatitude("49.9980518");
        poi7.setLongitude("8.3170756");

        PoiModel poi8 = new PoiModel();
        poi8.setTitle(" Mainz-Kastel");
        poi8.setDescription("Der Bahnhof Mainz-Kastel liegt an der Strecke Frankfurt – Wiesbaden die 1839/40 als Taunus-Eisenbahn eröffnet wurde und deren letzter Bauabschnitt bis Wiesbaden am 19. Mai 1840 in Betrieb ging.");
        poi8.setLatitude("50.0047573");
        poi8.setLongitude("8.2848875");



        listPoi.add(poi1);
        listPoi.add(poi2);
        listPoi.add(poi3);
        listPoi.add(poi4);
        listPoi.add(poi5);
        listPoi.add(poi6);
        listPoi.add(poi7);
        listPoi.add(poi8);

        return listPoi;
    }

    /**
     * Same rule as the CALL_PHONE request in myContactsClicked, but with request code 1, so the
     * two results can be told apart.
     */
    public void initPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Returns the last index stored by the selection listener, 0 before any selection.
     */
    public int getPositionSpinner() {
        return positionSpinner;
    }
}
