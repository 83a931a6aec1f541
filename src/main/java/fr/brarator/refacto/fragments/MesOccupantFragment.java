/*
 * Shows the occupants of a tenant contract in a list, with a contract spinner, an occupant count
 * label and a button for adding an occupant. afterViews registers the fragment on the EventBus and
 * fills the spinner from the tenant's contracts. It then builds the list from the manager's lease
 * model at the manager's current contract position, signatories first and then non-signatories.
 * Tapping a row or getting a successful add-occupant check posts a ChangeFragment event rather
 * than swapping fragments directly. The add button sends a Volley request whose outcome returns as
 * a NetworkTaskDone event, so the fragment must stay registered until onDestroyView unregisters
 * it.
 */
package fr.brarator.refacto.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.OccupantRecyclerAdapter;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.OccupantSignataires;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.RecyclerItemClickListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_mes_occupant)
public class MesOccupantFragment extends Fragment{
    /**
     * onEvent only acts on NetworkTaskDone events whose destination equals this string, ignoring
     * case, so changing it changes which results this screen reacts to.
     */
    public static String TAG = "MesOccupantFragment";
    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    @ViewById(R.id.contratSpinner)
    public Spinner contratSpinner;
    @ViewById(R.id.occupantNumber)
    public TextView occupantNumber;
    @ViewById(R.id.add_btn)
    public Button addBtn;

    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<OccupantSignataires> ocuupantList =  new ArrayList<>();

    /**
     * Spinner index kept as a string and parsed with Integer.parseInt, so it must hold digits
     * only.
     */
    public String spinnerPosition;

    @AfterViews
    public void afterViews() {
        // greenrobot EventBus throws if the same subscriber is registered twice, and afterViews
        // can run again when the view is recreated.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if(bundle != null) {
            spinnerPosition = bundle.getString("spinnerPosition");
        } else {
            // With no arguments the first contract is preselected.
            spinnerPosition = "0";
        }

        SpinAdapter<ContratModel> adp = new SpinAdapter<>(getContext(),R.layout.simple_spinner_item,
                BraratorLocataireManager.getInstance().getTenant().getContrats());

        // set adapter to spinner
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setAdapter(adp);
        // For example the argument "2" selects the third contract in the adapter.
        contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

        // makeup view
        final int colorDossierAllBg = Constants.customColor.dossierAllBgColor;
        final int colorDossierSpinnerBg = Constants.customColor.dossierSpinnerBgColor;
        final int folderColorText = Constants.customColor.folderColorText;

        // The icon is looked up in the activity's view tree, not this fragment's layout, so the
        // hosting activity must contain icon_spin.
        ImageView imgSpin = (ImageView) getActivity().findViewById(R.id.icon_spin);
        imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);
        // A configured color of zero means unset, and the spinner then falls back to white.
        contratSpinner.setBackgroundColor(colorDossierSpinnerBg==0?Color.WHITE:colorDossierSpinnerBg);

        // signaler tabs title to reset
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_occupant));

        // When the lease model is null or empty, the recycler gets no adapter and the count label
        // keeps its layout text.
        if(BraratorLocataireManager.getInstance().getContractLeaseModel() != null &&
                BraratorLocataireManager.getInstance().getContractLeaseModel().size() > 0) {
            ocuupantList.clear();
            // The row source is picked by the manager's contract position, not by spinnerPosition
            // or the spinner's selection.
            ocuupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList());
            // Only the non-signatory list is null-checked before being appended.
            if(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantNonSignataireList()!=null){
                ocuupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantNonSignataireList());
            }

            final OccupantRecyclerAdapter adapter = new OccupantRecyclerAdapter(getContext(), ocuupantList);
            recycler_view.setAdapter(adapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            // The tap position indexes the combined list, so with 2 signatories, position 2 is the
            // first non-signatory.
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(OccupantDetailFragment.newInstance(position)));
                }
            }));
            // Three occupants use the plural string Mob_occupants, while one or zero use
            // Mob_occupan, each formatted with the count.
            if(ocuupantList.size()>1){
                occupantNumber.setText(String.format(getString(R.string.Mob_occupants),ocuupantList.size()));
            }else{
                occupantNumber.setText(String.format(getString(R.string.Mob_occupan),ocuupantList.size()));
            }
       }

       int appColorActionBtnBg = Constants.customColor.appColorActionBtnBg;

        // A nonzero dossierAllBgColor overrides the per-widget fallback colors on both the label
        // and the button.
        occupantNumber.setBackgroundColor(colorDossierAllBg!=0?colorDossierAllBg:folderColorText);
        addBtn.setBackgroundColor(colorDossierAllBg!=0?colorDossierAllBg:appColorActionBtnBg);
        // When the config flag is off the button is GONE, so addOccupantClicked cannot be reached.
        addBtn.setVisibility(Constants.configFlags.display_ADD_OCCUPANT_BUTTON ? View.VISIBLE : View.GONE);
    }


    @Click(R.id.add_btn)
    public void addOccupantClicked() {
        // Nothing is sent when the tenant or its contract list is missing; the check uses the
        // contract at the manager's contract position.
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null) {
            // A new RequestQueue is created on every click.
            final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(NetworkTasks.checkAddOccupantInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Results meant for other screens share this event type and are ignored here.
        if(event.destination.equalsIgnoreCase(TAG)) {
            if(event.success)
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(AddOccupantFragment.newInstance()));
            else {
                // A failed check leaves the user on this screen with a short toast.
                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in afterViews, so no events reach this fragment after its view
        // is gone.
        EventBus.getDefault().unregister(this);
    }
}
