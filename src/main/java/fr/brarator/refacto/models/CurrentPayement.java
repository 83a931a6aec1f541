/*
 * A payment being processed, with its amount and date read by Jackson as plain strings; unknown
 * keys are ignored.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Paiement en cours de traitement.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentPayement {

    /**
     * Amount kept as received text; callers must parse it before doing arithmetic.
     */
    private String montant;
    private String date;

    public CurrentPayement() {
    }

    public String getMontant() {
        return montant;
    }

    public void setMontant(String montant) {
        this.montant = montant;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
