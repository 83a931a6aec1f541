/*
 * Shows the billing address of one contract and runs a two-step request to change it. afterViews
 * reads spinnerPosition from the arguments, takes that contract's billing address from
 * BraratorLocataireManager, displays it and colours the buttons from Constants. The update button
 * sends a check request through Volley and hides the content. A NetworkTaskDone event addressed to
 * TAG then either opens the prefilled edit form or brings the content back with an error toast.
 * Submitting the form sends the new address. An UpdateBillingAdress event for TAG then switches to
 * ContratDetailFragment_ at the same position.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.AdresseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Billing address of the contract chosen in the contract menu, and its change request.
 */
@EFragment(R.layout.fragment_billing)
public class BillingFragment extends Fragment {
    /**
     * Compared, ignoring case, with each incoming event's destination, so the handlers act only on
     * results meant for this screen.
     */
    public static String TAG = "BillingFragment";

    @ViewById(R.id.billingAddressValue)
    public TextView addressValue;
    @ViewById(R.id.parent)
    public RelativeLayout parentLayout;
    @ViewById(R.id.updateBillingInfo)
    public Button updateBtn;

    @ViewById(R.id.updateFormLayout)
    public RelativeLayout container;
    @ViewById(R.id.adress1)
    public EditText adress1;
    @ViewById(R.id.adress2)
    public EditText adress2;
    @ViewById(R.id.adress3)
    public EditText adress3;
    @ViewById(R.id.zipCode)
    public EditText zipCode;
    @ViewById(R.id.ville)
    public EditText ville;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;
    @ViewById(R.id.update)
    public Button updateAddressBtn;
    @ViewById(R.id.cancel)
    public Button cancelBtn;

    /**
     * Index of the selected contract, kept as the string passed in the arguments. "0" selects the
     * first contract when no argument is given. It is parsed with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException.
     */
    public String spinnerPosition = "0";
    /**
     * Stays null when there is no contract list or the position is past its end. The address then
     * shows as not specified and the edit form is not prefilled.
     */
    private AdresseModel adresse;

    @AfterViews
    public void afterViews() {
        // afterViews runs once per created view, and EventBus rejects registering the same
        // subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Asks whichever component subscribes to ChangeTabTitle to show this screen's title.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_billing));

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("spinnerPosition") != null) {
            spinnerPosition = bundle.getString("spinnerPosition");
        }
        ArrayList<ContratModel> contrats = BraratorLocataireManager.getInstance().getMultiContrateModel();
        int position = Integer.parseInt(spinnerPosition);
        // With two contracts, position 2 fails this test and leaves adresse null instead of
        // throwing.
        if (contrats != null && position < contrats.size()) {
            adresse = contrats.get(position).getBillingAddressFacturation();
        }
        addressValue.setText(getAddressText());

        int colorDossierAllbg = Constants.customColor.dossierAllBgColor;
        // A dossierAllBgColor of 0 is taken as unset, and the general action colour is used
        // instead.
        int colorAppBtnActionbg = (colorDossierAllbg == 0) ? Constants.customColor.appColorActionBtnBg : colorDossierAllbg;
        updateBtn.setBackgroundColor(colorAppBtnActionbg);
        updateAddressBtn.setBackgroundColor(colorAppBtnActionbg);
        cancelBtn.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);
        // The change request is offered only when the display_UPDATE_ADRESSE_FACT_BUTTON flag is
        // set.
        updateBtn.setVisibility(Constants.configFlags.display_UPDATE_ADRESSE_FACT_BUTTON ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews, so each created view has one registration and
        // one unregistration.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A non-empty fullAddress wins. Otherwise each non-empty street line is followed by a newline,
     * then zip and city are joined by a space, with null parts as empty strings. For streets "S1",
     * null, null, zip "Z" and city null, the text "S1\nZ " trims to "S1\nZ". If everything is
     * empty, the not-specified string is returned.
     */
    private String getAddressText() {
        if (adresse == null) {
            return getString(R.string.Mob_not_specified);
        }
        if (!TextUtils.isEmpty(adresse.getFullAddress())) {
            return adresse.getFullAddress();
        }
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{adresse.getStreet1(), adresse.getStreet2(), adresse.getStreet3()}) {
            if (!TextUtils.isEmpty(line)) {
                text.append(line).append("\n");
            }
        }
        text.append(adresse.getZipCode() != null ? adresse.getZipCode() : "").append(" ").append(adresse.getCity() != null ? adresse.getCity() : "");
        return text.toString().trim().isEmpty() ? getString(R.string.Mob_not_specified) : text.toString().trim();
    }

    /**
     * Takes the id from the tenant's contract list at the same position, so the parsing rule of
     * spinnerPosition applies here as well.
     */
    private String getContractId() {
        return BraratorLocataireManager.getInstance().getTenant().getContrats().get(Integer.parseInt(spinnerPosition)).getId();
    }

    @Click(R.id.updateBillingInfo)
    public void updateBilling() {
        // A new Volley queue is built for each request, and nothing here reads the response. The
        // loading state set below is cleared only by cancelClicked or by the onEvent handlers.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(NetworkTasks.checkUpdateBillingInfo(getContractId()));

        updateProgress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the progress
        // bar shows.
        parentLayout.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.update)
    public void confirmationUpdateClicked() {
        // Every value is the raw field text, empty strings included, sent without validation
        // together with the selected contract id.
        final Map<String, String> params = new HashMap<>();
        params.put("idContract", getContractId());
        params.put("street1", adress1.getText().toString());
        params.put("street2", adress2.getText().toString());
        params.put("street3", adress3.getText().toString());
        params.put("zipcode", zipCode.getText().toString());
        params.put("city", ville.getText().toString());

        updateProgress.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.updateBillingInfo(params));
    }

    @Click(R.id.cancel)
    public void cancelClicked() {
        // Returns to the read-only state. It hides the form, shows the update button and content,
        // and stops the progress bar, which also undoes the INVISIBLE set by updateBilling.
        container.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.VISIBLE);
        updateProgress.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                container.setVisibility(View.VISIBLE);
                updateBtn.setVisibility(View.GONE);
                if (adresse != null) {
                    adress1.setText(adresse.getStreet1());
                    adress2.setText(adresse.getStreet2());
                    adress3.setText(adresse.getStreet3());
                    zipCode.setText(adresse.getZipCode());
                    ville.setText(adresse.getCity());
                }
            } else {
                parentLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), event.rscMsg != 0 ? event.rscMsg : R.string.Mob_something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.UpdateBillingAdress event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                Toast.makeText(getContext(), "Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais.", Toast.LENGTH_SHORT).show();

                ContratDetailFragment_ contratDetailFragment = new ContratDetailFragment_();
                Bundle bundle = new Bundle();
                bundle.putString("spinnerPosition", spinnerPosition);
                contratDetailFragment.setArguments(bundle);
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(contratDetailFragment));
            } else {
                Toast.makeText(getContext(), R.string.Mob_something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
