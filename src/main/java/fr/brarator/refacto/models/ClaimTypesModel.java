/*
 * Second level of the claim category tree: an ID and LIBELLE bound to upper-case JSON keys, with
 * ClaimKindsModel children below it. The kind list is attached in code rather than read from JSON.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;

/**
 * Type d'une demande (deuxième niveau de l'arbre des catégories).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimTypesModel {

    private String ID;
    private String LIBELLE;
    private ArrayList<ClaimKindsModel> kind;

    public ClaimTypesModel() {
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

    @JsonIgnore
    public ArrayList<ClaimKindsModel> getKind() {
        return kind;
    }

    public void setKind(ArrayList<ClaimKindsModel> kind) {
        this.kind = kind;
    }
}
