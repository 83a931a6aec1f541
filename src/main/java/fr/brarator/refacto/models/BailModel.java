/*
 * Lease record bound by Jackson, where each getter's @JsonProperty pins an upper-case JSON key.
 * Every value, including dates, surface and amounts, is held as a String, so any parsing or
 * formatting is left to callers. Unknown keys are ignored on read.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Un bail d'un contrat (logement, stationnement, garage ou jardin).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BailModel {

    private String estateCode;
    private String ADDRESS;
    private String DATESIGNATURE;
    private String DATEDEBUT;
    private String SURFHABI;
    private String MONTANTLOYER;
    private String MONTANTCHARGE;
    private String MONTANTDEPOT;

    public BailModel() {
    }

    /**
     * The annotated getter renames the whole property, setter included, so the key read and
     * written is EstateCode, not estateCode.
     */
    @JsonProperty("EstateCode")
    public String getEstateCode() {
        return estateCode;
    }

    public void setEstateCode(String estateCode) {
        this.estateCode = estateCode;
    }

    /**
     * Without the explicit name, Jackson's default naming would lower-case the leading capitals of
     * getADDRESS and bind the key address instead of ADDRESS.
     */
    @JsonProperty("ADDRESS")
    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    /**
     * Both dates are kept as the raw text from the JSON; nothing here checks or converts their
     * format.
     */
    @JsonProperty("DATESIGNATURE")
    public String getDATESIGNATURE() {
        return DATESIGNATURE;
    }

    public void setDATESIGNATURE(String DATESIGNATURE) {
        this.DATESIGNATURE = DATESIGNATURE;
    }

    @JsonProperty("DATEDEBUT")
    public String getDATEDEBUT() {
        return DATEDEBUT;
    }

    public void setDATEDEBUT(String DATEDEBUT) {
        this.DATEDEBUT = DATEDEBUT;
    }

    @JsonProperty("SURFHABI")
    public String getSURFHABI() {
        return SURFHABI;
    }

    public void setSURFHABI(String SURFHABI) {
        this.SURFHABI = SURFHABI;
    }

    /**
     * The three amounts pass through unchanged as text, so arithmetic on them needs parsing first.
     */
    @JsonProperty("MONTANTLOYER")
    public String getMONTANTLOYER() {
        return MONTANTLOYER;
    }

    public void setMONTANTLOYER(String MONTANTLOYER) {
        this.MONTANTLOYER = MONTANTLOYER;
    }

    @JsonProperty("MONTANTCHARGE")
    public String getMONTANTCHARGE() {
        return MONTANTCHARGE;
    }

    public void setMONTANTCHARGE(String MONTANTCHARGE) {
        this.MONTANTCHARGE = MONTANTCHARGE;
    }

    @JsonProperty("MONTANTDEPOT")
    public String getMONTANTDEPOT() {
        return MONTANTDEPOT;
    }

    public void setMONTANTDEPOT(String MONTANTDEPOT) {
        this.MONTANTDEPOT = MONTANTDEPOT;
    }
}
