/*
 * Extends UserInfoFragment so that, once its view exists, five child views are looked up by id
 * into the parent's fields and afterViews runs. onCreate makes this instance's notifier the
 * current one while init_ registers the fragment as its listener, then restores the previous
 * notifier. onCreateView keeps or inflates the layout. onViewCreated fires the notifier, which
 * calls onViewChanged to bind the fields, and onDestroyView clears them. FragmentBuilder_ creates
 * instances that carry the builder's arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoFragment_
    extends UserInfoFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes the registration in init_ land on this
        // instance's notifier; restoring the returned notifier afterwards keeps later
        // registrations elsewhere off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups only search this
        // fragment's current layout.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the layout is inflated only when the parent returns null, with
        // attachToRoot false so inflate returns the layout without adding it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // itself lives on.
        contentView_ = null;
        userName = null;
        userMail = null;
        numAllocataireValue = null;
        imgUser = null;
        organiseCafValue = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserInfoFragment_.FragmentBuilder_ builder() {
        return new UserInfoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        numAllocataireValue = ((TextView) hasViews.findViewById(R.id.numAllocataireValue));
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        organiseCafValue = ((TextView) hasViews.findViewById(R.id.organiseCafValue));
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserInfoFragment_.FragmentBuilder_, UserInfoFragment>
    {


        @Override
        public UserInfoFragment build() {
            UserInfoFragment_ fragment_ = new UserInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
