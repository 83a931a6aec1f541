/*
 * Identifier and label pair whose toString returns the label, so an adapter that renders items
 * through toString shows libelle.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Lien de parenté (libellé affiché par les listes déroulantes).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KinshipTies {

    private String id;
    private String libelle;

    public KinshipTies() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * Returns null when libelle was never set.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
