/*
 * Jackson-bound profile of the signed-in tenant: civility, names, contact details, allowance data,
 * reception preferences, a nested employer record and the tenant's contracts. Unknown JSON fields
 * are skipped, both here and in EmployerModel. The contract list is excluded from JSON binding and
 * must be filled through setContrats. Every other field is a plain getter and setter pair with no
 * validation, so any of them may be null.
 */
package fr.brarator.refacto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;

/**
 * Le locataire connecté : profil, employeur et contrats.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantModel {

    private String civility;
    private String firstName;
    private String lastName;
    private String email;
    private String avatarUrl;
    private String allocNumber;
    private String cafCenter;
    private String homePhone;
    private String workPhone;
    private String mobilePhone;
    /**
     * Kept as text, not as a boolean; no conversion is done here, and the same goes for
     * smsReception.
     */
    private String emailReception;
    private String smsReception;
    /**
     * A nested object bound through EmployerModel; it stays null when the JSON has no employer.
     */
    private EmployerModel employer;
    /**
     * Never bound from JSON (see getContrats), so it stays null until setContrats is called and
     * readers must handle null.
     */
    private ArrayList<ContratModel> contrats;

    public TenantModel() {
    }

    public String getCivility() {
        return civility;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAllocNumber() {
        return allocNumber;
    }

    public void setAllocNumber(String allocNumber) {
        this.allocNumber = allocNumber;
    }

    public String getCafCenter() {
        return cafCenter;
    }

    public void setCafCenter(String cafCenter) {
        this.cafCenter = cafCenter;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getEmailReception() {
        return emailReception;
    }

    public void setEmailReception(String emailReception) {
        this.emailReception = emailReception;
    }

    public String getSmsReception() {
        return smsReception;
    }

    public void setSmsReception(String smsReception) {
        this.smsReception = smsReception;
    }

    public EmployerModel getEmployer() {
        return employer;
    }

    public void setEmployer(EmployerModel employer) {
        this.employer = employer;
    }

    /**
     * Ignoring the getter removes the whole property from Jackson binding, so JSON never fills it
     * or writes it out.
     */
    @JsonIgnore
    public ArrayList<ContratModel> getContrats() {
        return contrats;
    }

    public void setContrats(ArrayList<ContratModel> contrats) {
        this.contrats = contrats;
    }

    /**
     * Situation professionnelle du locataire.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EmployerModel {

        /**
         * Held as plain strings, like nature below; nothing in this class checks them against any
         * list of contract types.
         */
        private String typeContrat;
        private String nature;
        /**
         * A string, unlike TenantModel.employer, which holds this whole nested object.
         */
        private String employer;
        /**
         * The field and its accessors keep the single-s spelling, so the JSON property Jackson
         * maps is named adress.
         */
        private AdresseModel adress;

        public EmployerModel() {
        }

        public String getTypeContrat() {
            return typeContrat;
        }

        public void setTypeContrat(String typeContrat) {
            this.typeContrat = typeContrat;
        }

        public String getNature() {
            return nature;
        }

        public void setNature(String nature) {
            this.nature = nature;
        }

        public String getEmployer() {
            return employer;
        }

        public void setEmployer(String employer) {
            this.employer = employer;
        }

        public AdresseModel getAdress() {
            return adress;
        }

        public void setAdress(AdresseModel adress) {
            this.adress = adress;
        }
    }
}
