/*
 * Postal address read and written by Jackson through its no-argument constructor and bean
 * accessors, with JSON keys taken from the accessor names, such as zipCode and street1. Keys it
 * does not know are skipped instead of failing the read.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Adresse postale (facturation, contact, employeur).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdresseModel {

    /**
     * Stored exactly as received; no method here composes it from the street, zip code and city
     * fields.
     */
    private String fullAddress;
    private String zipCode;
    private String city;
    private String street1;
    private String street2;
    private String street3;

    public AdresseModel() {
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getStreet3() {
        return street3;
    }

    public void setStreet3(String street3) {
        this.street3 = street3;
    }
}
