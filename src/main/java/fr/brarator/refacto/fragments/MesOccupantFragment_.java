/*
 * Subclass of MesOccupantFragment that inflates fragment_mes_occupant, assigns its list, spinner,
 * count label and add button, and routes the add button to addOccupantClicked. onCreate registers
 * the fragment on its own notifier. onViewCreated fires the notifier, which calls onViewChanged
 * and then afterViews. onDestroyView clears the view references until the view is created again.
 */
package fr.brarator.refacto.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.refacto.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MesOccupantFragment_
    extends MesOccupantFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after onCreate, so only the registration from init_
        // goes to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // All lookups are confined to this fragment's own content view and yield null while none
        // exists.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_mes_occupant only when the superclass provides no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mes_occupant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the four fields stay null until onViewChanged runs for the next view.
        contentView_ = null;
        recycler_view = null;
        contratSpinner = null;
        occupantNumber = null;
        addBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MesOccupantFragment_.FragmentBuilder_ builder() {
        return new MesOccupantFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recycler_view = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        contratSpinner = ((Spinner) hasViews.findViewById(R.id.contratSpinner));
        occupantNumber = ((TextView) hasViews.findViewById(R.id.occupantNumber));
        addBtn = ((Button) hasViews.findViewById(R.id.add_btn));
        // Clicks are routed to addOccupantClicked only if the add button is present in the layout.
        if (addBtn!= null) {
            addBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MesOccupantFragment_.this.addOccupantClicked();
                }

            }
            );
        }
        // Comes after the fields and the click handler are set up, so afterViews sees a fully
        // wired view.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MesOccupantFragment_.FragmentBuilder_, MesOccupantFragment>
    {


        @Override
        public MesOccupantFragment build() {
            MesOccupantFragment_ fragment_ = new MesOccupantFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
