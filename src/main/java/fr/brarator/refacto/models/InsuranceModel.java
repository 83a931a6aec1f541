/*
 * Home insurance record of a contract, bound by Jackson through upper-case keys pinned on each
 * getter, with every value held as a String. Unknown keys are ignored on read.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Assurance habitation d'un contrat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceModel {

    private String IDCONTRAT;
    private String NOM;
    private String POLICE;
    /**
     * Start and end dates are raw strings; nothing here parses them or checks that the end comes
     * after the start.
     */
    private String DATEDEBUT;
    private String DATEFIN;

    public InsuranceModel() {
    }

    /**
     * The explicit name keeps the key IDCONTRAT; Jackson's default naming would lower-case it.
     */
    @JsonProperty("IDCONTRAT")
    public String getIDCONTRAT() {
        return IDCONTRAT;
    }

    public void setIDCONTRAT(String IDCONTRAT) {
        this.IDCONTRAT = IDCONTRAT;
    }

    @JsonProperty("NOM")
    public String getNOM() {
        return NOM;
    }

    public void setNOM(String NOM) {
        this.NOM = NOM;
    }

    @JsonProperty("POLICE")
    public String getPOLICE() {
        return POLICE;
    }

    public void setPOLICE(String POLICE) {
        this.POLICE = POLICE;
    }

    @JsonProperty("DATEDEBUT")
    public String getDATEDEBUT() {
        return DATEDEBUT;
    }

    public void setDATEDEBUT(String DATEDEBUT) {
        this.DATEDEBUT = DATEDEBUT;
    }

    @JsonProperty("DATEFIN")
    public String getDATEFIN() {
        return DATEFIN;
    }

    public void setDATEFIN(String DATEFIN) {
        this.DATEFIN = DATEFIN;
    }
}
