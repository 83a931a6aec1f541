/*
 * Binds the maturity notice screen: onCreateView keeps the view in contentView_, and onViewCreated
 * fires the notifier so onViewChanged can look up a Spinner, a ListView, a Switch, two TextViews,
 * a RelativeLayout and an ImageView through this class's findViewById. No listeners are set here;
 * afterViews runs once all seven fields are assigned. onDestroyView nulls those fields, and the
 * nested builder creates this subclass with an argument bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMaturityNotice_
    extends MyMaturityNotice
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is installed, so this instance's goes in first;
        // putting the previous one back keeps later objects off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No held view means null for every id, both before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns null; attachToRoot is false because the
            // fragment system attaches the view.
            contentView_ = inflater.inflate(R.layout.fragment_my_maturity_notice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree go; onViewChanged assigns them again for the next
        // view.
        contentView_ = null;
        mSpinner = null;
        mListView = null;
        mSwitch = null;
        emptyElement = null;
        abonnementTextview = null;
        layoutAbonnementAvisEcheance = null;
        downloadListImg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super, so onViewChanged searches the stored view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyMaturityNotice_.FragmentBuilder_ builder() {
        return new MyMaturityNotice_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSpinner = ((Spinner) hasViews.findViewById(R.id.documents_maturity_notice_spinner));
        mListView = ((ListView) hasViews.findViewById(R.id.list_avis_echeance));
        mSwitch = ((Switch) hasViews.findViewById(R.id.abonnement_avis_echeance));
        emptyElement = ((TextView) hasViews.findViewById(R.id.emptyElement));
        abonnementTextview = ((TextView) hasViews.findViewById(R.id.abonnement_textview));
        layoutAbonnementAvisEcheance = ((RelativeLayout) hasViews.findViewById(R.id.layoutAbonnementAvisEcheance));
        // Any id missing from the layout leaves its field null; a view of another type throws
        // ClassCastException on the cast.
        downloadListImg = ((ImageView) hasViews.findViewById(R.id.adapter_download_list_img));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyMaturityNotice_.FragmentBuilder_, MyMaturityNotice>
    {


        @Override
        public MyMaturityNotice build() {
            MyMaturityNotice_ fragment_ = new MyMaturityNotice_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
