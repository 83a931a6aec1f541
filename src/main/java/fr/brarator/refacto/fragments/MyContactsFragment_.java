/*
 * Binds the contacts screen to its views: onCreateView keeps the view in contentView_, then
 * onViewCreated fires the notifier, whose callback onViewChanged looks up the root layout, three
 * buttons and a progress layout through this class's findViewById. Each button found forwards
 * clicks to a navigation method of the superclass, and loadContactData runs last, once all fields
 * are set. onDestroyView clears every view reference, and the nested builder creates this subclass
 * with an argument bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyContactsFragment_
    extends MyContactsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier before init_ makes the registration land on it;
        // restoring the returned previous notifier afterwards keeps objects created later from
        // registering here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups return null then
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; otherwise the layout is inflated
        // with attachToRoot false, since the fragment system attaches the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops the destroyed view tree from being held until the next
        // view is bound.
        contentView_ = null;
        mRootView = null;
        caretaker = null;
        agency = null;
        manager = null;
        dash_progress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so contentView_ is already set when onViewChanged looks
        // views up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyContactsFragment_.FragmentBuilder_ builder() {
        return new MyContactsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null, which the checks below skip; a view of another type throws
        // ClassCastException on the cast.
        mRootView = ((CoordinatorLayout) hasViews.findViewById(R.id.myContactsRoot));
        caretaker = ((Button) hasViews.findViewById(R.id.my_contacts_caretaker_btn));
        agency = ((Button) hasViews.findViewById(R.id.my_contacts_agency_btn));
        manager = ((Button) hasViews.findViewById(R.id.my_contacts_manager_btn));
        dash_progress = ((LinearLayout) hasViews.findViewById(R.id.dash_progress));
        if (caretaker!= null) {
            caretaker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyContactsFragment_.this.goToCaretakerContact();
                }

            }
            );
        }
        if (agency!= null) {
            agency.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyContactsFragment_.this.goToAgencyContact();
                }

            }
            );
        }
        if (manager!= null) {
            manager.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyContactsFragment_.this.goToManagerContact();
                }

            }
            );
        }
        // Runs only after every field and listener is bound, even if some lookups returned null.
        loadContactData();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyContactsFragment_.FragmentBuilder_, MyContactsFragment>
    {


        @Override
        public MyContactsFragment build() {
            MyContactsFragment_ fragment_ = new MyContactsFragment_();
            // args holds what the inherited builder methods collected; setting it before return
            // makes it readable through getArguments from onCreate on.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
