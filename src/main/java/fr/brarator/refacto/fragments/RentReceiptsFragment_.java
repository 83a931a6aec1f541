/*
 * Binds the rent receipts screen: onCreateView keeps the view in contentView_, and after
 * onViewCreated the notifier calls onViewChanged, which looks up a ListView, a root layout, a year
 * TextView, a ScrollView, a Spinner, a GridView, a FrameLayout and three buttons through this
 * class's findViewById. No click listeners are set here; afterViews runs once all fields are
 * assigned. onDestroyView clears every field, and the nested builder creates this subclass with
 * arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RentReceiptsFragment_
    extends RentReceiptsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment on the notifier installed at that moment, so this
        // instance's goes in first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No held view, as before onCreateView or after onDestroyView, means null for every id.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the superclass returns null; attachToRoot is false because the
            // fragment system attaches the view.
            contentView_ = inflater.inflate(R.layout.fragment_documents_receipts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the references so the destroyed view tree is not kept; onViewChanged sets them
        // again for the next view.
        contentView_ = null;
        mFilesList = null;
        mRootView = null;
        mYear = null;
        mScrollViewRent = null;
        mSpinner = null;
        gridView = null;
        frameYear = null;
        mPrevYearBtn = null;
        mNextYearBtn = null;
        mdownloadFromCalendar = null;
        mDownloadDocuement = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super, so the stored view is in place when onViewChanged searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RentReceiptsFragment_.FragmentBuilder_ builder() {
        return new RentReceiptsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFilesList = ((ListView) hasViews.findViewById(R.id.documents_receipts_files_list));
        mRootView = ((LinearLayout) hasViews.findViewById(R.id.receiptRootView));
        mYear = ((TextView) hasViews.findViewById(R.id.documents_receipts_year));
        mScrollViewRent = ((ScrollView) hasViews.findViewById(R.id.documents_receipts_body));
        mSpinner = ((Spinner) hasViews.findViewById(R.id.documents_receipts_contrats_spinner));
        gridView = ((GridView) hasViews.findViewById(R.id.gridview));
        frameYear = ((FrameLayout) hasViews.findViewById(R.id.frame));
        mPrevYearBtn = ((Button) hasViews.findViewById(R.id.documents_receipts_prev_year_btn));
        mNextYearBtn = ((Button) hasViews.findViewById(R.id.documents_receipts_next_year_btn));
        mdownloadFromCalendar = ((Button) hasViews.findViewById(R.id.documents_receipts_download_btn));
        // Reuses the ListView found above instead of a new lookup, so both fields point to the
        // same view, or both are null when that id is absent; it must stay after the mFilesList
        // assignment.
        mDownloadDocuement = ((ListView) mFilesList);
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RentReceiptsFragment_.FragmentBuilder_, RentReceiptsFragment>
    {


        @Override
        public RentReceiptsFragment build() {
            RentReceiptsFragment_ fragment_ = new RentReceiptsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
