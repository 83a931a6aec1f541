/*
 * Shows, for the contract picked in a spinner, either electronic due notices or individual
 * charge-regularization statements, chosen by the static isAvisEcheancePage flag, together with a
 * switch for the matching electronic subscription. Picking a contract stores its index both here
 * and in BraratorLocataireManager, then queues a subscription request with service code DRN or RC.
 * The reply arrives as an EventBus NetworkTaskStatus addressed to TAG, and its handler reads the
 * manager's getAvisEcheance() list at the same index to set the switch and fill the file list.
 * Toggling the switch asks for confirmation and then sends an update, and tapping a file downloads
 * it, with one progress dialog reused across these steps.
 */
package fr.brarator.refacto.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.EcheanceAdapter;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.File;
import fr.brarator.refacto.models.OccupantSignataires;
import fr.brarator.refacto.models.SubscriptionService;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_maturity_notice)
public class MyMaturityNotice extends Fragment {

    /**
     * NetworkTaskStatus and NetworkTaskDone events are handled only when their destination equals
     * this value, and it also tags the download error listener.
     */
    public static String TAG = "MyMaturityNotice";
    /**
     * Static, so one value is shared by every instance; true selects the notice texts and code
     * DRN, false the statement texts and code RC. It is read again at every load, toggle and
     * confirmation, so changing it while the screen is shown changes what later requests ask for.
     */
    public static boolean isAvisEcheancePage = true;

    /**
     * Index of the selected contract, kept equal to the manager's contract position by
     * onItemSelected. It indexes both the tenant's contracts and the getAvisEcheance() list, so
     * both lists are read in the same order.
     */
    private int contratPosition = 0;
    @ViewById(R.id.documents_maturity_notice_spinner)
    Spinner mSpinner;
    @ViewById(R.id.list_avis_echeance)
    ListView mListView;
    @ViewById(R.id.abonnement_avis_echeance)
    Switch mSwitch;
    @ViewById(R.id.emptyElement)
    TextView emptyElement;
    @ViewById(R.id.abonnement_textview)
    TextView abonnementTextview;
    @ViewById(R.id.layoutAbonnementAvisEcheance)
    RelativeLayout layoutAbonnementAvisEcheance;
    /**
     * Form parameters of the last download request, rebuilt on each download.
     */
    Map<String, String> paramsAv;
    /**
     * Created by a contract load and then reused: list taps call show() on it again and the event
     * handlers dismiss it.
     */
    ProgressDialog progressDialog;
    @ViewById(R.id.adapter_download_list_img)
    ImageView downloadListImg;

    @AfterViews
    public void afterViews() {
        // Registration is guarded because EventBus throws if the same subscriber is registered
        // twice, and this method can run again when views are rebuilt. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Client-specific build check: the Vienne client has no subscription switch
        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("fr.brarator.habitatvienne")) {
            abonnementTextview.setVisibility(View.GONE);
            mSwitch.setVisibility(View.GONE);
        }

        // The tab title and both texts follow the page flag; the title is posted as an event
        // rather than set here.
        if (isAvisEcheancePage) {
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_maturity_notice));
            abonnementTextview.setText("Abonnement aux avis d'échéance électroniques");
            emptyElement.setText("Pas d'avis d'échéance éléctroniques");
        } else {
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString("MES RELEVÉS INDIVIDUELS DE RÉGULARISATION DES CHARGES"));
            abonnementTextview.setText("Abonnement aux relevés individuels de régularisation des charges");
            emptyElement.setText("Pas des bulletins de régularisation");
        }

        // The listener is attached before initSpinner sets the adapter, so the selection the
        // Spinner reports for its first contract starts the first load without any user action.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both copies of the index are updated before any lookup, since the lines below
                // read the manager's position and later handlers read contratPosition.
                BraratorLocataireManager.getInstance().setContractPosition(position);
                contratPosition = position;
                try {
                    // A contract without a signatory list gets no request, so no dialog is shown
                    // and the previous list and switch state stay in place.
                    if (BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList() != null) {
                        // A new indeterminate dialog replaces the reference on each selection; the
                        // next NetworkTaskStatus or NetworkTaskDone event, or the catch below,
                        // dismisses it.
                        progressDialog = ProgressDialog.show(getContext(), "Veuillez patienter", "Chargement...", true);
                        // The subscription is looked up by the first signatory's tenant id.
                        String idLoc = BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition())
                                .getOccupantSignataireList().get(0).getIDLOCATAIRE();

                        // A fresh Volley queue is built for every selection.
                        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                        // The same client check as in afterViews picks the
                        // getSubscriptionServiceWithoutControl variant; both variants take the
                        // tenant id and the page's service code.
                        if (BuildConfig.APPLICATION_ID.equalsIgnoreCase("fr.brarator.habitatvienne")) {
                            if (isAvisEcheancePage)
                                requestQueue.add(NetworkTasks.getSubscriptionServiceWithoutControl(idLoc, "DRN"));
                            else
                                requestQueue.add(NetworkTasks.getSubscriptionServiceWithoutControl(idLoc, "RC"));
                        } else {
                            if (isAvisEcheancePage)
                                requestQueue.add(NetworkTasks.getSubscriptionService(idLoc, "DRN"));
                            else
                                requestQueue.add(NetworkTasks.getSubscriptionService(idLoc, "RC"));
                        }
                    }

                } catch (Exception e) {
                    // Index or null failures (e.g. an empty signatory list) end the wait, and the
                    // contract shows no notices rather than the previous contract's.
                    e.printStackTrace();
                    if (progressDialog != null) progressDialog.dismiss();
                    mListView.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        makupView();
        initSpinner();
    }

    /**
     * Applies the configured colors to the spinner and its icon, and sets the switch visibility
     * from a configuration flag.
     */
    public void makupView() {
        int folderColorText = Constants.customColor.folderColorText;
        int docAllBgColor = Constants.customColor.docAllBgColor;
        int colorDocSpinnerBg = Constants.customColor.docSpinnerBgColor;
        int homeSpinnerTextColor = Constants.customColor.homeSpinnerTextColor;

        // A color of 0 counts as unset, so an unconfigured background falls back to white; any
        // other value, for example an opaque gray, is used as is.
        mSpinner.setBackgroundColor(colorDocSpinnerBg == 0 ? Color.WHITE : colorDocSpinnerBg);
        // The arrow icon is looked up in the activity's layout, not the fragment's, so the
        // activity must already hold a view with that id.
        ImageView imgSpin = (ImageView) getActivity().findViewById(R.id.icon_spin);
        imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);
        // This runs after the client check in afterViews, so this flag decides the switch's final
        // visibility; the label hidden there stays hidden.
        mSwitch.setVisibility(Constants.configFlags.display_Mes_Avis_Echeances_Switch ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the spinner with the tenant's contracts; their order defines the positions used by
     * every index in this class.
     */
    public void initSpinner() {
        SpinAdapter<ContratModel> adp = new SpinAdapter<ContratModel>(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adp);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        // Dismissal runs for every NetworkTaskStatus, whatever its destination, once a load has
        // created the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        // Events for other screens stop here after the dismissal, and a false status also leaves
        // the switch and list unchanged.
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.status == true) {
                mSwitch.setOnCheckedChangeListener(null);
                // With an empty list the switch keeps its current state and label; only a value of
                // "1" counts as active.
                if (BraratorLocataireManager.getInstance().getAvisEcheance().size() > 0) {
                    if (BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getContrats().getActive().equals("1")) {
                        mSwitch.setChecked(true);
                        mSwitch.setText("Activé");
                    } else {
                        mSwitch.setChecked(false);
                        mSwitch.setText("Non activé");
                    }
                }

                // The listener is removed before setChecked and attached after it, so restoring the
                // saved state does not open the confirmation dialog. It is replaced on every load.
                mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                        // The message depends on the page and on the new state, e.g. unchecking on
                        // the notice page asks whether to go back to paper notices.
                        String confirmMessage = "";
                        if (isAvisEcheancePage) {
                            if (!isChecked)
                                confirmMessage = "Voulez-vous vous désabonner des avis d'échéance électroniques ? Vos avis d'échéance vous seront envoyés par courrier.";
                            else
                                confirmMessage = "Voulez-vous vous abonner aux avis d'échéance électroniques ? Vos avis d’échéance ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client.";
                        } else {
                            if (!isChecked)
                                confirmMessage = "Voulez-vous vous désabonner aux relevés individuels de régularisation des charges ? Vos relevés individuels de régularisation des charges vous seront envoyés par courrier.";
                            else
                                confirmMessage = "Voulez-vous vous abonner aux relevés individuels de régularisation des charges ? Vos relevés individuels de régularisation des charges ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client.";
                        }

                        // Confirmation dialog. "Annuler" puts the switch back without asking again.
                        final CompoundButton.OnCheckedChangeListener self = this;
                        // Nothing is sent until Ok is pressed.
                        new MaterialDialog.Builder(getActivity())
                                .title("")
                                .content(confirmMessage)
                                .positiveText("Ok")
                                .negativeText("Annuler")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The update uses the contract selected in the spinner.
                                        ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(contratPosition);
                                        // The update is keyed by the contract id, the service code
                                        // and "1" or "0" for the new state, e.g. checking on the
                                        // statement page sends RC with "1".
                                        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                                        if (isAvisEcheancePage)
                                            requestQueue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(), "DRN", isChecked ? "1" : "0"));
                                        else
                                            requestQueue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(), "RC", isChecked ? "1" : "0"));
                                        dialog.dismiss();
                                        // The label changes at once, without waiting for the
                                        // update's response.
                                        mSwitch.setText(isChecked ? "Activé" : "Non Activé");
                                    }

                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // self is this same listener, captured before the builder because
                                // inside the callbacks this means the callback; reattaching it
                                // after the reset keeps later toggles behind the confirmation.
                                buttonView.setOnCheckedChangeListener(null);
                                buttonView.setChecked(!isChecked);
                                buttonView.setOnCheckedChangeListener(self);
                                dialog.dismiss();
                            }
                        }).show();

                    }
                });

                if (BraratorLocataireManager.getInstance().getAvisEcheance().size() > 0) {
                    // A null file list hides the download icon and empties the list, so no
                    // previous contract's files stay on screen.
                    if (BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles() == null) {
                        downloadListImg.setVisibility(View.GONE);
                        mListView.setAdapter(null);
                    }
                    if (BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles() != null) {
                        // The adapter wraps the files of the selected contract's entry; an empty
                        // file list shows the empty-state text below.
                        EcheanceAdapter echeanceAdapter = new EcheanceAdapter(getActivity(), BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles());
                        mListView.setAdapter(echeanceAdapter);
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // This reuses the dialog created by the contract load, so a tap
                                // relies on a load having run; DownloadTaskDone dismisses it.
                                progressDialog.show();
                                downloadAvisEchiance(position);
                            }
                        });

                        if (echeanceAdapter.getCount() == 0) emptyElement.setVisibility(View.VISIBLE);
                        else emptyElement.setVisibility(View.GONE);
                    }
                } else {
                    // With no entries at all, an empty adapter replaces the previous contract's
                    // list and the empty-state text appears.
                    EcheanceAdapter echeanceAdapter = new EcheanceAdapter(getActivity(), new ArrayList<File>());
                    mListView.setAdapter(echeanceAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            progressDialog.show();
                            downloadAvisEchiance(position);
                        }
                    });

                    if (echeanceAdapter.getCount() == 0) emptyElement.setVisibility(View.VISIBLE);
                    else emptyElement.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Downloads the file at the tapped position of the selected contract's entry; the contract id
     * goes in the form parameters and the file name in the query string.
     */
    private void downloadAvisEchiance(int position) {

        paramsAv = new HashMap<>();
        paramsAv.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats()
                .get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        BraratorManager braratorManager = BraratorManager.getInstance();

        // The PHP session id and server id from BraratorManager go with the request. The success
        // handler receives the position as a string.
        requestQueue.add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" +
                BraratorLocataireManager.getInstance().getAvisEcheance().get(contratPosition).getFiles().get(position).getNom()
                , braratorManager.getPhpSessId(), braratorManager.getServerId(), NetworkTasks.SuccessResponseForDownloadingGetFiledata(String.valueOf(position), getActivity()), RequestHandler.errorListener(TAG), paramsAv, null, null));
    }

    /**
     * Only delegates; the EventBus subscription stays active until onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, so no events reach a fragment whose views are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends the wait when the list could not be loaded (network error).
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Only this screen's failures end the wait; failures addressed to other screens are
        // ignored.
        if (TAG.equals(event.destination)) progressDialog.dismiss();
    }

    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {
        // Dismissed for any finished download, whatever its destination.
        progressDialog.dismiss();
    }

}
