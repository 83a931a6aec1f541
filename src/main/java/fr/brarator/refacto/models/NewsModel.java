/*
 * News item with a title, description and photo, all read by Jackson as strings under the accessor
 * names. Unknown keys are ignored.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Une actualité.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsModel {

    private String titre;
    private String description;
    /**
     * Kept as the text sent by the server; any image loading or decoding is left to whatever
     * displays it.
     */
    private String photo;

    public NewsModel() {
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
