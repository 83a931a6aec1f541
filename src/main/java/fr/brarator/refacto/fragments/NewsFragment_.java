/*
 * Binds the news screen: onCreateView keeps the view in contentView_, and once onViewCreated fires
 * the notifier, onViewChanged looks up a TextView, an ImageView, a RecyclerView, a CardView, a
 * ProgressBar, a RelativeLayout and two buttons through this class's findViewById. The login and
 * register buttons, when present, forward clicks to btnLoginClicked and registerClicked.
 * onViewChanged ends after setting those listeners and calls no further superclass method.
 * onDestroyView nulls all eight view fields, and the nested builder creates this subclass with
 * arguments.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFragment_
    extends NewsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while init_ registers the fragment, then the
        // previous one is restored so later objects do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view is held, as before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the superclass returns null; attachToRoot is false since the
            // fragment system attaches the view.
            contentView_ = inflater.inflate(R.layout.news_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field cleared here is reassigned by onViewChanged for the next view.
        contentView_ = null;
        info_text = null;
        thumbnail = null;
        recycler_view = null;
        card_view = null;
        news_progress = null;
        rootLayout = null;
        login = null;
        register = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the lookups in onViewChanged search the stored view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        info_text = ((TextView) hasViews.findViewById(R.id.info_text));
        thumbnail = ((ImageView) hasViews.findViewById(R.id.thumbnail));
        recycler_view = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        card_view = ((CardView) hasViews.findViewById(R.id.card_view));
        news_progress = ((ProgressBar) hasViews.findViewById(R.id.news_progress));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        login = ((Button) hasViews.findViewById(R.id.login));
        register = ((Button) hasViews.findViewById(R.id.register));
        // An absent login id leaves the field null, and no listener is attached.
        if (login!= null) {
            login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsFragment_.this.btnLoginClicked();
                }

            }
            );
        }
        if (register!= null) {
            register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsFragment_.this.registerClicked();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {


        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            // args, filled by the inherited builder methods, is attached before return so
            // getArguments sees it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
