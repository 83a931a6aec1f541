/*
 * Contract bound by Jackson, where id, solde and paymentMode travel as plain string keys. Billing
 * address, insurance and the four lease lists are marked @JsonIgnore on their getters, so they
 * never pass through JSON and must be set by code. toString returns the id, so an adapter that
 * renders items through toString lists contracts by identifier.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * Un contrat du locataire.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContratModel {

    private String id;
    /**
     * Balance kept as text exactly as received, so a caller must parse it before comparing or
     * summing.
     */
    private String solde;
    private String paymentMode;
    private AdresseModel billingAddressFacturation;
    private InsuranceModel insurance;
    private ArrayList<BailModel> logementBailList;
    private ArrayList<BailModel> stationnementBailList;
    private ArrayList<BailModel> garageBailList;
    private ArrayList<BailModel> jardinBailList;

    public ContratModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSolde() {
        return solde;
    }

    public void setSolde(String solde) {
        this.solde = solde;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * Ignoring the getter drops the property for reading as well as writing, so
     * billingAddressFacturation stays null until its setter is called.
     */
    @JsonIgnore
    public AdresseModel getBillingAddressFacturation() {
        return billingAddressFacturation;
    }

    public void setBillingAddressFacturation(AdresseModel billingAddressFacturation) {
        this.billingAddressFacturation = billingAddressFacturation;
    }

    @JsonIgnore
    public InsuranceModel getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceModel insurance) {
        this.insurance = insurance;
    }

    /**
     * The four lease lists are split by kind: housing, parking, garage and garden. Each one is
     * ignored by Jackson and starts as null.
     */
    @JsonIgnore
    public ArrayList<BailModel> getLogementBailList() {
        return logementBailList;
    }

    public void setLogementBailList(ArrayList<BailModel> logementBailList) {
        this.logementBailList = logementBailList;
    }

    @JsonIgnore
    public ArrayList<BailModel> getStationnementBailList() {
        return stationnementBailList;
    }

    public void setStationnementBailList(ArrayList<BailModel> stationnementBailList) {
        this.stationnementBailList = stationnementBailList;
    }

    @JsonIgnore
    public ArrayList<BailModel> getGarageBailList() {
        return garageBailList;
    }

    public void setGarageBailList(ArrayList<BailModel> garageBailList) {
        this.garageBailList = garageBailList;
    }

    @JsonIgnore
    public ArrayList<BailModel> getJardinBailList() {
        return jardinBailList;
    }

    public void setJardinBailList(ArrayList<BailModel> jardinBailList) {
        this.jardinBailList = jardinBailList;
    }

    /**
     * Returns null when id was never set.
     */
    @Override
    public String toString() {
        return id;
    }
}
