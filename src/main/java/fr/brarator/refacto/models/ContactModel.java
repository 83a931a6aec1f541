/*
 * Contact record bound by Jackson under camel-case keys that follow the accessor names. It nests
 * two AdresseModel objects, which Jackson reads with the same binding as standalone addresses. It
 * keeps three separate phone fields and a profile string, and nothing here picks between the
 * phones or fills one from another. Unknown keys are ignored.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Un contact (gardien, service client, antenne).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactModel {

    private String fullName;
    private String libelle;
    private String officePhone;
    private String mobilePhone;
    /**
     * Kept apart from officePhone and mobilePhone; a caller that needs a single number must choose
     * among the three itself.
     */
    private String telephone;
    private String email;
    /**
     * Both addresses are nested JSON objects mapped to AdresseModel; either one is null when its
     * key is absent.
     */
    private AdresseModel address;
    private AdresseModel adresseAntenna;
    /**
     * Held as free text; this class attaches no meaning or allowed values to it.
     */
    private String userProfile;

    public ContactModel() {
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public AdresseModel getAddress() {
        return address;
    }

    public void setAddress(AdresseModel address) {
        this.address = address;
    }

    public AdresseModel getAdresseAntenna() {
        return adresseAntenna;
    }

    public void setAdresseAntenna(AdresseModel adresseAntenna) {
        this.adresseAntenna = adresseAntenna;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }
}
