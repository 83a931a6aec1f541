/*
 * Occupant of a contract, bound by Jackson under upper-case keys pinned on each getter, with every
 * value held as a String. ContractLeaseModel keeps both signatory and non-signatory occupants as
 * this type in separate lists. Unknown keys are ignored.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Un occupant (signataire ou non) d'un contrat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OccupantSignataires {

    private String IDLOCATAIRE;
    private String NOM;
    private String PRENOM;
    private String ABREVIATION;
    /**
     * Date of birth stays raw text; computing an age needs parsing first.
     */
    private String DATEDENAISSANCE;
    /**
     * STATUT and LIBELLEPARENTE are free strings; nothing here restricts them to known values or
     * links the label to KinshipTies.
     */
    private String STATUT;
    private String LIBELLEPARENTE;
    /**
     * AVATAR is just the text received; this class does not load or check it.
     */
    private String AVATAR;

    public OccupantSignataires() {
    }

    @JsonProperty("IDLOCATAIRE")
    public String getIDLOCATAIRE() {
        return IDLOCATAIRE;
    }

    public void setIDLOCATAIRE(String IDLOCATAIRE) {
        this.IDLOCATAIRE = IDLOCATAIRE;
    }

    @JsonProperty("NOM")
    public String getNOM() {
        return NOM;
    }

    public void setNOM(String NOM) {
        this.NOM = NOM;
    }

    @JsonProperty("PRENOM")
    public String getPRENOM() {
        return PRENOM;
    }

    public void setPRENOM(String PRENOM) {
        this.PRENOM = PRENOM;
    }

    @JsonProperty("ABREVIATION")
    public String getABREVIATION() {
        return ABREVIATION;
    }

    public void setABREVIATION(String ABREVIATION) {
        this.ABREVIATION = ABREVIATION;
    }

    @JsonProperty("DATEDENAISSANCE")
    public String getDATEDENAISSANCE() {
        return DATEDENAISSANCE;
    }

    public void setDATEDENAISSANCE(String DATEDENAISSANCE) {
        this.DATEDENAISSANCE = DATEDENAISSANCE;
    }

    @JsonProperty("STATUT")
    public String getSTATUT() {
        return STATUT;
    }

    public void setSTATUT(String STATUT) {
        this.STATUT = STATUT;
    }

    @JsonProperty("LIBELLEPARENTE")
    public String getLIBELLEPARENTE() {
        return LIBELLEPARENTE;
    }

    public void setLIBELLEPARENTE(String LIBELLEPARENTE) {
        this.LIBELLEPARENTE = LIBELLEPARENTE;
    }

    @JsonProperty("AVATAR")
    public String getAVATAR() {
        return AVATAR;
    }

    public void setAVATAR(String AVATAR) {
        this.AVATAR = AVATAR;
    }
}
