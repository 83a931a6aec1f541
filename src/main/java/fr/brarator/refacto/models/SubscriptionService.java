/*
 * Jackson-bound subscription record: status, tenant id, service type and contract count come from
 * JSON, while the contract list and files are filled in code.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * Abonnement aux documents électroniques d'un contrat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionService {

    private String status;
    private String idLocataire;
    private String serviceType;
    /**
     * A primitive, so it stays 0 when the JSON has no such field.
     */
    private int nbContract;
    private ContractsList contrats;
    private ArrayList<File> files;

    public SubscriptionService() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdLocataire() {
        return idLocataire;
    }

    public void setIdLocataire(String idLocataire) {
        this.idLocataire = idLocataire;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public int getNbContract() {
        return nbContract;
    }

    public void setNbContract(int nbContract) {
        this.nbContract = nbContract;
    }

    @JsonIgnore
    public ContractsList getContrats() {
        return contrats;
    }

    public void setContrats(ContractsList contrats) {
        this.contrats = contrats;
    }

    /**
     * The same holds for files: they stay out of JSON and are set only through setFiles.
     */
    @JsonIgnore
    public ArrayList<File> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }
}
