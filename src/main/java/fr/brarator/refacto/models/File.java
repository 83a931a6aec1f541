/*
 * Downloadable file entry holding only its name, read by Jackson. It shares its simple name with
 * java.io.File, so code using both must fully qualify one of them.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Fichier téléchargeable d'un abonnement (avis d'échéance, ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class File {

    private String nom;

    public File() {
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
}
