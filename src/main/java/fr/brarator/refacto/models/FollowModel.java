/*
 * Follow-up entry of a claim, with a date and a comment read by Jackson as strings, whose toString
 * joins the two for display.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Suivi d'une demande.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowModel {

    private String date;
    private String comment;

    public FollowModel() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * String concatenation turns a missing part into the text null; for example, an unset date
     * with comment ok gives "null : ok".
     */
    @Override
    public String toString() {
        return date + " : " + comment;
    }
}
