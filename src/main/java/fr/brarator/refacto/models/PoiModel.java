/*
 * Serializable holder for a point of interest with title, description and coordinates. All four
 * are strings, with no parsing or range check, so code that needs numbers must convert latitude
 * and longitude itself.
 */
package fr.brarator.refacto.models;

import java.io.Serializable;

/**
 * Point d'intérêt de la réalité augmentée.
 */
public class PoiModel implements Serializable {

    private String title;
    private String description;
    /**
     * Stored as text: nothing here checks that it parses as a number.
     */
    private String latitude;
    private String longitude;

    public PoiModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
