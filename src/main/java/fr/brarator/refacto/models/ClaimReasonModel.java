/*
 * Leaf of the claim category tree, with only an ID and a LIBELLE read from upper-case JSON keys
 * and no child list. Unknown keys are ignored, so extra server fields do not break the read.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Motif d'une demande (dernier niveau de l'arbre des catégories).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimReasonModel {

    private String ID;
    private String LIBELLE;

    public ClaimReasonModel() {
    }

    @JsonProperty("ID")
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    @JsonProperty("LIBELLE")
    public String getLIBELLE() {
        return LIBELLE;
    }

    public void setLIBELLE(String LIBELLE) {
        this.LIBELLE = LIBELLE;
    }
}
