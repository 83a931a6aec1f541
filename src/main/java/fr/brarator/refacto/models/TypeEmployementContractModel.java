/*
 * Jackson-bound id and label pair for an employment contract type; unknown JSON fields are
 * skipped.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Type de contrat de travail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeEmployementContractModel {

    private String id;
    private String libelle;

    public TypeEmployementContractModel() {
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
     * Items shown through toString display the label; this is null if the label is unset.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
