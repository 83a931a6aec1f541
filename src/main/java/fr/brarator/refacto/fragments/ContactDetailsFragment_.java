/*
 * Extends ContactDetailsFragment so that it has a view and bound widgets before setContactInfo
 * runs. onCreate temporarily installs this instance's notifier while init_ registers the fragment
 * as a listener, so the registration lands on this fragment's own notifier. Later, onViewCreated
 * fires that notifier, which calls onViewChanged(this); its lookups go through findViewById, which
 * searches contentView_. onViewChanged binds the widgets, attaches the three button listeners and
 * then calls setContactInfo. onDestroyView drops every widget reference so the next view is bound
 * afresh.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactDetailsFragment_
    extends ContactDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers during onCreate; onViewCreated fires it once per
     * created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned by onCreateView; it is null before the view exists and again after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the static current one and returns the one before
        // it, so registerOnViewChangedListener in init_ targets this instance. Restoring the
        // previous notifier afterwards leaves other instances' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Without a view, lookups yield null instead of throwing, so onViewChanged would then
        // leave every field null and attach no listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the contact_details layout is inflated only when
        // it returns null, with attachToRoot false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.contact_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass's onDestroyView runs first, so it still sees the bound widgets before
        // they are cleared here.
        super.onDestroyView();
        contentView_ = null;
        avatar = null;
        name = null;
        hours = null;
        addressLabel = null;
        phoneLabel = null;
        address = null;
        phone = null;
        callAction = null;
        mailAction = null;
        mapAction = null;
        mRootView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, so during that superclass call the widget
        // fields are still unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget class it is expected to be; an id missing from the
        // layout leaves its field null.
        avatar = ((ImageView) hasViews.findViewById(R.id.contact_avatar));
        name = ((TextView) hasViews.findViewById(R.id.contact_name));
        hours = ((TextView) hasViews.findViewById(R.id.contact_hours));
        addressLabel = ((TextView) hasViews.findViewById(R.id.contact_address_label));
        phoneLabel = ((TextView) hasViews.findViewById(R.id.contact_phone_label));
        address = ((TextView) hasViews.findViewById(R.id.contact_address));
        phone = ((TextView) hasViews.findViewById(R.id.contact_phone));
        callAction = ((Button) hasViews.findViewById(R.id.contact_phone_btn));
        mailAction = ((Button) hasViews.findViewById(R.id.contact_mail_btn));
        mapAction = ((Button) hasViews.findViewById(R.id.contact_map_btn));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.contactDetailsRoot));
        // Each listener is attached only if its button was found, so a layout without one of these
        // ids does not fail here.
        if (callAction!= null) {
            callAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailsFragment_.this.callContact();
                }

            }
            );
        }
        if (mailAction!= null) {
            mailAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailsFragment_.this.mailContact();
                }

            }
            );
        }
        if (mapAction!= null) {
            mapAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailsFragment_.this.showContactLocation();
                }

            }
            );
        }
        // Called last, so it sees every widget field already bound.
        setContactInfo();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContactDetailsFragment>
    {


        @Override
        public ContactDetailsFragment build() {
            // Building this subclass, not the parent, is what gives the fragment the view binding
            // above; the arguments collected by the builder become the fragment's arguments.
            ContactDetailsFragment_ fragment_ = new ContactDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
