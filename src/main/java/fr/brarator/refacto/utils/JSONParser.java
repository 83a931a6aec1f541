/*
 * Turns JSON responses from the web service, received as org.json objects, into the app's model
 * objects, and builds an HTML payment form from a payment response. Most public methods follow one
 * pattern: walk down to a named container object, iterate its keys, and hand each child to
 * getObjectFromJSONObject, which writes the child back to text and lets a Jackson ObjectMapper
 * bind it to the requested class. Parse errors are caught and printed inside the methods, so
 * callers get an empty or partial list, or null, instead of an exception.
 * createPaymentFormFromJSONObject is the one public method that passes JSONException on to its
 * caller. The four public static BailModel lists are shared state, written here only by
 * getMultiContratFromResponseJSONObject.
 */
package fr.brarator.refacto.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.brarator.library.Utils;
import fr.brarator.refacto.models.AdresseModel;
import fr.brarator.refacto.models.BailModel;
import fr.brarator.refacto.models.CivilityModel;
import fr.brarator.refacto.models.ClaimCategoryModel;
import fr.brarator.refacto.models.ClaimKindsModel;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.models.ClaimModelAttachements;
import fr.brarator.refacto.models.ClaimReasonModel;
import fr.brarator.refacto.models.ClaimTypesModel;
import fr.brarator.refacto.models.ClientModel;
import fr.brarator.refacto.models.ContactModel;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContractsList;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.CurrentPayement;
import fr.brarator.refacto.models.DocumentModel;
import fr.brarator.refacto.models.File;
import fr.brarator.refacto.models.FollowModel;
import fr.brarator.refacto.models.InsuranceModel;
import fr.brarator.refacto.models.KinshipTies;
import fr.brarator.refacto.models.NewsModel;
import fr.brarator.refacto.models.OccupantSignataires;
import fr.brarator.refacto.models.SocioProfessionalCategoryModel;
import fr.brarator.refacto.models.SubscriptionService;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.models.TypeEmployementContractModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de traitement des données JSON.
 */
public class JSONParser {

    public static final String TAG = "JSONParser";
    /**
     * Holds the list built for the most recent contract that had LCAT_L_DATA,
     * LCAT_LOGECATELGT_DATA or LCAT_H_DATA. Each of those branches assigns a new list to this
     * field, so after a parse it is the last such list, and it is the same object that was handed
     * to that contract.
     */
    public static ArrayList<BailModel> logementBailArray = new ArrayList<BailModel>();
    /**
     * Replaced with a new list each time LCAT_S_DATA or LCAT_LOGECATEGAR_DATA is read, so it keeps
     * the list set on the last contract that had either group.
     */
    public static ArrayList<BailModel> stationnementBailArray = new ArrayList<BailModel>();
    /**
     * Replaced with a new list each time a contract has LCAT_J_DATA, and keeps the last one built.
     */
    public static ArrayList<BailModel> jardinBailArray = new ArrayList<BailModel>();
    /**
     * Replaced with a new list each time a contract has LCAT_G_DATA, and keeps the last one built.
     */
    public static ArrayList<BailModel> garageBailArray = new ArrayList<BailModel>();

    /**
     * Retourne une liste d'objets à partir d'une donnée JSON en entrée.
     *
     * @param objectsJSONArray
     *            représente les données d'objets à désérialiser.
     * @param objectsClass
     *            représente la classe de l'objet à retourner.
     * @return une liste d'objets.
     */
    private static ArrayList<?> getObjectsListFromJSONArray(JSONArray objectsJSONArray, Class objectsClass){
        // Stays null when Jackson throws IOException, so a caller gets null rather than an empty
        // list for unreadable input.
        ArrayList<?> objectsList = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The array is written back to JSON text and read as ArrayList of objectsClass. The
            // element type comes from the type factory because a plain ArrayList.class target
            // would give generic maps as elements instead of instances of objectsClass.
            objectsList = mapper.readValue(objectsJSONArray.toString(),
                    mapper.getTypeFactory().constructCollectionType(ArrayList.class, objectsClass));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return objectsList;
    }

    /**
     * Retourne un objet à partir d'une donnée JSON en entrée.
     *
     * @param responseJSONObject
     *            représente les données de l'objet à désérialiser.
     * @param objectName
     *            représente le nom de l'objet à retourner.
     * @param objectClass
     *            représente la classe de l'objet à retourner.
     * @return un objet.
     */
    private static Object getObjectFromJSONObject(JSONObject responseJSONObject, String objectName, Class objectClass){
        // Null is returned for every failure. That covers a missing key, because get throws
        // JSONException, text Jackson cannot bind, and a JSON null value, whose text form is
        // "null" and reads back as null.
        Object object = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Writing the child out with toString and parsing it again is how the org.json tree is
            // handed to Jackson. A new ObjectMapper is created on every call, so no mapper state
            // is shared between calls.
            object = mapper.readValue(responseJSONObject.get(objectName).toString(), mapper.getTypeFactory().constructType(objectClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     *
     * @param responseJSONObject
     *           représente une donnée JSON en entrée
     * @param subscriptionService
     *             le nom de l'objet
     * @return une liste d'objets SubscriptionService
     */
    public static ArrayList<SubscriptionService> getSubscriptionServiceFromResponseJSONObject(JSONObject responseJSONObject, String subscriptionService) {
        // Stays empty when the subscription cannot be bound, when nbContract is zero or negative,
        // or when contractsList is absent.
        ArrayList<SubscriptionService> subscriptionServices = new ArrayList<>();
        // The whole subscription object is bound first. Its contract count picks the branch below,
        // and in the multi-contract branch its status, tenant id and service type are copied onto
        // each result.
        SubscriptionService subscription = (SubscriptionService) getObjectFromJSONObject(responseJSONObject, subscriptionService, SubscriptionService.class);
        if (subscription == null) return subscriptionServices;
        // With exactly one contract, contractsList is itself the contract object, and the bound
        // subscription is returned as the only element, with its contract and files attached.
        if (subscription.getNbContract() == 1) {
            try {
                // Without contractsList this branch adds nothing, so the result is empty even
                // though the subscription itself was read.
                if (((JSONObject) responseJSONObject.get(subscriptionService)).has("contractsList")){
                    ContractsList contrat = (ContractsList) getObjectFromJSONObject((JSONObject)responseJSONObject.get(subscriptionService), "contractsList", ContractsList.class);
                    subscription.setContrats(contrat);
                    ArrayList<File> files = new ArrayList<>();
                    JSONObject filesJson;
                    // isNull is true both when files is missing and when it is JSON null. In both
                    // cases the subscription still gets a file list, just an empty one.
                    if (((JSONObject)responseJSONObject.get(subscriptionService)).getJSONObject("contractsList").isNull("files")) {
                    } else {
                        // files is an object keyed by names, not an array. Each value is bound as
                        // a File in the order keys() yields, and a value that fails to bind is
                        // added as null.
                        filesJson = ((JSONObject)responseJSONObject.get(subscriptionService)).getJSONObject("contractsList").getJSONObject("files");
                        Iterator<String> keysIterator = filesJson.keys();
                        while (keysIterator.hasNext()){
                            String key = keysIterator.next();
                            File file = (File) getObjectFromJSONObject(filesJson, key, File.class);
                            files.add(file);
                        }
                    }
                    subscription.setFiles(files);
                    subscriptionServices.add(subscription);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (subscription.getNbContract() > 1){
            try {
                // With more than one contract, contractsList maps keys to contract objects, and
                // each readable contract becomes its own SubscriptionService element.
                if (((JSONObject) responseJSONObject.get(subscriptionService)).has("contractsList")){
                    JSONObject contratListJSON = ((JSONObject)responseJSONObject.get(subscriptionService)).getJSONObject("contractsList");
                    Iterator<String> keysIterator = contratListJSON.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        // A contract entry that does not bind is skipped together with its files,
                        // so the result can hold fewer elements than nbContract.
                        ContractsList contrat = (ContractsList) getObjectFromJSONObject(contratListJSON, key, ContractsList.class);
                        if (contrat != null){
                            JSONObject contratJSON = (JSONObject)contratListJSON.get(key);
                            JSONObject filesJson;
                            // get throws when files is absent; the catch below then ends the whole
                            // loop and keeps only the contracts already added. For a JSON null
                            // value, org.json's NULL compares equal to null, so that contract gets
                            // an empty file list.
                            if (contratJSON.get("files").equals(null)) {
                                filesJson = new JSONObject();
                            } else {
                                filesJson = (JSONObject) contratJSON.get("files");
                            }
                            Iterator<String> iteratorFiles = filesJson.keys();
                            ArrayList<File> files = new ArrayList<>();
                            while (iteratorFiles.hasNext()){
                                String key_iterator = iteratorFiles.next();
                                File file = (File) getObjectFromJSONObject(filesJson, key_iterator, File.class);
                                files.add(file);
                            }
                            // A new SubscriptionService is built per contract, copying status,
                            // tenant id, service type and contract count from the parent. Three
                            // readable contracts therefore give three elements that differ only in
                            // their contract and files.
                            SubscriptionService sub_service = new SubscriptionService();
                            sub_service.setStatus(subscription.getStatus());
                            sub_service.setIdLocataire(subscription.getIdLocataire());
                            sub_service.setServiceType(subscription.getServiceType());
                            sub_service.setNbContract(subscription.getNbContract());
                            sub_service.setContrats(contrat);
                            sub_service.setFiles(files);
                            subscriptionServices.add(sub_service);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Exceptions in either branch are printed and swallowed, so the list holds whatever was
        // added before the failure.
        return subscriptionServices;
    }

    /**
     * Retourne l'objet TenantModel en objet algo à partir d'un objet JSON
     * fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return un objet TenantModel
     */
    public static TenantModel getTenantFromResponseJSONObject(JSONObject responseJSONObject) {
        // Binds the tenantElementsContracts object as a TenantModel; the result is null if that
        // key is missing or cannot be bound.
        TenantModel tenant = (TenantModel) getObjectFromJSONObject(responseJSONObject, "tenantElementsContracts", TenantModel.class);
        try {

            // contracts is an object of contract entries, not an array. Each value is bound as a
            // ContratModel, and one that fails to bind stays in the list as null.
            if (((JSONObject) responseJSONObject.get("tenantElementsContracts")).has("contracts")){
                JSONObject contract = ((JSONObject)responseJSONObject.get("tenantElementsContracts")).getJSONObject("contracts");
                Iterator<String> keysIterator = contract.keys();
                ArrayList<ContratModel> contrats = new ArrayList<>();
                while (keysIterator.hasNext()){
                    String key = keysIterator.next();
                    ContratModel contractModel = (ContratModel) getObjectFromJSONObject(contract, key, ContratModel.class);
                    contrats.add(contractModel);
                }
                // If tenant is null this call throws, the catch swallows it, and null is returned.
                // Without a contracts key this method does not touch the tenant's contract list.
                tenant.setContrats(contrats);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tenant;
    }

    /**
     * Retourne une liste d'objet SocioProfessionalCategoryModel à partir d'un
     * objet JSON fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet SocioProfessionalCategoryModel
     */
    public static ArrayList<SocioProfessionalCategoryModel> getSocioProfCategoriesFromResponseJSONObject(JSONObject responseJSONObject) {
        // Empty when socioprofessional_category is missing or JSON null; otherwise it holds one
        // entry per key of that object.
        ArrayList<SocioProfessionalCategoryModel> categoriesArray = new ArrayList<SocioProfessionalCategoryModel>();
        try {

            // isNull covers both an absent key and an explicit JSON null, so no separate has check
            // is needed before the get.
            if(responseJSONObject.isNull("socioprofessional_category")==false) {

                JSONObject categories = (JSONObject) responseJSONObject
                        .get("socioprofessional_category");
                Log.i("categoriescategories",""+categories);
                Iterator<String> keysIterator = categories.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    // getObjectFromJSONObject never throws. A child that fails to bind is
                    // therefore added as null, and the loop goes on to the next key.
                    SocioProfessionalCategoryModel categoryModel = (SocioProfessionalCategoryModel) getObjectFromJSONObject(
                            categories, key, SocioProfessionalCategoryModel.class);
                    categoriesArray.add(categoryModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoriesArray;
    }

    /**
     * Retourne une liste d'objet TypeEmployementContractModel à partir d'un
     * objet JSON fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet TypeEmployementContractModel
     */
    public static ArrayList<TypeEmployementContractModel> getTypeContractFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<TypeEmployementContractModel> typeContractsArray = new ArrayList<TypeEmployementContractModel>();
        try {
            // Same walk as for the socio-professional categories, over type_employment_contract: a
            // missing or null value gives an empty list, and each key gives one element.
            if(responseJSONObject.isNull("type_employment_contract")==false) {
                JSONObject typeContracts = (JSONObject) responseJSONObject
                        .get("type_employment_contract");
                Iterator<String> keysIterator = typeContracts.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    TypeEmployementContractModel typeContractModel = (TypeEmployementContractModel) getObjectFromJSONObject(
                            typeContracts, key, TypeEmployementContractModel.class);
                    typeContractsArray.add(typeContractModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return typeContractsArray;
    }

    /**
     * Retourne les listes d'objet DocumentModel, rangées par contrat, à partir d'un
     * objet JSON fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return les listes d'objet DocumentModel indexées par contrat
     */
    public static HashMap<String, ArrayList<DocumentModel>> getDocuementFromResponseJSONObject(JSONObject responseJSONObject) {
        // Keys of the result are the tenantDocuments keys with "param_" removed, so param_12
        // becomes "12". Each value is the list of quitances bound as DocumentModel for that entry.
        HashMap<String, ArrayList<DocumentModel>> docListByContrat = new HashMap<String, ArrayList<DocumentModel>>();
        try {

            // A missing tenantDocuments makes get throw, and the catch turns that into an empty
            // map.
            JSONObject tenantDocuments = (JSONObject) responseJSONObject
                    .get("tenantDocuments");
            Iterator<String> keysIterator = tenantDocuments.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                Log.i("keykeykey",key);
                // Every entry must contain a quitances object. The first entry without one throws
                // and ends the loop, leaving only the entries already put in the map.
                JSONObject quitances = tenantDocuments.getJSONObject(key).getJSONObject("quitances");
                Log.i("quitancesquitances",""+quitances);
                // replace removes every occurrence, not just a leading one, so a key such as
                // param_a_param_b becomes a_b.
                key = key.replace("param_", "");
                ArrayList<DocumentModel> docArray = new ArrayList<DocumentModel>();
                Iterator<String> quitanceKeys = quitances.keys();
                while (quitanceKeys.hasNext()){
                    String key2 = quitanceKeys.next();
                    DocumentModel docModel = (DocumentModel) getObjectFromJSONObject(
                            quitances, key2, DocumentModel.class);
                    docArray.add(docModel);
                }
                // A later key that strips to the same text overwrites the earlier list: param_1
                // and 1 both end up under "1", and the later one is kept.
                docListByContrat.put(key, docArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return docListByContrat;
    }

    /**
     * Retourne une liste d'objet CurrentPayement à partir d'un
     * objet JSON fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet CurrentPayement
     */
    public static ArrayList<CurrentPayement> getCurrentPayementtFromResponseJSONObject(JSONObject responseJSONObject) {

        // Needs both getCurrentPayment and CURRENT_PAYMENTS below it. If either level is missing,
        // the JSONException is caught and the list comes back empty.
        ArrayList<CurrentPayement> currentPaymentArray = new ArrayList<CurrentPayement>();
        try {
            // Each key of CURRENT_PAYMENTS is one payment entry, bound as a CurrentPayement; an
            // entry that fails to bind is added as null.
            JSONObject payments = responseJSONObject.getJSONObject("getCurrentPayment").getJSONObject("CURRENT_PAYMENTS");
            Log.i("categories_getCurrent",""+payments);
            Iterator<String> keysIterator = payments.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                Log.i("key_getCurrent",key);
                CurrentPayement currentPayementModel = (CurrentPayement) getObjectFromJSONObject(
                        payments, key, CurrentPayement.class);
                currentPaymentArray.add(currentPayementModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("e.getmessage",e.getMessage());
        }

        return currentPaymentArray;
    }

    /**
     * Retourne une liste d'objet CivilityModel à partir d'un
     * objet JSON fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet CivilityModel
     */
    public static ArrayList<CivilityModel> getCivilityFromResponseJSONObject(JSONObject responseJSONObject) {

        // Empty when civility is missing or JSON null; otherwise one CivilityModel per key, null
        // for entries that fail to bind.
        ArrayList<CivilityModel> civilityArray = new ArrayList<CivilityModel>();
        try {

            if(responseJSONObject.isNull("civility")==false) {
                JSONObject civilities = (JSONObject) responseJSONObject
                        .get("civility");
                Iterator<String> keysIterator = civilities.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    CivilityModel civilityModel = (CivilityModel) getObjectFromJSONObject(civilities, key, CivilityModel.class);
                    civilityArray.add(civilityModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return civilityArray;
    }

    /**
     * Retourne une liste d'objet KinshipTies à partir d'un
     * objet JSON fournit par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet KinshipTies
     */
    public static ArrayList<KinshipTies> getKinshipFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<KinshipTies> kinshipArray = new ArrayList<KinshipTies>();
        try {
            // kinship_ties is read without an isNull test. A missing key makes get throw, and the
            // catch returns the empty list.
            JSONObject kinships = (JSONObject) responseJSONObject
                    .get("kinship_ties");
            Iterator<String> keysIterator = kinships.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                KinshipTies kinshipModel = (KinshipTies) getObjectFromJSONObject(
                        kinships, key, KinshipTies.class);
                kinshipArray.add(kinshipModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return kinshipArray;
    }

    /**
     * Retourne une liste d'objet ClaimModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ClaimModel
     */
    public static ArrayList<ClaimModel> getClaimsFromResponseJSONObject(JSONObject responseJSONObject) {

        // claimModel, claimModelAttachements and follow are declared outside the loop, but each is
        // assigned anew on every pass before it is used.
        ArrayList<ClaimModel> claimModels = new ArrayList<ClaimModel>();
        ClaimModel claimModel = null;
        ClaimModelAttachements claimModelAttachements = null;
        FollowModel follow = null;
        try {
            JSONObject claims;
            // Accepts either the current tenantClaims response or the tenantClaimsHistoric one.
            // tenantClaims wins when both are present, and both must wrap their entries in a
            // claims object, or the list comes back empty.
            if (responseJSONObject.has("tenantClaims")) {
                claims = responseJSONObject.getJSONObject("tenantClaims").getJSONObject("claims");
            } else {
                claims = responseJSONObject.getJSONObject("tenantClaimsHistoric").getJSONObject("claims");
            }
            Iterator<String> keysIterator = claims.keys();

            String key;
            while (keysIterator.hasNext()) {
                key = keysIterator.next();

                try {
                    // getObjectFromJSONObject already returns null on failure. claimModel
                    // therefore becomes null for an unreadable entry instead of keeping the
                    // previous claim.
                    claimModel = (ClaimModel)getObjectFromJSONObject(claims, key, ClaimModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject attachement = null;
                Iterator<String> attachementKeys = null;
                try {
                    // ATTACHMENTS is optional. When it is missing, the exception is printed,
                    // attachement stays null, and the block below is skipped, so no attachment
                    // list is set on that claim.
                    attachement = claims.getJSONObject(key).getJSONObject("ATTACHMENTS");
                    attachementKeys = attachement.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // attachementKeys is set in the same try as attachement, so it is non-null
                // whenever this test passes.
                if(attachement!=null) {
                    ArrayList<ClaimModelAttachements> attachementsArray = new ArrayList<ClaimModelAttachements>();
                    while (attachementKeys.hasNext()) {
                        String key2 = attachementKeys.next();

                        claimModelAttachements = (ClaimModelAttachements) getObjectFromJSONObject(
                                attachement, key2, ClaimModelAttachements.class);
                        attachementsArray.add(claimModelAttachements);
                    }
                    try {
                        // The empty catch absorbs the NullPointerException raised when the claim
                        // itself could not be bound, so a null claim does not stop the loop.
                        claimModel.setAttachements(attachementsArray);
                    } catch (Exception e) {}
                }

                JSONObject follows = null;
                Iterator<String> followKeys = null;
                try {
                    // FOLLOWS is handled exactly like ATTACHMENTS: it is optional, and its
                    // children are bound one by one as FollowModel entries.
                    follows = claims.getJSONObject(key).getJSONObject("FOLLOWS");
                    followKeys = follows.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(follows!=null) {
                    ArrayList<FollowModel> followsArray = new ArrayList<FollowModel>();
                    while (followKeys.hasNext()) {
                        String key2 = followKeys.next();

                        follow = (FollowModel) getObjectFromJSONObject(
                                follows, key2, FollowModel.class);
                        followsArray.add(follow);
                    }
                    try {
                        claimModel.setFollows(followsArray);
                    } catch (Exception e) {}
                }

                // The claim is added even when it is null, so the result holds one element per key
                // under claims.
                claimModels.add(claimModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return claimModels;
    }

    /**
     * Retourne une liste d'objet ClaimCategoryModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ClaimCategoryModel
     */
    public static ArrayList<ClaimCategoryModel> getClaimCategoryFromResponseJSONObject(JSONObject responseJSONObject) {

        // Builds a four-level tree in which categories hold types, types hold kinds and kinds hold
        // reasons. Each level is a JSON object whose values are bound one by one.
        ArrayList<ClaimCategoryModel> claimCategories = new ArrayList<ClaimCategoryModel>();
        ClaimCategoryModel claimcat = null;
        ClaimTypesModel claimTypesModel = null;
        ClaimKindsModel claimkindmodel = null;
        ClaimReasonModel claimreasonsmodel = null;

        try {
            // The path tenantClaimsCategories.categories is required; if either level is missing,
            // the catch returns an empty list.
            JSONObject categories = ((JSONObject) responseJSONObject
                    .get("tenantClaimsCategories")).getJSONObject("categories");
            Iterator<String> keysIterator = categories.keys();

            String key;
            String key2;
            String key3;
            String key4;
            while (keysIterator.hasNext()) {
                key = keysIterator.next();

                try {
                    // claimcat is reassigned on every pass, so a null from this call is what the
                    // test below sees; it never sees the previous category.
                    claimcat = (ClaimCategoryModel) getObjectFromJSONObject(
                            categories, key, ClaimCategoryModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An entry that cannot be read is left out, with what it holds.
                if (claimcat == null) continue;
                JSONObject types = null;
                Iterator<String> typeKeys= null;
                try {
                    // A category without a types object is still added, but setType is not called
                    // on it.
                    types = categories.getJSONObject(key).getJSONObject("types");
                    typeKeys = types.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(types!=null) {
                    ArrayList<ClaimTypesModel> typesArray = new ArrayList<ClaimTypesModel>();
                    // typeKeys comes from the same try as types, so it is set whenever types is
                    // non-null. The same pairing holds for kindKeys and reasonKeys below.
                    while (typeKeys.hasNext()) {
                        key2 = typeKeys.next();

                        claimTypesModel = (ClaimTypesModel) getObjectFromJSONObject(
                                types, key2, ClaimTypesModel.class);
                        // Unreadable types are skipped. A readable type is added to typesArray
                        // before its kinds are filled, which works because the same object is
                        // changed afterwards through setKind.
                        if (claimTypesModel == null) continue;
                        typesArray.add(claimTypesModel);

                        JSONObject kinds = null;
                        Iterator<String> kindKeys= null;
                        try {
                            // kinds is optional for each type; when it is absent, setKind is not
                            // called for that type.
                            kinds = types.getJSONObject(key2).getJSONObject("kinds");
                            kindKeys = kinds.keys();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(kinds!=null) {
                            ArrayList<ClaimKindsModel> kindArray = new ArrayList<ClaimKindsModel>();
                            while (kindKeys.hasNext()){
                                key3 = kindKeys.next();

                                // Kinds follow the same rule as types: null results are skipped,
                                // and readable kinds are added first and given their reasons
                                // afterwards.
                                claimkindmodel = (ClaimKindsModel) getObjectFromJSONObject(
                                        kinds, key3, ClaimKindsModel.class);
                                if (claimkindmodel == null) continue;
                                kindArray.add(claimkindmodel);

                                JSONObject reasons = null;
                                Iterator<String> reasonKeys= null;
                                try {
                                    // reasons is optional for each kind; a kind without it is
                                    // still added, but setReason is not called.
                                    reasons = kinds.getJSONObject(key3).getJSONObject("reasons");
                                    reasonKeys = reasons.keys();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if(reasons!=null) {
                                    ArrayList<ClaimReasonModel> reasonsArray = new ArrayList<ClaimReasonModel>();
                                    while (reasonKeys.hasNext()){
                                        key4 = reasonKeys.next();

                                        claimreasonsmodel = (ClaimReasonModel) getObjectFromJSONObject(
                                                reasons, key4, ClaimReasonModel.class);
                                        if (claimreasonsmodel == null) continue;
                                        reasonsArray.add(claimreasonsmodel);
                                    }
                                    claimkindmodel.setReason(reasonsArray);
                                }
                            }
                            claimTypesModel.setKind(kindArray);

                        }

                    }
                    // setType is called whenever the category had a types object, even if every
                    // type in it was skipped; in that case the list set is empty.
                    claimcat.setType(typesArray);
                }
                claimCategories.add(claimcat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return claimCategories;
    }

    /**
     * Retourne une liste d'objet ClaimTypesModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ClaimTypesModel
     */
    public static ArrayList<ClaimTypesModel> getClaimtypeFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<ClaimTypesModel> claimTypesModels = new ArrayList<ClaimTypesModel>();
        try {
            // Reads only the category under the fixed key param_0 of tenantClaims.categories. If
            // any level is missing, the list comes back empty.
            JSONObject category = ((JSONObject) responseJSONObject
                    .get("tenantClaims")).getJSONObject("categories").getJSONObject("param_0");
            Iterator<String> keysIterator = category.keys();

            String key;
            while (keysIterator.hasNext()) {
                key = keysIterator.next();

                // Every value of that category object is bound as a ClaimTypesModel, and a value
                // that cannot be bound adds null.
                ClaimTypesModel claimTypesModel = (ClaimTypesModel) getObjectFromJSONObject(
                        category, key, ClaimTypesModel.class);
                claimTypesModels.add(claimTypesModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return claimTypesModels;
    }

    /**
     * Retourne une liste d'objet CurrentPayement à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet CurrentPayement
     */
    public static ArrayList<CurrentPayement> getCurrentPayementsFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<CurrentPayement> payements = new ArrayList<CurrentPayement>();
        try {

            // Unlike getCurrentPayementtFromResponseJSONObject, this method guards
            // CURRENT_PAYMENTS with has and catches every Exception. getCurrentPayment itself must
            // still be present, or the result is empty.
            if(((JSONObject)responseJSONObject.get("getCurrentPayment")).has("CURRENT_PAYMENTS")) {
                JSONObject paymentsObject = ((JSONObject)responseJSONObject.get("getCurrentPayment")).getJSONObject("CURRENT_PAYMENTS");
                Iterator<String> keysIterator = paymentsObject.keys();
                while (keysIterator.hasNext()){
                    String key = keysIterator.next();
                    CurrentPayement payementModel = (CurrentPayement) getObjectFromJSONObject(paymentsObject, key, CurrentPayement.class);
                    payements.add(payementModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payements;
    }

    /**
     * Retourne une liste d'objet NewsModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet NewsModel
     */
    public static ArrayList<NewsModel> getNewstFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<NewsModel> news = new ArrayList<NewsModel>();
        try {

            // news is optional under getNews, but getNews itself is required; without it the catch
            // returns an empty list.
            if(((JSONObject)responseJSONObject.get("getNews")).has("news")) {
                JSONObject newsObject = ((JSONObject)responseJSONObject.get("getNews")).getJSONObject("news");
                Iterator<String> keysIterator = newsObject.keys();
                while (keysIterator.hasNext()){
                    String key = keysIterator.next();
                    NewsModel newsModel = (NewsModel) getObjectFromJSONObject(newsObject, key, NewsModel.class);
                    news.add(newsModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * Retourne une liste d'objet ContratModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ContratModel
     */
    public static ArrayList<ContratModel> getMultiContratFromResponseJSONObject(JSONObject responseJSONObject) {
        // Builds one ContratModel per entry of tenantContractsLeases.contracts, filled from that
        // entry's billing address, insurance and BAUX groups. A JSONException stops the walk and
        // returns the contracts finished so far.
        ArrayList<ContratModel> contratModels = new ArrayList<ContratModel>();
        try {
            JSONObject contractsLeases = (JSONObject) responseJSONObject.get("tenantContractsLeases");
            JSONObject contracts = (JSONObject) contractsLeases.get("contracts");
            Iterator<String> keysIterator = contracts.keys();
            while (keysIterator.hasNext()) {
                // A new model is made for each contract, so a contract that lacks some bail groups
                // leaves those lists unset instead of taking the previous contract's.
                ContratModel contratModel = new ContratModel();
                String key = keysIterator.next();
                JSONObject contrat = (JSONObject) contracts.get(key);

                // A missing or unreadable BILLING_ADDRESS or INSURANCE only sets null on the
                // model; neither one stops the parse.
                AdresseModel adresse = (AdresseModel) getObjectFromJSONObject(contrat, "BILLING_ADDRESS", AdresseModel.class);
                contratModel.setBillingAddressFacturation(adresse);
                Log.d("adresseFacturationJsonP",""+adresse);

                InsuranceModel insurance = (InsuranceModel) getObjectFromJSONObject(contrat, "INSURANCE", InsuranceModel.class);
                contratModel.setInsurance(insurance);

                // BAUX is required. getJSONObject throws when it is absent or not an object, and
                // that ends the whole parse through the catch.
                JSONObject baux= contrat.getJSONObject("BAUX");
                Log.i("baux",""+baux);
                JSONObject lBail;

                // LCAT_L_DATA, LCAT_LOGECATELGT_DATA and LCAT_H_DATA all feed setLogementBailList,
                // each starting a new list. When several are present, the later check replaces the
                // earlier list, so H wins over LOGECATELGT, which wins over L.
                if (baux.has("LCAT_L_DATA")) {
                    lBail = baux.getJSONObject("LCAT_L_DATA");
                    Log.i("lBail",""+lBail);
                    Iterator<String> bauxIterator = lBail.keys();
                    // The shared static field is given a new list rather than cleared, so a list
                    // already handed to an earlier contract keeps its contents.
                    logementBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        Log.i("bailKey",bailKey);
                        // Each value in the group is bound as a BailModel, and one that cannot be
                        // bound is added as null.
                        BailModel bail = (BailModel) getObjectFromJSONObject(lBail, bailKey, BailModel.class);
                        logementBailArray.add(bail);

                        Log.i("logementBailArray",""+logementBailArray);
                    }
                    Log.i("logementBailArray",""+logementBailArray);
                    contratModel.setLogementBailList(logementBailArray);
                }
                if (baux.has("LCAT_LOGECATELGT_DATA")) {
                    lBail = baux.getJSONObject("LCAT_LOGECATELGT_DATA");
                    Log.i("lBail",""+lBail);
                    Iterator<String> bauxIterator = lBail.keys();
                    logementBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        Log.i("bailKey",bailKey);
                        BailModel bail = (BailModel) getObjectFromJSONObject(lBail, bailKey, BailModel.class);
                        logementBailArray.add(bail);

                        Log.i("logementBailArray",""+logementBailArray);
                    }
                    Log.i("logementBailArray",""+logementBailArray);
                    contratModel.setLogementBailList(logementBailArray);
                }
                if (baux.has("LCAT_H_DATA")) {
                    lBail = baux.getJSONObject("LCAT_H_DATA");
                    Log.i("lBail",""+lBail);
                    Iterator<String> bauxIterator = lBail.keys();
                    logementBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        Log.i("bailKey",bailKey);
                        BailModel bail = (BailModel) getObjectFromJSONObject(lBail, bailKey, BailModel.class);
                        logementBailArray.add(bail);

                        Log.i("logementBailArray",""+logementBailArray);
                    }
                    Log.i("logementBailArray",""+logementBailArray);
                    contratModel.setLogementBailList(logementBailArray);
                }
				 // Only LCAT_G_DATA fills garageBailArray and setGarageBailList; it is handled
				 // with the same per-value binding.
				 if (baux.has("LCAT_G_DATA")) {
					lBail = baux.getJSONObject("LCAT_G_DATA");
                    Log.i("lBail",""+lBail);
                    Iterator<String> bauxIterator = lBail.keys();
					garageBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        Log.i("bailKey",bailKey);
                        BailModel bail = (BailModel) getObjectFromJSONObject(lBail, bailKey, BailModel.class);
						garageBailArray.add(bail);

						Log.i("garageBailArray",""+garageBailArray);
                    }
					Log.i("garageBailArray",""+garageBailArray);
                    contratModel.setGarageBailList(garageBailArray);
                }
                // Only LCAT_J_DATA fills jardinBailArray and setJardinBailList.
                if (baux.has("LCAT_J_DATA")) {
					lBail = baux.getJSONObject("LCAT_J_DATA");
                    Log.i("lBail",""+lBail);
                    Iterator<String> bauxIterator = lBail.keys();
					jardinBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        Log.i("bailKey",bailKey);
                        BailModel bail = (BailModel) getObjectFromJSONObject(lBail, bailKey, BailModel.class);
						jardinBailArray.add(bail);

						Log.i("jardinBailArray",""+jardinBailArray);
                    }
					Log.i("jardinBailArray",""+jardinBailArray);
                    contratModel.setJardinBailList(jardinBailArray);
                }
                // LCAT_S_DATA and LCAT_LOGECATEGAR_DATA both feed setStationnementBailList. When a
                // contract has both, the LOGECATEGAR list replaces the S list.
                if (baux.has("LCAT_S_DATA")) {
                    JSONObject sBail= baux.getJSONObject("LCAT_S_DATA");
                    Iterator<String> bauxIterator = sBail.keys();
                    stationnementBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        BailModel bail = (BailModel) getObjectFromJSONObject(sBail, bailKey, BailModel.class);
                        stationnementBailArray.add(bail);
                        Log.i("stationnementBailArray",""+stationnementBailArray);
                    }
                    Log.i("stationnementBailArray",""+stationnementBailArray);
                    Log.d("yas","stationement added");
                    contratModel.setStationnementBailList(stationnementBailArray);
                }
                if (baux.has("LCAT_LOGECATEGAR_DATA")) {
                    JSONObject sBail= baux.getJSONObject("LCAT_LOGECATEGAR_DATA");
                    Iterator<String> bauxIterator = sBail.keys();
                    stationnementBailArray = new ArrayList<BailModel>();
                    while (bauxIterator.hasNext()){
                        String bailKey = bauxIterator.next();
                        BailModel bail = (BailModel) getObjectFromJSONObject(sBail, bailKey, BailModel.class);
                        stationnementBailArray.add(bail);
                        Log.i("stationnementBailArray",""+stationnementBailArray);
                    }
                    Log.d("yas","stationement added");
                    Log.i("stationnementString",""+stationnementBailArray.toString());
                    contratModel.setStationnementBailList(stationnementBailArray);
                }
                // The contract is added only after all its groups have been read, so a contract
                // that throws midway is left out entirely.
                contratModels.add(contratModel);
            }
        } catch (JSONException e) {
            Log.d("erreo",e.toString());
            e.printStackTrace();
        }
        Log.d("contratModelsBAUXxxx",""+contratModels.size());
        return contratModels;
    }

    /**
     * Retourne une liste d'objet ContractLeaseModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ContractLeaseModel
     */
    public static ArrayList<ContractLeaseModel> getContractLeaseFromResponseJSONObject(
            JSONObject responseJSONObject) {
        // Walks the same tenantContractsLeases.contracts entries as
        // getMultiContratFromResponseJSONObject. It keeps the billing address, insurance and
        // occupant lists, not the bail groups.
        ArrayList<ContractLeaseModel> contractLeaseModels = new ArrayList<ContractLeaseModel>();
        try {
            JSONObject contractsLeases = (JSONObject) responseJSONObject.get("tenantContractsLeases");
            JSONObject contracts = (JSONObject) contractsLeases.get("contracts");
            Iterator<String> keysIterator = contracts.keys();
            while (keysIterator.hasNext()) {
                ContractLeaseModel contratLease = new ContractLeaseModel();
                String key = keysIterator.next();
                JSONObject contrat = (JSONObject) contracts.get(key);
                AdresseModel adresse = (AdresseModel) getObjectFromJSONObject(contrat, "BILLING_ADDRESS", AdresseModel.class);
                contratLease.setBillingAddress(adresse);
                InsuranceModel insurance = (InsuranceModel) getObjectFromJSONObject(contrat, "INSURANCE", InsuranceModel.class);
                contratLease.setInsurance(insurance);
                // Every contract must have OCCUPANTS_SIGNATAIRES. A contract without it throws and
                // ends the parse, so only the contracts before it are returned.
                JSONObject occSignataire = contrat.getJSONObject("OCCUPANTS_SIGNATAIRES");
                Iterator<String> iterator = occSignataire.keys();
                ArrayList<OccupantSignataires> occupantArray = new ArrayList<OccupantSignataires>();
                while (iterator.hasNext()){
                    String occupantKey = iterator.next();
                    OccupantSignataires occupantSignataires = (OccupantSignataires) getObjectFromJSONObject(
                            occSignataire, occupantKey, OccupantSignataires.class);
                    occupantArray.add(occupantSignataires);
                }
                contratLease.setOccupantSignataireList(occupantArray);
                Log.d("yasoccupantNonS",""+occupantArray.size());

                // The non-signatory occupants are optional. isNull is true for an absent key and
                // for JSON null, and in both cases setOccupantNonSignataireList is not called;
                // entries present are bound with the same OccupantSignataires class.
                if(!contrat.isNull("OCCUPANTS_NONSIGNATAIRES")){

                    if(contrat.has("OCCUPANTS_NONSIGNATAIRES")) {
                        JSONObject occNONSignataire = contrat.getJSONObject("OCCUPANTS_NONSIGNATAIRES");
                        Iterator<String> iterator2 = occNONSignataire.keys();
                        ArrayList<OccupantSignataires> occupantNonSignataireArray = new ArrayList<OccupantSignataires>();
                        while (iterator2.hasNext()){
                            String occupantKey = iterator2.next();
                            OccupantSignataires occupantSignataires = (OccupantSignataires) getObjectFromJSONObject(
                                    occNONSignataire, occupantKey, OccupantSignataires.class);
                            occupantNonSignataireArray.add(occupantSignataires);
                        }

                        contratLease.setOccupantNonSignataireList(occupantNonSignataireArray);
                        Log.d("yas","setOccupantNonSignataireList");
                    }
                }
                contractLeaseModels.add(contratLease);
            }

        } catch (JSONException e) {
            Log.d("erreo",e.toString());
            e.printStackTrace();
        }
        Log.d("contractLeaseModelsBAUX",""+contractLeaseModels.size());
        return contractLeaseModels;
    }

    /**
     * Retourne la liste de contacts à partir d'un objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ContactModel
     */
    public static ArrayList<ContactModel> getContactFromResponseJSONObject(JSONObject responseJSONObject) {

        // getContacts must be an object whose keys name the contact's role; if it is absent, the
        // list comes back empty.
        ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();
        try {
            JSONObject contactObject = (JSONObject) responseJSONObject.get("getContacts");
            Iterator<String> keysIterator = contactObject.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                ContactModel contact = (ContactModel) getObjectFromJSONObject(contactObject, key, ContactModel.class);
                // Each of the three known keys present yields a contact tagged with a profile:
                // CARETAKER gives caretaker, CUSTOMERSUPPORT gives manager and ANTENNA gives
                // agency. When a known entry cannot be bound, an empty ContactModel carrying only
                // the profile is used instead.
                switch (key) {
                    case "CARETAKER" :
                        if (contact != null) {
                            contact.setUserProfile("caretaker");
                        } else {
                            contact = new ContactModel();
                            contact.setUserProfile("caretaker");
                        }
                        break;
                    case "CUSTOMERSUPPORT" :
                        if (contact != null) {
                            contact.setUserProfile("manager");
                        } else {
                            contact = new ContactModel();
                            contact.setUserProfile("manager");
                        }
                        break;
                    case "ANTENNA" :
                        if (contact != null) {
                            contact.setUserProfile("agency");
                        } else {
                            contact = new ContactModel();
                            contact.setUserProfile("agency");
                        }
                        break;
                    // Any other key is kept without a profile, and only when its value binds to a
                    // non-null contact.
                    default:
                        break;
                }
                if (contact != null) {
                    contacts.add(contact);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contacts;
    }

    /**
     * Échappe une valeur avant son insertion dans un attribut HTML.
     */
    private static String escapeAttribute(String value) {
        // Android's TextUtils.htmlEncode turns &, <, >, double and single quotes into entities, so
        // a"b is written as a&quot;b and stays inside its quoted attribute. Null is returned as
        // null and then concatenated as the text null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Convertit l'objet JSON en formulaire HTML pour le paiement.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return le formulaire de paiement en chaîne de caractère.
     */
    public static String createPaymentFormFromJSONObject(JSONObject responseJSONObject) throws JSONException {
        String form;
        // A missing bankSystem throws JSONException. This method passes that exception to its
        // caller instead of catching it, and the same holds for every key read below.
        String systemBank = responseJSONObject.getString("bankSystem");
        // Picks one of three layouts from the text of bankSystem. Each branch writes the same
        // hidden POST form with id form1 and differs only in where the target URL and the field
        // map are read; when bankSystem contains this marker, the target is bankUrl and the fields
        // are the top-level params object.
        if (systemBank.contains("scellius")) {
            String url = responseJSONObject.getString("bankUrl");
            JSONObject oParams = responseJSONObject.getJSONObject("params");
            Iterator<String> keys = oParams.keys();

            // The page defines redirect(), which submits form1, but nothing in this markup calls
            // it. The form is hidden with display:none, so only the heading shows.
            form = "<html><head><script type=\"text/javascript\">function redirect(){document.getElementById(\"form1\").submit();}" +
                    "</script></head>" +
                    "<body>" +
                    "<h3 id=\"h3\">En cours de redirection ...</h3>" +
                    "<form id=\"form1\" action=\"" + escapeAttribute(url) + "\" method=\"POST\" style=\"display:none\">";
            while (keys.hasNext()) {
                String key = keys.next();
                String value = oParams.getString(key);

                // Each params entry becomes a hidden input named after its key, in the order
                // keys() yields them. Both the key and the value pass through escapeAttribute
                // before they are placed in the markup.
                form = form + "\"><input type=\"hidden\" name=\"" + escapeAttribute(key) + "\" value=\"" + escapeAttribute(Utils.nullFilter(value)) + "\">";
            }
            form = form + "</form>" +
                    "</body>" +
                    "</html>";
        } else if (systemBank.contains("payline")) {
            // For this marker the redirect URL sits at params.response.redirectURL and the posted
            // fields come from params.payment. A missing level at either path throws JSONException
            // to the caller.
            JSONObject oParams = responseJSONObject.getJSONObject("params");
            String url = oParams.getJSONObject("response").getString("redirectURL");
            JSONObject oParamPayment = oParams.getJSONObject("payment");
            Iterator<String> keys = oParamPayment.keys();

            form = "<html><head><script type=\"text/javascript\">function redirect(){document.getElementById(\"form1\").submit();}" +
                    "</script></head>" +
                    "<body>" +
                    "<h3 id=\"h3\">En cours de redirection ...</h3>" +
                    "<form id=\"form1\" action=\"" + escapeAttribute(url) + "\" method=\"POST\" style=\"display:none\">";
            while (keys.hasNext()) {
                String key = keys.next();
                String value = oParamPayment.getString(key);

                form = form + "\"><input type=\"hidden\" name=\"" + escapeAttribute(key) + "\" value=\"" + escapeAttribute(Utils.nullFilter(value)) + "\">";
            }
            form = form + "</form>" +
                    "</body>" +
                    "</html>";
        } else {
            // Any other bankSystem value uses the same bankUrl and params layout as the first
            // branch.
            String url = responseJSONObject.getString("bankUrl");
            JSONObject oParams = responseJSONObject.getJSONObject("params");
            Iterator<String> keys = oParams.keys();

            form = "<html><head><script type=\"text/javascript\">function redirect(){document.getElementById(\"form1\").submit();}" +
                    "</script></head>" +
                    "<body>" +
                    "<h3 id=\"h3\">En cours de redirection ...</h3>" +
                    "<form id=\"form1\" action=\"" + escapeAttribute(url) + "\" method=\"POST\" style=\"display:none\">";
            while (keys.hasNext()) {
                String key = keys.next();
                String value = oParams.getString(key);

                form = form + "\"><input type=\"hidden\" name=\"" + escapeAttribute(key) + "\" value=\"" + escapeAttribute(Utils.nullFilter(value)) + "\">";
            }
            form = form + "</form>" +
                    "</body>" +
                    "</html>";
        }

        return form;
    }

    /**
     * Retourne une liste d'objet ClientModel à partir d'un
     * objet JSON recu par le WS.
     *
     * @param responseJSONObject
     *            représente une donnée JSON en entrée.
     * @return une liste d'objet ClientModel
     */
    public static ArrayList<ClientModel> getClientsFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<ClientModel> clients = new ArrayList<ClientModel>();
        try {

            // customerList is optional under listCustomer, but listCustomer is required; without
            // it the catch returns an empty list. Each customer that cannot be bound is added as
            // null.
            if (((JSONObject) responseJSONObject.get("listCustomer")).has("customerList")) {
                JSONObject customersObject = ((JSONObject) responseJSONObject.get("listCustomer")).getJSONObject("customerList");
                Iterator<String> keysIterator = customersObject.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    ClientModel clientModel = (ClientModel) getObjectFromJSONObject(customersObject, key, ClientModel.class);
                    clients.add(clientModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clients;
    }

}
