/*
 * Attachment of a claim, holding only its name, which is read from the upper-case JSON key NOM;
 * unknown keys are skipped.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Pièce jointe d'une demande.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimModelAttachements {

    private String NOM;

    public ClaimModelAttachements() {
    }

    @JsonProperty("NOM")
    public String getNOM() {
        return NOM;
    }

    public void setNOM(String NOM) {
        this.NOM = NOM;
    }
}
