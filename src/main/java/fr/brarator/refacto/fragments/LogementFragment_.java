/*
 * Extends LogementFragment so that its view fields get filled from the fragment_logement layout
 * without manual lookups. During onCreate this instance registers itself with its own
 * OnViewChangedNotifier. onCreateView keeps the root view, inflating the layout only when the
 * parent supplies none. onViewCreated then fires the notifier, whose onViewChanged call assigns
 * every field through findViewById and finally runs afterViews; onDestroyView drops the root and
 * all field references, and the nested builder creates instances with an arguments bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogementFragment_
    extends LogementFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the fragment's view hierarchy; null before onCreateView and after onDestroyView, and
     * every lookup in findViewById goes through it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier as the current one and returns the one
        // it displaced, so the registration inside init_ lands on onViewChangedNotifier_;
        // restoring the previous notifier afterwards keeps components created later from
        // registering here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no root view the lookup yields null rather than throwing, so any field bound at
        // that moment would simply be null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence; the layout is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_logement, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these references lets the old view hierarchy be collected while the fragment
        // instance itself lives on; they stay null until the next onViewChanged.
        contentView_ = null;
        moduleValue = null;
        adresseValue = null;
        dateSignValue = null;
        dateEntreeSignValue = null;
        surfaceValue = null;
        surfaceTitle = null;
        loyerTitle = null;
        loyerValue = null;
        chargeTitle = null;
        chargeValue = null;
        garantieValue = null;
        imgTitle = null;
        contratSpinner = null;
        adresseTitleTxt = null;
        dateSignTitleTxt = null;
        dateEntreeSignTitleTxt = null;
        estateCodeTitleTxt = null;
        garantieTitleTxt = null;
        view1 = null;
        view2 = null;
        view3 = null;
        view4 = null;
        view5 = null;
        view6 = null;
        view7 = null;
        imgSpin = null;
    }

    @SuppressWarnings("all")
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as the HasViews, so the lookups resolve against
        // contentView_ set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LogementFragment_.FragmentBuilder_ builder() {
        return new LogementFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field, while a view of another type makes the cast throw
        // ClassCastException.
        moduleValue = ((TextView) hasViews.findViewById(R.id.moduleValue));
        adresseValue = ((TextView) hasViews.findViewById(R.id.adresseValue));
        dateSignValue = ((TextView) hasViews.findViewById(R.id.dateSignValue));
        dateEntreeSignValue = ((TextView) hasViews.findViewById(R.id.dateEntreeSignValue));
        surfaceValue = ((TextView) hasViews.findViewById(R.id.surfaceValue));
        surfaceTitle = ((TextView) hasViews.findViewById(R.id.surfaceTitle));
        loyerTitle = ((TextView) hasViews.findViewById(R.id.loyerTitle));
        loyerValue = ((TextView) hasViews.findViewById(R.id.loyerValue));
        chargeTitle = ((TextView) hasViews.findViewById(R.id.chargeTitle));
        chargeValue = ((TextView) hasViews.findViewById(R.id.chargeValue));
        garantieValue = ((TextView) hasViews.findViewById(R.id.garantieValue));
        imgTitle = ((ImageView) hasViews.findViewById(R.id.imgTitle));
        contratSpinner = ((Spinner) hasViews.findViewById(R.id.contratSpinner));
        adresseTitleTxt = ((TextView) hasViews.findViewById(R.id.adresseTitle));
        dateSignTitleTxt = ((TextView) hasViews.findViewById(R.id.dateSignTitle));
        dateEntreeSignTitleTxt = ((TextView) hasViews.findViewById(R.id.dateEntreeSignTitle));
        estateCodeTitleTxt = ((TextView) hasViews.findViewById(R.id.estateCodeTitle));
        garantieTitleTxt = ((TextView) hasViews.findViewById(R.id.garantieTitle));
        view1 = hasViews.findViewById(R.id.view1);
        view2 = hasViews.findViewById(R.id.view2);
        view3 = hasViews.findViewById(R.id.view3);
        view4 = hasViews.findViewById(R.id.view4);
        view5 = hasViews.findViewById(R.id.view5);
        view6 = hasViews.findViewById(R.id.view6);
        view7 = hasViews.findViewById(R.id.view7);
        imgSpin = ((ImageView) hasViews.findViewById(R.id.icon_spin));
        // Runs last, so afterViews can rely on every field above being assigned.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LogementFragment_.FragmentBuilder_, LogementFragment>
    {


        @Override
        public LogementFragment build() {
            // Builds the subclass rather than LogementFragment so the binding above happens, and
            // attaches whatever arguments the builder collected.
            LogementFragment_ fragment_ = new LogementFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
