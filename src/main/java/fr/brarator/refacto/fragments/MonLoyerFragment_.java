/*
 * Subclass of MonLoyerFragment that inflates mon_loyer_fragment and assigns its labels, spinner,
 * lists, icon, status text and root layout. It binds the payment button to paymentBtnClicked.
 * onCreate registers the fragment on its own notifier. onViewCreated triggers onViewChanged, which
 * ends with afterViews. onDestroyView releases every view reference until a new view is built.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MonLoyerFragment_
    extends MonLoyerFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier only for the span of onCreate keeps the init_
        // registration scoped to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // mon_loyer_fragment is inflated only when the superclass returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.mon_loyer_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, then each field is cleared so the fragment does not keep the
        // destroyed hierarchy.
        super.onDestroyView();
        contentView_ = null;
        debitValue = null;
        paymentMode = null;
        balanceLabel = null;
        contratSpinner = null;
        recycler_view = null;
        imgSpin = null;
        payment_btn = null;
        currentPaymentList = null;
        payment_status = null;
        rootLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MonLoyerFragment_.FragmentBuilder_ builder() {
        return new MonLoyerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        debitValue = ((TextView) hasViews.findViewById(R.id.debitValue));
        paymentMode = ((TextView) hasViews.findViewById(R.id.paymentMode));
        balanceLabel = ((TextView) hasViews.findViewById(R.id.balanceLabel));
        // The spinner is cast to AppCompatSpinner, so the view behind contratSpinner in this
        // layout must be of that type or this line throws ClassCastException.
        contratSpinner = ((AppCompatSpinner) hasViews.findViewById(R.id.contratSpinner));
        recycler_view = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        imgSpin = ((ImageView) hasViews.findViewById(R.id.icon_spin));
        payment_btn = ((Button) hasViews.findViewById(R.id.payment_btn));
        currentPaymentList = ((ListView) hasViews.findViewById(R.id.current_payment_list));
        payment_status = ((TextView) hasViews.findViewById(R.id.payment_status));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.monLoyerRootLayout));
        // paymentBtnClicked is bound only when payment_btn exists in the inflated layout.
        if (payment_btn!= null) {
            payment_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MonLoyerFragment_.this.paymentBtnClicked();
                }

            }
            );
        }
        // Runs after every field is assigned and the payment handler is bound.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MonLoyerFragment_.FragmentBuilder_, MonLoyerFragment>
    {


        @Override
        public MonLoyerFragment build() {
            MonLoyerFragment_ fragment_ = new MonLoyerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
