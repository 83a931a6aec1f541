/*
 * Extends PaymentDialog with view binding, click handling and a builder. onCreate registers the
 * dialog on its own notifier. onCreateView keeps the root view: the parent's view, or
 * payment_dialog when the parent returns null. onViewCreated then notifies, and onViewChanged
 * looks up eight views by id into the parent's fields, wires the pay and cancel clicks, and calls
 * afterViews. onDestroyView clears the root and those eight fields, so they are null from view
 * destruction until the next onViewChanged.
 */
package fr.brarator.refacto.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentDialog_
    extends PaymentDialog
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this dialog's notifier is made
        // current through super.onCreate, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so lookups return null
        // instead of searching.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view. The payment_dialog layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.payment_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be released while the dialog
        // instance lives on.
        contentView_ = null;
        cancel = null;
        pay = null;
        ed_montant = null;
        payment_status = null;
        payment_webView = null;
        payment_layout = null;
        currentPaymentList = null;
        waiting_for_payment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the parent's own onViewCreated runs before
        // these fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PaymentDialog_.FragmentBuilder_ builder() {
        return new PaymentDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cancel = ((Button) hasViews.findViewById(R.id.cancel));
        pay = ((Button) hasViews.findViewById(R.id.pay));
        ed_montant = ((EditText) hasViews.findViewById(R.id.ed_montant));
        payment_status = ((TextView) hasViews.findViewById(R.id.payment_status));
        payment_webView = ((WebView) hasViews.findViewById(R.id.payment_webView));
        payment_layout = ((RelativeLayout) hasViews.findViewById(R.id.payment_layout));
        currentPaymentList = ((ListView) hasViews.findViewById(R.id.current_payment_list));
        waiting_for_payment = ((ProgressBar) hasViews.findViewById(R.id.waiting_for_payment));
        // A layout without a pay button leaves it unwired instead of failing. The cancel button
        // below follows the same rule.
        if (pay!= null) {
            pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentDialog_.this.payCLicked();
                }

            }
            );
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentDialog_.this.cancelCLicked();
                }

            }
            );
        }
        // Called last, so afterViews sees every field and click handler in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PaymentDialog_.FragmentBuilder_, PaymentDialog>
    {


        @Override
        public PaymentDialog build() {
            // Builds this subclass so the binding above applies, sets the arguments gathered by
            // the builder, and returns it typed as PaymentDialog.
            PaymentDialog_ fragment_ = new PaymentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
