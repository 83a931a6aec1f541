/*
 * Binds the documents screen: the view from onCreateView is kept in contentView_, and after
 * onViewCreated the notifier calls onViewChanged, which finds three buttons and the root layout
 * through this class's findViewById. Each button found gets a listener forwarding clicks to
 * rentReceiptsClicked, maturityNoticeClicked or BulletinRegulClicked, and then afterViews runs.
 * onDestroyView clears those references, and the nested builder creates this subclass with
 * arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyDocumentFragment_
    extends MyDocumentFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this instance's notifier is installed, init_ registers this fragment on it; the
        // previous notifier is then put back so nothing created later is registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view is held, which is the case before onCreateView and after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass supplies no view; attachToRoot is false because
            // the fragment system adds the returned view to the container.
            contentView_ = inflater.inflate(R.layout.activity_my_documents, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each cleared field is one that onViewChanged sets, so the next view creation rebinds
        // them all.
        contentView_ = null;
        btnQuittance = null;
        btnAvisEcheance = null;
        btnBulletinRegul = null;
        docRelativeLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated: by then contentView_ is set and the lookups in
        // onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyDocumentFragment_.FragmentBuilder_ builder() {
        return new MyDocumentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnQuittance = ((Button) hasViews.findViewById(R.id.my_documents_rent_receipts_btn));
        btnAvisEcheance = ((Button) hasViews.findViewById(R.id.my_document_maturity_notive_btn));
        btnBulletinRegul = ((Button) hasViews.findViewById(R.id.my_document_bulletin_regul_btn));
        docRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.my_documents_root_layout));
        // An id absent from the layout leaves the field null, and its listener is simply not set.
        if (btnQuittance!= null) {
            btnQuittance.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDocumentFragment_.this.rentReceiptsClicked();
                }

            }
            );
        }
        if (btnAvisEcheance!= null) {
            btnAvisEcheance.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDocumentFragment_.this.maturityNoticeClicked();
                }

            }
            );
        }
        if (btnBulletinRegul!= null) {
            btnBulletinRegul.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDocumentFragment_.this.BulletinRegulClicked();
                }

            }
            );
        }
        // Called after all lookups and listeners, so the superclass sees bound fields, or null for
        // missing ones.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyDocumentFragment_.FragmentBuilder_, MyDocumentFragment>
    {


        @Override
        public MyDocumentFragment build() {
            MyDocumentFragment_ fragment_ = new MyDocumentFragment_();
            // The builder's accumulated args bundle is attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
