/*
 * Shows the rent balance of the selected contract, its payment mode, and the payments still being
 * processed, with a button that opens the payment dialog. afterViews fills a contract spinner
 * whose selection listener writes the chosen index back to the manager. That listener also
 * refreshes the balance label, amount, colors and pay-button visibility. It then records the
 * current contract id in the static idContrat and turns the manager's in-progress payments into
 * text lines for a ListView. When there are none, it shows an empty-state message instead. Colors
 * come from Constants.customColor through makeuView, and the pay button checks connectivity before
 * showing the dialog.
 */
package fr.brarator.refacto.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.AttachementArrayAdapter;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.dialogs.PaymentDialog_;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.CurrentPayement;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.mon_loyer_fragment)
public class MonLoyerFragment extends Fragment {

    // debit
    @ViewById(R.id.debitValue)
    public TextView debitValue;
    // payment mode
    @ViewById(R.id.paymentMode)
    public TextView paymentMode;
    // balance label
    @ViewById(R.id.balanceLabel)
    public TextView balanceLabel;
    // contract spinner
    @ViewById(R.id.contratSpinner)
    public AppCompatSpinner contratSpinner;
    // recycler view
    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    // icon spin
    @ViewById(R.id.icon_spin)
    public ImageView imgSpin;
    /**
     * Its visibility is set at the end of each spinner selection from showPayBtn.
     */
    @ViewById(R.id.payment_btn)
    public Button payment_btn;

    @ViewById(R.id.current_payment_list)
    ListView currentPaymentList;

    /**
     * Shown as the list's empty view when the manager holds no in-progress payments.
     */
    @ViewById(R.id.payment_status)
    TextView payment_status;

    @ViewById(R.id.monLoyerRootLayout)
    public RelativeLayout rootLayout;

    /**
     * Only assigned when arguments exist, and parsed as an integer for the initial spinner
     * selection.
     */
    public String spinnerPosition;

    /**
     * Static, so every instance shares one value: the id of the contract at the manager's position
     * as of the latest afterViews.
     */
    public static String idContrat;


    @AfterViews
    public void afterViews() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            spinnerPosition = bundle.getString("spinnerPosition");
        }


        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_rent_title));

        // The spinner is filled only when the tenant has at least one contract; otherwise its
        // count stays 0.
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null && BraratorLocataireManager.getInstance().getTenant().getContrats().size() > 0) {
            SpinAdapter<ContratModel> adp = new SpinAdapter<>(getContext(), R.layout.simple_spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(adp);
            // The listener attached just after still receives this initial selection when the
            // spinner is laid out, so the balance views fill without a user tap.
            contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

            contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps the manager's contract position in step with the spinner so later
                    // reads of the position use the chosen contract.
                    BraratorLocataireManager.getInstance().setContractPosition(position);

                    currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(position);

                    // "P" is the code treated as automatic debit; any other value, including null,
                    // is shown as monthly payment.
                    if (currentContract.getPaymentMode() != null && currentContract.getPaymentMode().equals("P")) {
                        paymentMode.setText(R.string.Mob_automatic_debiting);
                        showPayBtn = false;
                    } else {
                        paymentMode.setText(R.string.Mob_monthly_payment);
                        showPayBtn = true;
                    }
                    // The balance arrives as a string; a non-numeric value makes parseFloat throw
                    // NumberFormatException.
                    Float solde = Float.parseFloat(currentContract.getSolde());
                    // Each of the three branches sets showPayBtn, so the final visibility follows
                    // the balance sign: negative shows the button, zero or positive hides it.
                    if (solde < 0) {
                        // The debit is displayed without its minus sign, since the red color and
                        // the debit label already mark it.
                        solde = -solde;
                        balanceLabel.setText(R.string.Mob_debit_sold);
                        balanceLabel.setTextColor(Color.RED);
                        // For example -45.5 becomes 45.5, formatted "45.50" under a dot-decimal
                        // locale, then shown as "45,50€".
                        debitValue.setText(String.format("%.02f", solde).replace(".", ",") + "\u20ac");
                        debitValue.setTextColor(Color.RED);
                        showPayBtn = true;
                    } else if (solde > 0) {
                        // A positive balance is a credit, drawn in the app's green color.
                        balanceLabel.setText(R.string.Mob_credit_sold);
                        balanceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.reims_green_color));
                        debitValue.setText(String.format("%.02f", solde).replace(".", ",") + "\u20ac");
                        debitValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.reims_green_color));
                        showPayBtn = false;
                    } else {
                        // A zero balance gets a fixed label and the same green styling as a
                        // credit.
                        balanceLabel.setText("Solde ");
                        balanceLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.reims_green_color));
                        debitValue.setText(String.format("%.02f", solde).replace(".", ",") + "\u20ac");
                        debitValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.reims_green_color));
                        showPayBtn = false;
                    }
                    // The button is shown only when a payment is due.
                    if (showPayBtn)
                        payment_btn.setVisibility(View.VISIBLE);
                    else
                        payment_btn.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        //position contract acquire
        int contractPosition = BraratorLocataireManager.getInstance().getContractPosition();

        //get Id Contract, when the spinner above holds the tenant's contracts
        if (contractPosition < contratSpinner.getCount())
            idContrat = BraratorLocataireManager.getInstance().getTenant().getContrats().get(contractPosition).getId();


        // Each entry holds an amount in cents and a date string starting with yyyy-MM-dd.
        ArrayList<CurrentPayement> currentPayementModel = BraratorLocataireManager.getInstance().getCurrentPayementModel();

        // A non-null but empty list leaves the ListView without an adapter and does not show the
        // empty-state text.
        if (currentPayementModel != null) {
            int n = currentPayementModel.size();
            listCurrentPayement = new ArrayList<String>();
            for (int i = 0; i <= n - 1; i++) {
                // get payement infos
                String amount = currentPayementModel.get(i).getMontant();
                // The amount is in cents: "12345" becomes 123.45 and is formatted with two
                // decimals in the default locale.
                Float amountInEuros = Float.valueOf(amount) / 100;
                amount = String.format("%.2f", amountInEuros);
                String dateOfPayment = currentPayementModel.get(i).getDate();
                // formatDate needs at least 10 characters, otherwise substring throws.
                String currentDateOfPayment = formatDate(dateOfPayment);
                String resultat = currentDateOfPayment + " : un paiement de " + amount + "€ est en cours de traitement";
                listCurrentPayement.add(resultat);

                AttachementArrayAdapter adapter = new AttachementArrayAdapter(getContext(), R.layout.payment_current_list_adapter, listCurrentPayement);
                currentPaymentList.setAdapter(adapter);
                // Asking the parent not to intercept lets the list scroll inside an outer
                // scrolling container.
                currentPaymentList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Handle ListView touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning false leaves normal ListView handling of the touch in place.
                        return false;
                    }
                });
            }
        } else {

            payment_status.setVisibility(View.VISIBLE);
            payment_status.setText(R.string.Mob_no_current_payment);
            // The ListView hides itself and shows payment_status while it has no adapter or no
            // items.
            currentPaymentList.setEmptyView(payment_status);

        }


        // Runs after the spinner is set up, so colors apply whether or not the spinner was filled.
        makeuView();

    }


    /**
     * A configured color of zero means unset; each setter then falls back to another configured
     * color or to white.
     */
    public void makeuView() {
        final int appColorActionBtnBg = Constants.customColor.appColorActionBtnBg;
        final int colorHomeBtnPayBg = Constants.customColor.homeBtnPayBgColor;
        final int folderColorText = Constants.customColor.folderColorText;
        final int colorDossierAllBg = Constants.customColor.dossierAllBgColor;
        final int colorDossierSpinnerBg = Constants.customColor.dossierSpinnerBgColor;

        // The dedicated pay-button color wins when set, else the generic action-button color.
        payment_btn.setBackgroundColor(colorHomeBtnPayBg != 0 ? colorHomeBtnPayBg : appColorActionBtnBg);

        paymentMode.setTextColor(colorDossierAllBg != 0 ? colorDossierAllBg : folderColorText);
        imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);
        contratSpinner.setBackgroundColor(colorDossierSpinnerBg == 0 ? Color.WHITE : colorDossierSpinnerBg);
    }

    @Click(R.id.payment_btn)
    public void paymentBtnClicked() {
        // Offline, no dialog is created and a snackbar anchored on rootLayout reports the
        // connection problem.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            // PaymentDialog_ is the AndroidAnnotations-generated subclass, which is the one that
            // performs the injected setup.
            PaymentDialog_ paymentDialog = new PaymentDialog_();
            paymentDialog.show(getFragmentManager(), "paymentDialog");
        } else {
            // erreur connection
            NetworkUtils.showNetworkSnackBar(rootLayout);
        }
    }


    // yyyy-MM-dd... -> dd/MM/yyyy
    private static String formatDate(String date) {

        // Characters 0-3 are the year, 5-6 the month and 8-9 the day, so "YYYY-MM-DD" becomes
        // "DD/MM/YYYY".
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);
        return day + "/" + mois + "/" + year;

    }

    /**
     * Written by the spinner listener each time a contract is selected, and read only within that
     * listener.
     */
    private boolean showPayBtn = false;
    private ContratModel currentContract;
    /**
     * Rebuilt from the manager's payment model on every afterViews.
     */
    private ArrayList<String> listCurrentPayement;
}
