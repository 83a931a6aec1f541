/*
 * Builds the claims menu screen, with three entries: new claim, pending claims and claim history.
 * Once its views are bound, it loads display flags into the shared Constants.configFlags, posts
 * the tab title, registers on the default EventBus, styles the entries and starts loading data.
 * updateData shows progress bars and queues Volley requests when BraratorLocataireManager has no
 * cached lists, and the two onEvent handlers then hide the bars and write claim counts into the
 * entry titles. Clicks post ChangeFragment events only once the needed list is present, and
 * onDestroyView undoes the EventBus registration.
 */
package fr.brarator.refacto.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.configApp.ConfigFlags;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.claim_fragment)
public class ClaimFragment extends Fragment {

    public static String TAG = "ClaimFragment";

    @ViewById(R.id.my_claims_add_new_claim) public LinearLayout add_claim_btn;
    @ViewById(R.id.my_claims_root_layout) public LinearLayout mRootLayout;
    @ViewById(R.id.textView2) public TextView my_claims_edit;
    @ViewById(R.id.my_claims_monitoring_btn) public TextView monitoring_claim;
    @ViewById(R.id.my_claims_history_btn) public TextView my_claims_history;
    @ViewById(R.id.addClaimProgress) public ProgressBar AddClaimProgress;
    @ViewById(R.id.PendingClaimProgress) public ProgressBar PendingClaimProgress;
    @ViewById(R.id.historyClaimProgress) public ProgressBar historyClaimProgress;

    @ViewById(R.id.pendingLayout) public LinearLayout pendingLayout;
    @ViewById(R.id.historicLayout) public LinearLayout historicLayout;

    /**
     * Both fields bind the same dash_progress view, so the history handler's change to
     * dashProgressHistory acts on the bar that updateData shows and the pending-claims handler
     * hides.
     */
    @ViewById(R.id.dash_progress) public LinearLayout dashProgress;
    @ViewById(R.id.dash_progress) public LinearLayout dashProgressHistory;

    @ViewById(R.id.iconAddClaim) public ImageView iconAddClaim;
    @ViewById(R.id.iconSuiviClaim) public ImageView iconSuiviClaim;
    @ViewById(R.id.iconHistoClaim) public ImageView iconHistoClaim;



    public static ClaimFragment newInstance() {
        ClaimFragment_ fragment = new ClaimFragment_();
        return fragment;
    }

    @AfterViews public void afterViews() {
        // Instantiate Flags here
        Constants.configFlags = new ConfigFlags();
        // init needs the activity, so this runs here rather than at construction; a fresh
        // ConfigFlags replaces the shared one on every view creation, and makupView, updateData
        // and both handlers read from it, so this must come first.
        Constants.configFlags.init(getActivity());

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitleString(Constants.configFlags.title_MENU_DEMANDES));
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // afterViews repeatable; onDestroyView unregisters each time the view goes away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        makupView();
        launshWS();
    }


    public  void makupView(){
        /** Main Bg Color */
        int homeBgColor = Constants.customColor.homeBgColor;
        int appMainColor = Constants.customColor.appColorBg;
        // A value of 0 means not configured: a background image wins, otherwise homeBgColor,
        // falling back to appColorBg when homeBgColor is also 0. Example: image 0 and homeBgColor
        // 0 give the appColorBg background.
        if (Constants.customImage.appFondHomeImage == 0){
            if (homeBgColor == 0)
                mRootLayout.setBackgroundColor(appMainColor);
            else
                mRootLayout.setBackgroundColor(homeBgColor);
        }
        else
            mRootLayout.setBackgroundResource(Constants.customImage.appFondHomeImage);


        int colorDemandItemTex = Constants.customColor.demandItemTextColor;
        int colorDemandItemBg = Constants.customColor.demandItemBgColor;
        int colorFolderText = Constants.customColor.folderColorText;


        // With no configured item background, the three entries get white backgrounds and
        // folderColorText for labels and icons; otherwise demandItemBgColor and
        // demandItemTextColor are used. SRC_IN paints each icon's opaque pixels in the given
        // color, so icons always match the label color.
        if(colorDemandItemBg==0){
            add_claim_btn.setBackgroundColor(Color.WHITE);
            pendingLayout.setBackgroundColor(Color.WHITE);
            historicLayout.setBackgroundColor(Color.WHITE);

            monitoring_claim.setTextColor(colorFolderText);
            my_claims_history.setTextColor(colorFolderText);
            my_claims_edit.setTextColor(colorFolderText);

            iconAddClaim.setColorFilter(colorFolderText, PorterDuff.Mode.SRC_IN);
            iconSuiviClaim.setColorFilter(colorFolderText, PorterDuff.Mode.SRC_IN);
            iconHistoClaim.setColorFilter(colorFolderText, PorterDuff.Mode.SRC_IN);


        }else
        {
            add_claim_btn.setBackgroundColor(colorDemandItemBg);
            pendingLayout.setBackgroundColor(colorDemandItemBg);
            historicLayout.setBackgroundColor(colorDemandItemBg);


            monitoring_claim.setTextColor(colorDemandItemTex);
            my_claims_history.setTextColor(colorDemandItemTex);
            my_claims_edit.setTextColor(colorDemandItemTex);


            iconAddClaim.setColorFilter(colorDemandItemTex, PorterDuff.Mode.SRC_IN);
            iconSuiviClaim.setColorFilter(colorDemandItemTex, PorterDuff.Mode.SRC_IN);
            iconHistoClaim.setColorFilter(colorDemandItemTex, PorterDuff.Mode.SRC_IN);


        }


        // Each entry is shown or removed from the layout (GONE takes no space) by its own flag; a
        // null create title falls back to the Mob_add_claim string.
        add_claim_btn.setVisibility(Constants.configFlags.display_CREATE_DEMANDE ? View.VISIBLE : View.GONE);
        pendingLayout.setVisibility(Constants.configFlags.display_SUIVI_DEMANDE ? View.VISIBLE : View.GONE);
        historicLayout.setVisibility(Constants.configFlags.display_HISTO_DEMANDE ? View.VISIBLE : View.GONE);
        my_claims_edit.setText(Constants.configFlags.title_CREATE_DEMANDE == null ? (getString(R.string.Mob_add_claim)) : Constants.configFlags.title_CREATE_DEMANDE);


    }


    private void launshWS(){
        // When offline, an indefinite Snackbar offers a retry that dismisses it and calls launshWS
        // again, which shows a new Snackbar if the device is still offline; no request is queued
        // until the check passes.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            updateData();
        } else {
            Snackbar snackbar = Snackbar.make(mRootLayout, R.string.network_error, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.network_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    launshWS();
                }
            });

            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    private void updateData() {
        // A new Volley queue is created on each call; dashProgress stays visible until the
        // pending-claims handler hides it.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        dashProgress.setVisibility(View.VISIBLE);

        // With no cached claims, the spinners go up and the claims request is queued. With a
        // cache, the request is still queued to refresh it, and the title shows the cached count
        // at once. The title is a format string whose one argument is the count, so a title
        // containing %d with 3 cached claims shows 3 in its place.
        if (BraratorLocataireManager.getInstance().getClaims() == null) {
            PendingClaimProgress.setVisibility(View.VISIBLE);
            AddClaimProgress.setVisibility(View.VISIBLE);
            queue.add(NetworkTasks.getClaimRequest());
        } else {
            String titleBtnSuiviDemande = (Constants.configFlags.title_SUIVI_DEMANDE == null) ? (getResources().getString(R.string.Mob_monitoring_my_requests)):(Constants.configFlags.title_SUIVI_DEMANDE);

            queue.add(NetworkTasks.getClaimRequest());
            monitoring_claim.setText(String.format(titleBtnSuiviDemande, BraratorLocataireManager.getInstance().getClaims().size()));
        }
        // History differs from claims: a cached history is shown from cache and no history request
        // is queued, so the history count only refreshes while the cached list is null.
        if (BraratorLocataireManager.getInstance().getClaimsHistory() == null) {
            historyClaimProgress.setVisibility(View.VISIBLE);
            queue.add(NetworkTasks.getClaimHistoryRequest());
        } else {
            String titleBtnHistoDemande = (Constants.configFlags.title_HISTO_DEMANDE == null) ? (getResources().getString(R.string.Mob_history_my_requests)):(Constants.configFlags.title_HISTO_DEMANDE);
            my_claims_history.setText(String.format(titleBtnHistoDemande, BraratorLocataireManager.getInstance().getClaimsHistory().size()));

        }
    }

    //region Click Listener
    @Click(R.id.my_claims_add_new_claim) public void AddClaimbtnClicked() {
        // Opening the creation screen only needs the claims list to be loaded; an empty list is
        // enough, unlike the two entries below.
        if (BraratorLocataireManager.getInstance().getClaims() != null) {
            AddClaimFragment_ addClaimfragment = new AddClaimFragment_();
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(addClaimfragment));
        }
    }

    @Click(R.id.pendingLayout) public void MonitoringClaimClicked() {
        // Monitoring needs at least one pending claim; newInstance(false) opens pending claims,
        // while HistoryClaimClicked passes true for history.
        if (BraratorLocataireManager.getInstance().getClaims() != null && BraratorLocataireManager.getInstance().getClaims().size() > 0) {
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(ClaimMonitorFragment.newInstance(false)));
        }
    }

    @Click(R.id.historicLayout) public void HistoryClaimClicked() {
        if (BraratorLocataireManager.getInstance().getClaimsHistory() != null && BraratorLocataireManager.getInstance().getClaimsHistory().size() > 0) {
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(ClaimMonitorFragment.newInstance(true)));
        }
    }
    //endregion
    //region EventBus handler
    @Subscribe public void onEvent(ApplicationEvents.GettingPendingClaimsTaskDone event) {
        // Clears the spinners updateData showed for the claims request. With claims present, the
        // count is written and the entry made clickable; with a null or empty list the title shows
        // 0 through the same format string.
        PendingClaimProgress.setVisibility(View.GONE);
        AddClaimProgress.setVisibility(View.GONE);


        String titleBtnSuiviDemande = (Constants.configFlags.title_SUIVI_DEMANDE == null) ? (getResources().getString(R.string.Mob_monitoring_my_requests)):(Constants.configFlags.title_SUIVI_DEMANDE);
        if (BraratorLocataireManager.getInstance().getClaims() != null && BraratorLocataireManager.getInstance().getClaims().size() > 0) {

            monitoring_claim.setText(String.format(titleBtnSuiviDemande, BraratorLocataireManager.getInstance().getClaims().size()));
            pendingLayout.setClickable(true);
        } else {
            monitoring_claim.setText(String.format(titleBtnSuiviDemande, 0));
        }

        // Hides the shared dash progress, which is also the view behind dashProgressHistory.
        dashProgress.setVisibility(View.GONE);
    }

    @Subscribe public void onEvent(ApplicationEvents.GettingPendingClaimsHistoryTaskDone event) {
        // Follows the pending handler's pattern for the history spinner and count, falling back to
        // 0 for a null or empty history.
        historyClaimProgress.setVisibility(View.GONE);

        String titleBtnHistoDemande = (Constants.configFlags.title_HISTO_DEMANDE == null) ? (getResources().getString(R.string.Mob_history_my_requests)):(Constants.configFlags.title_HISTO_DEMANDE);
        if (BraratorLocataireManager.getInstance().getClaimsHistory() != null && BraratorLocataireManager.getInstance().getClaimsHistory().size() > 0) {

            my_claims_history.setText(String.format(titleBtnHistoDemande, BraratorLocataireManager.getInstance().getClaimsHistory().size()));
            historicLayout.setClickable(true);
        } else {
            my_claims_history.setText(String.format(titleBtnHistoDemande, 0));
        }
        if (dashProgress.getVisibility() == View.VISIBLE)
            dashProgressHistory.setVisibility(View.VISIBLE);
        else
            dashProgressHistory.setVisibility(View.GONE);

    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the handlers from running on views that ClaimFragment_ nulls
        // right after this call returns.
        EventBus.getDefault().unregister(this);
    }
}
