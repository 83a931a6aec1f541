package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Abonnement d'un contrat à un service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContractsList {

    /**
     * The value is kept as the string received, not as a boolean, so callers compare its text.
     */
    private String active;

    public ContractsList() {
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
