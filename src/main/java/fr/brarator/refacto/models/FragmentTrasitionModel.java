/*
 * Immutable pairing of a View with a transition name for a fragment transition, set once in the
 * constructor and exposed only by getters. Holding the View keeps it reachable for as long as the
 * instance lives.
 */
package fr.brarator.refacto.models;

import android.view.View;

/**
 * Élément partagé d'une transition entre fragments.
 */
public class FragmentTrasitionModel {

    private View view;
    private String transitionName;

    public FragmentTrasitionModel(View view, String transitionName) {
        this.view = view;
        this.transitionName = transitionName;
    }

    public View getView() {
        return view;
    }

    public String getTransitionName() {
        return transitionName;
    }
}
