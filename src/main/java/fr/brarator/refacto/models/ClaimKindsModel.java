/*
 * Third level of the claim category tree: an ID and LIBELLE bound to upper-case JSON keys, plus
 * ClaimReasonModel children. The children list is attached by code, not read from JSON.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;

/**
 * Nature d'une demande (troisième niveau de l'arbre des catégories).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimKindsModel {

    private String ID;
    private String LIBELLE;
    private ArrayList<ClaimReasonModel> reason;

    public ClaimKindsModel() {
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

    /**
     * With the getter ignored, Jackson neither writes nor reads reason, so the list is null until
     * setReason assigns it.
     */
    @JsonIgnore
    public ArrayList<ClaimReasonModel> getReason() {
        return reason;
    }

    public void setReason(ArrayList<ClaimReasonModel> reason) {
        this.reason = reason;
    }
}
