/*
 * Holds the logged-in tenant's data in memory as one shared instance, so screens can set and read
 * it without passing it around. Each field starts null, the contract position starts at 0, and
 * each is filled only through its setter. Getters hand back the stored object itself, so a change
 * made through a returned list is seen by every later reader. Tools reads the tenant's contracts,
 * the contract position, the lease list and the categories from here. clear drops the shared
 * instance, so the next getInstance call starts empty.
 */
package fr.brarator.refacto.utils;

import android.graphics.Bitmap;

import fr.brarator.refacto.models.CivilityModel;
import fr.brarator.refacto.models.ClaimCategoryModel;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.models.ClientModel;
import fr.brarator.refacto.models.ContactModel;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.CurrentPayement;
import fr.brarator.refacto.models.DocumentModel;
import fr.brarator.refacto.models.KinshipTies;
import fr.brarator.refacto.models.NewsModel;
import fr.brarator.refacto.models.SocioProfessionalCategoryModel;
import fr.brarator.refacto.models.SubscriptionService;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.models.TypeEmployementContractModel;

import java.util.ArrayList;
import java.util.HashMap;

public class BraratorLocataireManager {

    /**
     * Created on the first getInstance call and set back to null by clear; being static, it lives
     * as long as the process does.
     */
    private static BraratorLocataireManager AAREONMANAGER_INSTANCE;

    private TenantModel tenant;
    private ArrayList<NewsModel> news;
    private ArrayList<ClaimCategoryModel> claimCategoryModelsObject;
    private ArrayList<TypeEmployementContractModel> typeContracts;
    private ArrayList<SocioProfessionalCategoryModel> categories;
    private ArrayList<CivilityModel> civilities;
    private ArrayList<KinshipTies> kinshipTies;
    private ArrayList<ClaimModel> claims;
    private ArrayList<ClaimModel> claimsHistory;
    private ArrayList<ContractLeaseModel> contractLeaseModel;
    private ArrayList<ContactModel> contactModel;
    private ArrayList<ContratModel> contratModel;
    private ArrayList<SubscriptionService> avisEcheance;
    /**
     * Map from a String key to a list of documents; like the other fields it stays null until its
     * setter is called.
     */
    private HashMap<String, ArrayList<DocumentModel>> docModel;
    private ArrayList<CurrentPayement> currentPayementModel;
    private Bitmap savedUserImg;
    private ArrayList<ClientModel> clientsListModel;
    /**
     * Index of the selected contract. Tools.getContractLease uses it both to pick an element of
     * the tenant's contract list and to compare against indexes in the lease list, so it must be a
     * valid index into the contract list; it defaults to 0.
     */
    private int contractPosition;

    public int getContractPosition() {
        return contractPosition;
    }

    public void setContractPosition(int contractPosition) {
        this.contractPosition = contractPosition;
    }

    /**
     * Being public, an instance built here is separate from the one getInstance returns and shares
     * no state with it.
     */
    public BraratorLocataireManager() {
    }

    /**
     * Creates the shared instance lazily on the first call, and again after clear has set it to
     * null; otherwise it returns the same object every time.
     */
    public static BraratorLocataireManager getInstance() {
        if (AAREONMANAGER_INSTANCE == null) {
            AAREONMANAGER_INSTANCE = new BraratorLocataireManager();
        }
        return AAREONMANAGER_INSTANCE;
    }

    public ArrayList<ClaimCategoryModel> getClaimCategoryModelsObject() {
        return claimCategoryModelsObject;
    }

    public void setClaimCategoryModelsObject(ArrayList<ClaimCategoryModel> claimCategoryModelsObject) {
        this.claimCategoryModelsObject = claimCategoryModelsObject;
    }

    public ArrayList<SubscriptionService> getAvisEcheance() {
        return avisEcheance;
    }

    public void setAvisEcheance(ArrayList<SubscriptionService> avisEcheance) {
        this.avisEcheance = avisEcheance;
    }

    public TenantModel getTenant() {
        return tenant;
    }

    public void setTenant(TenantModel tenant) {
        this.tenant = tenant;
    }

    public ArrayList<SocioProfessionalCategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SocioProfessionalCategoryModel> categories) {
        this.categories = categories;
    }

    public ArrayList<TypeEmployementContractModel> getTypeContracts() {
        return typeContracts;
    }

    public void setTypeContracts(ArrayList<TypeEmployementContractModel> typeContracts) {
        this.typeContracts = typeContracts;
    }

    public ArrayList<CivilityModel> getCivilities() {
        return civilities;
    }

    public void setCivilities(ArrayList<CivilityModel> civilities) {
        this.civilities = civilities;
    }

    public ArrayList<KinshipTies> getKinshipTies() {
        return kinshipTies;
    }

    public void setKinshipTies(ArrayList<KinshipTies> kinshipTies) {
        this.kinshipTies = kinshipTies;
    }

    public ArrayList<ClaimModel> getClaims() {
        return claims;
    }

    public void setClaims(ArrayList<ClaimModel> claims) {
        this.claims = claims;
    }

    public ArrayList<NewsModel> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsModel> news) {
        this.news = news;
    }

    public ArrayList<ContractLeaseModel> getContractLeaseModel() {
        return contractLeaseModel;
    }

    public ArrayList<ContactModel> getContactModel() {
        return contactModel;
    }

    /**
     * Returns the field set through setMultiContrateModel, which is separate from the contract
     * list inside the tenant that getContractLease reads.
     */
    public ArrayList<ContratModel> getMultiContrateModel() {
        return contratModel;
    }

    public void setMultiContrateModel(ArrayList<ContratModel> contratModel) {
        this.contratModel = contratModel;
    }

    public void setContractLeaseModel(ArrayList<ContractLeaseModel> contractLeaseModel) {
        this.contractLeaseModel = contractLeaseModel;
    }

    public void setContactModel(ArrayList<ContactModel> contactModel) {
        this.contactModel = contactModel;
    }

    public HashMap<String, ArrayList<DocumentModel>> getDocModel() {
        return docModel;
    }

    public void setDocModel(HashMap<String, ArrayList<DocumentModel>> docModel) {
        this.docModel = docModel;
    }

    public ArrayList<CurrentPayement> getCurrentPayementModel() {
        return currentPayementModel;
    }

    public void setCurrentPayementModel(ArrayList<CurrentPayement> currentPayementModel) {
        this.currentPayementModel = currentPayementModel;
    }

    /**
     * The bitmap stays referenced here until it is replaced or the shared instance is dropped.
     */
    public Bitmap getSavedUserImg() {
        return savedUserImg;
    }

    public void setSavedUserImg(Bitmap savedUserImg) {
        this.savedUserImg = savedUserImg;
    }

    public ArrayList<ClaimModel> getClaimsHistory() {
        return claimsHistory;
    }

    public void setClaimsHistory(ArrayList<ClaimModel> claimsHistory) {
        this.claimsHistory = claimsHistory;
    }

    public ArrayList<ClientModel> getClientsListModel() {
        return clientsListModel;
    }

    public void setClientsListModel(ArrayList<ClientModel> clientsListModel) {
        this.clientsListModel = clientsListModel;
    }

    /**
     * Clear this container.
     */
    public void clear() {
        // Only the static reference is dropped and no field of this object is reset. Code still
        // holding this object keeps seeing the old data, while the next getInstance call builds a
        // new instance with every field null and position 0.
        AAREONMANAGER_INSTANCE = null;
    }
}
