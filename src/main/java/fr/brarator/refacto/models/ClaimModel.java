/*
 * A claim bound by Jackson, mostly as upper-case String fields whose keys are pinned by
 * @JsonProperty on the getters. Several fields have only setters, and the attachment and follow-up
 * lists are kept out of JSON entirely, so they are filled by code. All values, including DATE and
 * phone numbers, are held as text.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;

/**
 * Une demande du locataire.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimModel {

    /**
     * Each field keeps the JSON's upper-case spelling; the getter annotations are what stop
     * Jackson from lower-casing those names into other keys.
     */
    private String ID_DEMANDE;
    private String ID_CURRENT_USER;
    /**
     * Unlike its neighbours this field has no annotation, so its JSON key follows the accessor
     * name, nature.
     */
    private String nature;
    private String MOTIF;
    private String COMMENT;
    private String AVAILABILITY;
    private String SOC_LIBELLE;
    private String UG_LIBELLE;
    private String UG_ADDRESS;
    private String CC_NAME;
    private String CC_PHONE;
    private String TEMP_DEMAND;
    /**
     * Held as the raw string sent by the server; ordering or comparing claims by date needs
     * parsing first.
     */
    private String DATE;
    private String NUMERO_PH;
    private String ID_CONTRACT;
    private String TYPE;
    private String CATEGORY;
    private String STATUS;
    private ArrayList<ClaimModelAttachements> attachements;
    private ArrayList<FollowModel> follows;

    public ClaimModel() {
    }

    @JsonProperty("ID_DEMANDE")
    public String getID_DEMANDE() {
        return ID_DEMANDE;
    }

    public void setID_DEMANDE(String ID_DEMANDE) {
        this.ID_DEMANDE = ID_DEMANDE;
    }

    @JsonProperty("ID_CURRENT_USER")
    public String getID_CURRENT_USER() {
        return ID_CURRENT_USER;
    }

    public void setID_CURRENT_USER(String ID_CURRENT_USER) {
        this.ID_CURRENT_USER = ID_CURRENT_USER;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    @JsonProperty("MOTIF")
    public String getMOTIF() {
        return MOTIF;
    }

    public void setMOTIF(String MOTIF) {
        this.MOTIF = MOTIF;
    }

    @JsonProperty("COMMENT")
    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String COMMENT) {
        this.COMMENT = COMMENT;
    }

    @JsonProperty("AVAILABILITY")
    public String getAVAILABILITY() {
        return AVAILABILITY;
    }

    public void setAVAILABILITY(String AVAILABILITY) {
        this.AVAILABILITY = AVAILABILITY;
    }

    @JsonProperty("SOC_LIBELLE")
    public String getSOC_LIBELLE() {
        return SOC_LIBELLE;
    }

    public void setSOC_LIBELLE(String SOC_LIBELLE) {
        this.SOC_LIBELLE = SOC_LIBELLE;
    }

    @JsonProperty("UG_LIBELLE")
    public String getUG_LIBELLE() {
        return UG_LIBELLE;
    }

    public void setUG_LIBELLE(String UG_LIBELLE) {
        this.UG_LIBELLE = UG_LIBELLE;
    }

    @JsonProperty("UG_ADDRESS")
    public String getUG_ADDRESS() {
        return UG_ADDRESS;
    }

    public void setUG_ADDRESS(String UG_ADDRESS) {
        this.UG_ADDRESS = UG_ADDRESS;
    }

    @JsonProperty("CC_NAME")
    public String getCC_NAME() {
        return CC_NAME;
    }

    public void setCC_NAME(String CC_NAME) {
        this.CC_NAME = CC_NAME;
    }

    @JsonProperty("CC_PHONE")
    public String getCC_PHONE() {
        return CC_PHONE;
    }

    public void setCC_PHONE(String CC_PHONE) {
        this.CC_PHONE = CC_PHONE;
    }

    @JsonProperty("TEMP_DEMAND")
    public String getTEMP_DEMAND() {
        return TEMP_DEMAND;
    }

    public void setTEMP_DEMAND(String TEMP_DEMAND) {
        this.TEMP_DEMAND = TEMP_DEMAND;
    }

    @JsonProperty("DATE")
    public String getDATE() {
        return DATE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    @JsonProperty("NUMERO_PH")
    public String getNUMERO_PH() {
        return NUMERO_PH;
    }

    public void setNUMERO_PH(String NUMERO_PH) {
        this.NUMERO_PH = NUMERO_PH;
    }

    public void setID_CONTRACT(String ID_CONTRACT) {
        this.ID_CONTRACT = ID_CONTRACT;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * Ignored through the getter, so attachements is neither read from nor written to JSON and
     * stays null until setAttachements is called.
     */
    @JsonIgnore
    public ArrayList<ClaimModelAttachements> getAttachements() {
        return attachements;
    }

    public void setAttachements(ArrayList<ClaimModelAttachements> attachements) {
        this.attachements = attachements;
    }

    /**
     * Same treatment as attachements: follows must be supplied by setFollows, and otherwise it
     * returns null.
     */
    @JsonIgnore
    public ArrayList<FollowModel> getFollows() {
        return follows;
    }

    public void setFollows(ArrayList<FollowModel> follows) {
        this.follows = follows;
    }
}
