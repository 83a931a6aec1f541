/*
 * Rent receipt holding only its term as a string, read by Jackson; unknown keys are skipped.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Quittance d'un contrat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentModel {

    private String terme;

    public DocumentModel() {
    }

    public String getTerme() {
        return terme;
    }

    public void setTerme(String terme) {
        this.terme = terme;
    }
}
