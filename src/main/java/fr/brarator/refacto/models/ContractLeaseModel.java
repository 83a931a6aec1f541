/*
 * Groups a contract's lease data: a billing address, an insurance record, two occupant lists and
 * two lease lists. Signatory and non-signatory occupants share the OccupantSignataires type and
 * differ only by the list that holds them. The class carries no Jackson annotations.
 */
package fr.brarator.refacto.models;

import java.util.ArrayList;

/**
 * Données de bail d'un contrat (occupants, assurance, adresse de facturation).
 */
public class ContractLeaseModel {

    private AdresseModel billingAddress;
    private InsuranceModel insurance;
    /**
     * An occupant's status as signatory comes only from being in this list rather than in
     * occupantNonSignataireList.
     */
    private ArrayList<OccupantSignataires> occupantSignataireList;
    private ArrayList<OccupantSignataires> occupantNonSignataireList;
    private ArrayList<BailModel> logementBailList;
    private ArrayList<BailModel> stationnementBailList;

    public ContractLeaseModel() {
    }

    public void setBillingAddress(AdresseModel billingAddress) {
        this.billingAddress = billingAddress;
    }

    public InsuranceModel getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceModel insurance) {
        this.insurance = insurance;
    }

    public ArrayList<OccupantSignataires> getOccupantSignataireList() {
        return occupantSignataireList;
    }

    public void setOccupantSignataireList(ArrayList<OccupantSignataires> occupantSignataireList) {
        this.occupantSignataireList = occupantSignataireList;
    }

    public ArrayList<OccupantSignataires> getOccupantNonSignataireList() {
        return occupantNonSignataireList;
    }

    public void setOccupantNonSignataireList(ArrayList<OccupantSignataires> occupantNonSignataireList) {
        this.occupantNonSignataireList = occupantNonSignataireList;
    }

    /**
     * Only getters exist for the two lease lists; this class never assigns them itself.
     */
    public ArrayList<BailModel> getLogementBailList() {
        return logementBailList;
    }

    public ArrayList<BailModel> getStationnementBailList() {
        return stationnementBailList;
    }
}
