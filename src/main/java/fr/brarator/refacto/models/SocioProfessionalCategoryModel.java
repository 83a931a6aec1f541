/*
 * Jackson-bound id and label pair for a socio-professional category; unknown JSON fields are
 * skipped rather than failing the parse.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Catégorie socio-professionnelle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocioProfessionalCategoryModel {

    private String id;
    private String libelle;

    public SocioProfessionalCategoryModel() {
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
     * Adapters that show items through toString display the label; this is null if the label was
     * never set.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
