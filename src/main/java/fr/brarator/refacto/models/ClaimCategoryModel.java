/*
 * Top node of the claim category tree: an ID and LIBELLE read from upper-case JSON keys, plus a
 * list of ClaimTypesModel children. The children list never passes through JSON and must be
 * attached by code.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;

/**
 * Catégorie d'une demande (premier niveau de l'arbre des catégories).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimCategoryModel {

    private String ID;
    private String LIBELLE;
    private ArrayList<ClaimTypesModel> type;

    public ClaimCategoryModel() {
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
    public ArrayList<ClaimTypesModel> getType() {
        return type;
    }

    public void setType(ArrayList<ClaimTypesModel> type) {
        this.type = type;
    }
}
