/*
 * Shows a payment dialog that loads the tenant's balance and pending payments, lets the user edit
 * the amount, then opens the payment page in an embedded WebView. Network requests go on a Volley
 * queue created in afterViews, and their results come back as EventBus events handled by the two
 * onEvent methods. GetCurrentPaymentTaskDone fills the amount field and the pending-payment list
 * and sets contractID. A NetworkTaskDone addressed to TAG carries the payment form or URL, which
 * sendPaymentRequest shows. The WebView client closes the dialog when navigation reaches certain
 * URLs.
 */
package fr.brarator.refacto.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.AttachementArrayAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.CurrentPayement;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.payment_dialog)
public class PaymentDialog extends DialogFragment {

    @ViewById(R.id.cancel)
    Button cancel;

    @ViewById(R.id.pay)
    Button pay;

    @ViewById(R.id.ed_montant)
    EditText ed_montant;

    @ViewById(R.id.payment_status)
    TextView payment_status;

    @ViewById(R.id.payment_webView)
    WebView payment_webView;

    @ViewById(R.id.payment_layout)
    RelativeLayout payment_layout;

    @ViewById(R.id.current_payment_list)
    ListView currentPaymentList;

    @ViewById(R.id.waiting_for_payment)
    ProgressBar waiting_for_payment;

    /**
     * Static, so it is shared by every instance and keeps the last contract id set by a
     * current-payment event after the dialog closes.
     */
    public static String idContrat;

    /**
     * Compared, ignoring case, with NetworkTaskDone.destination to pick out the payment-form
     * result meant for this dialog.
     */
    public static String TAG = "PaymentDialog";
    /**
     * Holds the balance shown in the field, then the normalised amount sent with the payment
     * request.
     */
    private String amount;
    /**
     * Set only when a GetCurrentPaymentTaskDone event arrives, so a pay click before that sends a
     * null contract id.
     */
    private String contractID;

    ArrayList<CurrentPayement> CurrentPayementList = new ArrayList<>();
    /**
     * Replaced with a new list on each current-payment event, so old entries never pile up.
     */
    private ArrayList<String> listCurrentPayement;
    /**
     * Created in afterViews and stopped in onDestroyView, so onDestroyView expects afterViews to
     * have run.
     */
    private RequestQueue priorityRequestQueue;

    /**
     * Queues the payment-URL request; the answer comes back as a NetworkTaskDone handled by
     * onEvent and sendPaymentRequest.
     */
    @Click(R.id.pay)
    public void payCLicked() {

        if (!TextUtils.isEmpty(ed_montant.getText().toString())) {
            // The amount field shows values like "12,50€", so the euro sign is
            // stripped and the decimal comma turned into a point before parsing; an empty field
            // sends nothing.
            amount = ed_montant.getText().toString().replace("\u20ac","").replace(",",".");
            // When the bank-system flag matches, the amount is sent in cents: "12.50" becomes
            // 1250.0 and is formatted "1250". Otherwise the decimal string is sent as typed.
            if (Constants.configFlags.systemBank.contains("paybox")) {
                float montant = Float.parseFloat(amount) * 100;


                DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
                decimalFormat.applyPattern("#0.##");
                amount = decimalFormat.format(montant);
                priorityRequestQueue.add(NetworkTasks.getPaymentURL(contractID, amount));
            } else {
                priorityRequestQueue.add(NetworkTasks.getPaymentURL(contractID, amount));
            }

        }

    }

    @Click(R.id.cancel)
    public void cancelCLicked() {
        dismiss();
    }

    /**
     * The isRegistered check avoids EventBus rejecting a second registration if the view is
     * created again.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Unregisters so no later event touches destroyed views, and stops the queue so its pending
     * requests are not delivered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        priorityRequestQueue.stop();
    }

    /**
     * Makes the dialog window background transparent so only the layout's own drawing shows.
     */
    @AfterViews
    public void afterViews() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One queue for the dialog's view, stopped in onDestroyView.
        priorityRequestQueue  = Volley.newRequestQueue(getContext());

        // These two requests answer asynchronously. Their results arrive as events, and until then
        // the status text shows the "no current payment" string.
        priorityRequestQueue.add(NetworkTasks.getCurrentPayementRequest());

        priorityRequestQueue.add( NetworkTasks.getCurrentPayment());


        pay.setBackgroundColor(Constants.customColor.appColorActionBtnBg);
        cancel.setBackgroundColor(Constants.customColor.appColorCancelBtnBg);
        payment_status.setText(R.string.Mob_no_current_payment);
    }


    /**
     * Hides the spinner and shows the amount field. It then fills the field from the balance and
     * builds one line per pending payment.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.GetCurrentPaymentTaskDone event){

        waiting_for_payment.setVisibility(View.INVISIBLE);
        ed_montant.setVisibility(View.VISIBLE);
        Float solde = 0f;

        // Throws NumberFormatException if Amount is null or not numeric, and the handler stops
        // before updating the field.
        solde = Float.parseFloat(event.Amount);


        // A positive balance shows "0€". A negative or zero one is shown without its sign: "-45.5"
        // becomes "45,5€".
        if ( solde  > 0 ){
            amount = "0";
        } else {
            amount = event.Amount;
        }

        // Reads the contract at the selected position, so that position must be valid for the
        // tenant's contract list.
        contractID = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId();

        ed_montant.setText(amount.replace("-","").replace(".",",")+"\u20ac");



        // The payload may carry the literal text "null" as well as a real null, and both count as
        // no current payment.
        if (event.currentPayment != null && !event.currentPayment.equals("null")){
            idContrat = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId();

            ArrayList<CurrentPayement> currentPayementModel = BraratorLocataireManager.getInstance().getCurrentPayementModel();


            if (currentPayementModel != null) {

                int size = currentPayementModel.size();
                listCurrentPayement = new ArrayList<>();
                AttachementArrayAdapter adapter;
                Set<String> hs = new HashSet<>();


                // Each model amount is in cents: "1250" becomes 12.5 and "12.50" through "%.2f",
                // whose separator follows the default locale.
                for (int i = 0; i < size; i++) {

                    if( i < size){
                        hs.addAll(listCurrentPayement);
                    }
                    String currentMontant = currentPayementModel.get(i).getMontant();

                    Float montantFloat = Float.parseFloat(currentMontant);
                    montantFloat = Float.parseFloat(currentMontant) / 100;

                    currentMontant = String.format("%.2f", montantFloat);

                    String dateOfPayment = currentPayementModel.get(i).getDate();
                    String currentDateOfPayment = formatDate(dateOfPayment);

                    String resultat = currentDateOfPayment + " : un paiement de " + currentMontant + "\u20ac est en cours de traitement";

                    listCurrentPayement.add(resultat);

                    adapter = new AttachementArrayAdapter(getContext(), R.layout.payment_current_list_adapter, listCurrentPayement);
                    currentPaymentList.setAdapter(adapter);
                    // Asking the parent not to intercept touches keeps scroll gestures in the
                    // list. Returning false still lets the ListView handle the event.
                    currentPaymentList.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                }
            }else {
                // With no model list, the status view is also set as the list's empty view so it
                // shows in place of the list.
                payment_status.setVisibility(View.VISIBLE);
                payment_status.setText(R.string.Mob_no_current_payment);
                currentPaymentList.setEmptyView(payment_status);
            }
            // Runs after either branch, so the status text finally shows the event's
            // currentPayment text instead of the string set above.
            payment_status.setText(event.currentPayment);

        } else {
            payment_status.setText(R.string.Mob_no_current_payment);
        }

    }

    /**
     * Only events whose destination equals TAG are handled, and their msg is the form or URL to
     * display.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {

        if (event.destination.equalsIgnoreCase(TAG)) {
            sendPaymentRequest(event.msg);
        }
    }

    /**
     * Swaps the form layout for the WebView and makes the dialog cancelable. It enables
     * JavaScript, which the redirect() call in onPageFinished needs.
     */
    private void sendPaymentRequest(String form) {
        try {
            setCancelable(true);
            payment_webView.setVisibility(View.VISIBLE);
            payment_layout.setVisibility(View.GONE);
            payment_webView.getSettings().setJavaScriptEnabled(true);



            // The client's callbacks decide when the payment flow is over and close the dialog.
            payment_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("jj", "test : " + url);
                    boolean overrideLoading= false;


                    // Matching URLs close the dialog. Returning true stops the WebView from
                    // loading them, and any other URL loads normally.
                    if (url.startsWith("https://paiement.systempay.fr/vads-payment/redirect") || url.contains("l5924")) {
                        dismiss();
                        overrideLoading= true;
                    }
                    return overrideLoading;

                }

                // Runs after every page finishes, so redirect() is called on each loaded page,
                // including pages that follow the first one.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // redirect the user using javascript and not by a regular link.
                    view.loadUrl("javascript:redirect();");
                }

                // Closes the dialog as soon as a page under Constants.COMPANY_URL starts to load.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("jj", "test : " + url);
                    if (url.startsWith(Constants.COMPANY_URL)) {
                        dismiss();
                    }
                }
            });

            // Any msg containing "html" is treated as markup and loaded as data; anything else is
            // treated as a URL.
            if (form.contains("html")) {
                payment_webView.loadData(form, "text/html", "utf-8");
            } else {
                payment_webView.loadUrl(form);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Needs a "yyyy-MM-dd…" string of at least 10 characters; a shorter one throws
     * StringIndexOutOfBoundsException.
     */
    private static String formatDate(String date) {
        //Si la date est le 2016-07-03 17:52:20
        //en sortie d'elle 03/07/2016
        //methode substring(index de debut , index de fin ) commence à 0
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day = date.substring(8, 10);

        return day + "/" + mois + "/" + year;
    }
}
