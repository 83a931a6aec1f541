/*
 * Extends DetailNewsActivity to fill its view fields from the layout. onCreate registers the
 * activity as a listener on its own notifier. Each setContentView call then notifies that
 * notifier, and onViewChanged looks up the root, image, title and description views by id into the
 * parent's fields before calling afterViews. The layout is set at the end of onCreate, so these
 * fields are still null while super.onCreate runs.
 */
package fr.brarator.refacto.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailNewsActivity_
    extends DetailNewsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this activity's notifier is made
        // current through init_ and super.onCreate, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate has returned, is what triggers
        // onViewChanged for this layout.
        setContentView(R.layout.detail_news_fragment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The rootLayout field is bound to the view with id coordinatorLayout, which must be a
        // LinearLayout in detail_news_fragment for this cast to succeed.
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.coordinatorLayout));
        imgNews = ((ImageView) hasViews.findViewById(R.id.imgNews));
        titleNews = ((TextView) hasViews.findViewById(R.id.titleNews));
        descriptionNews = ((TextView) hasViews.findViewById(R.id.descriptionNews));
        // Runs once the four fields are set, and again on every later setContentView call, because
        // each overload notifies.
        afterViews();
    }

}
