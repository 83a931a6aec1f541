/*
 * Subclass of UserCoordonneesFragment that supplies its view. It inflates the layout, looks up
 * every view field by id, attaches the three click listeners and then calls afterView. onCreate
 * registers the fragment on its own OnViewChangedNotifier. onViewCreated fires that notifier,
 * which calls onViewChanged with this fragment as the HasViews source, so every lookup goes
 * through findViewById over contentView_. onDestroyView runs the base cleanup and then drops every
 * view reference, while FragmentBuilder_ creates instances of this subclass carrying an argument
 * bundle.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCoordonneesFragment_
    extends UserCoordonneesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout. It is null before onCreateView and after onDestroyView, when
     * findViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static current notifier, so the registration in init_ lands on
        // this fragment's notifier. The previous notifier is restored right after the super call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The support Fragment's default onCreateView returns null, so the layout is normally
        // inflated here. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_coordonnees, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the base class unregisters from the bus while the fields are still
        // set. The references are then cleared so that a fragment kept alive, for example on the
        // back stack, does not hold the destroyed view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        aRootView = null;
        userName = null;
        userMail = null;
        domicileValue = null;
        bureauValue = null;
        mobileValue = null;
        updateInfo = null;
        validateInfo = null;
        cancelInfo = null;
        updateProgress = null;
        validateLayout = null;
        domicile = null;
        bureau = null;
        mobile = null;
        imgUser = null;
        iconMobile = null;
        iconDomicile = null;
        iconBureau = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists and contentView_ is set, so onViewChanged can find every
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserCoordonneesFragment_ .FragmentBuilder_ builder() {
        return new UserCoordonneesFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterView uses these fields without null checks, so every one of these ids must be
        // present in the layout.
        aRootView = ((LinearLayout) hasViews.findViewById(R.id.userCoordoneesRoot));
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        domicileValue = ((EditText) hasViews.findViewById(R.id.domicileValue));
        bureauValue = ((EditText) hasViews.findViewById(R.id.bureauValue));
        mobileValue = ((EditText) hasViews.findViewById(R.id.mobileValue));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        cancelInfo = ((Button) hasViews.findViewById(R.id.annuler_Info));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        validateLayout = ((LinearLayout) hasViews.findViewById(R.id.validate_layout));
        domicile = ((TextView) hasViews.findViewById(R.id.domicile));
        bureau = ((TextView) hasViews.findViewById(R.id.bureau));
        mobile = ((TextView) hasViews.findViewById(R.id.mobile));
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        iconMobile = ((ImageView) hasViews.findViewById(R.id.iconMobile));
        iconDomicile = ((ImageView) hasViews.findViewById(R.id.iconDomicile));
        iconBureau = ((ImageView) hasViews.findViewById(R.id.iconBureau));
        {
            // A listener is attached only when its button exists, and each listener just forwards
            // to the base class handler.
            View view = hasViews.findViewById(R.id.updateInfo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserCoordonneesFragment_.this.updateUserInfo();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.annuler_Info);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserCoordonneesFragment_.this.annulerClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.validateInfo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserCoordonneesFragment_.this.validateUserInfo();
                    }

                });
            }
        }
        // Called last, so afterView sees all fields bound and all listeners in place.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserCoordonneesFragment_ .FragmentBuilder_, UserCoordonneesFragment>
    {


        @Override
        public UserCoordonneesFragment build() {
            // Always builds this subclass, since only it binds the views; args is the bundle
            // collected by FragmentBuilder.
            UserCoordonneesFragment_ fragment_ = new UserCoordonneesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
