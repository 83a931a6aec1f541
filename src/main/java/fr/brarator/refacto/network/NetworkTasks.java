/*
 * Builds the Volley requests the tenant app sends to the company web service under
 * Constants.COMPANY_URL, one static factory method per call, and none of the methods sends the
 * request itself; each returns it for the caller to queue. Every builder reads the session id and
 * server id from the BraratorManager singleton when the request is made and pairs the request with
 * a listener that parses the JSON reply. Replies are stored in the BraratorLocataireManager
 * singleton, posted to screens as ApplicationEvents on the default EventBus, or both, and screens
 * tell events apart by the fragment TAG they carry. The tenant stored by getContractsResquest is
 * shared state for later builders: getCurrentPayment, getContacts, updateInsurance (when no
 * contract id is given) and updateProfilePic read its contract list or names, so that request must
 * have succeeded before these are built. Download listeners decode a base64 field from the reply
 * into a named file through FileHelper and post a DownloadTaskDone.
 */
package fr.brarator.refacto.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brarator.library.ImageHelper;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.library.utils.network.SimpleRequest;
import fr.brarator.refacto.R;
import fr.brarator.refacto.dialogs.PaymentDialog;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.fragments.AddOccupantFragment;
import fr.brarator.refacto.fragments.AssuranceFragment;
import fr.brarator.refacto.fragments.BillingFragment;
import fr.brarator.refacto.fragments.ClaimMonitorFragment;
import fr.brarator.refacto.fragments.DashboardFragment;
import fr.brarator.refacto.fragments.MesOccupantFragment;
import fr.brarator.refacto.fragments.MyMaturityNotice;
import fr.brarator.refacto.fragments.NewsFragment;
import fr.brarator.refacto.fragments.OccupantDetailFragment;
import fr.brarator.refacto.fragments.ParametreFragment;
import fr.brarator.refacto.fragments.ProfessionFragment;
import fr.brarator.refacto.fragments.RegisterByCodeFragment;
import fr.brarator.refacto.fragments.RegistrationFragment;
import fr.brarator.refacto.fragments.UserCoordonneesFragment;
import fr.brarator.refacto.models.CivilityModel;
import fr.brarator.refacto.models.ClaimCategoryModel;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.models.ContactModel;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.CurrentPayement;
import fr.brarator.refacto.models.DocumentModel;
import fr.brarator.refacto.models.InsuranceModel;
import fr.brarator.refacto.models.KinshipTies;
import fr.brarator.refacto.models.NewsModel;
import fr.brarator.refacto.models.SocioProfessionalCategoryModel;
import fr.brarator.refacto.models.SubscriptionService;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.models.TypeEmployementContractModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.FileHelper;
import fr.brarator.refacto.utils.JSONParser;
import fr.brarator.refacto.utils.Logr;
import fr.brarator.refacto.utils.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields and methods here are static, so the class is only a namespace for request builders
 * and their listeners; no state is kept per call except the fileName slot below.
 */
public class NetworkTasks {
    /**
     * One static slot written by the listeners that SuccessResponseForDownloadingAttachements
     * returns, just before they decode a file; every such listener writes the same slot, so it
     * only ever holds the name chosen by the most recent attachment reply, and each branch reads
     * it right after setting it.
     */
    private static String fileName;



    /**
     * Used as the log tag and passed to RequestHandler.errorListener by most builders; it is
     * public and not final, so any class can change the tag every later request in this class
     * uses.
     */
    public static String TAG = "NetworkTasks";

    /**
     * Fetches the tenant with its contracts for the current identity; the reply is parsed into one
     * TenantModel and stored as the tenant in BraratorLocataireManager, the object the
     * contract-based builders below read. The dashboard gets a NetworkTaskStatus tagged
     * DashboardFragment.TAG on both the reply path and the network error path, so it is told of
     * the outcome either way.
     */
    public static SimpleRequest getContractsResquest() {

        // The manager is read once here; the identity id, session id and server id it gives are
        // fixed into the request at build time.
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                // Starting from null lets the status below report failure when the JSONObject
                // constructor or the parser throws, because the assignment never happens then.
                TenantModel tenant = null;
                try {
                    JSONObject jsonResponse = new JSONObject(s);

                    tenant = JSONParser.getTenantFromResponseJSONObject(jsonResponse);
                    // Replaces whatever tenant was stored before; getCurrentPayment, getContacts,
                    // updateInsurance and updateProfilePic later read the contract list or names
                    // from this object.
                    BraratorLocataireManager.getInstance().setTenant(tenant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success only when a tenant was read and stored.
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(DashboardFragment.TAG, tenant != null));
            }
        };

        // A dedicated error listener is used instead of RequestHandler.errorListener so that a
        // network failure still reaches the dashboard as a false NetworkTaskStatus under its own
        // tag.
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(DashboardFragment.TAG, false));

            }
        };
        // The URL uses the identity id read from BraratorManager when the request is built, not when
        // it is sent.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantElementsContracts/id/" + manager.getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        // Volley hands higher priority requests to its dispatchers first, so this call is taken
        // ahead of NORMAL priority requests already waiting in the same queue.
        request.setPriority(Request.Priority.IMMEDIATE);
        return request;
    }
    /**
     * Loads the full list of socio-professional categories into BraratorLocataireManager; no event
     * is posted, so a screen only sees the list by reading it from the manager after the reply has
     * been handled.
     */
    public static SimpleRequest getSocioProfessionalCategoryRequest() {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    // A JSONException from either the constructor or the parser skips the setter,
                    // leaving the previously stored list in place.
                    ArrayList<SocioProfessionalCategoryModel> categories = JSONParser.getSocioProfCategoriesFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setCategories(categories);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/listAll/object/socioprofessional_category", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }

    /**
     * Same pattern as the category request, for the list of employment contract types; the list is
     * only stored, no event is posted, and failures leave the old list untouched.
     */
    public static SimpleRequest getContractEmployementTypeRequest() {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse test" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<TypeEmployementContractModel> typeContracts = JSONParser.getTypeContractFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setTypeContracts(typeContracts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/listAll/object/type_employment_contract", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }


    /**
     * Sends a new claim as a multipart request to AddClaim with the caller's text fields, bitmaps
     * and files, and reports the outcome as an AddClaimTaskDone carrying the server's message and
     * a success flag.
     */
    public static MultipartRequest postClaimData(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // An "error" key wins over everything else; for example
                    // {"error":{"message":"m"}} posts AddClaimTaskDone("m", false) without looking
                    // at any other key.
                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.AddClaimTaskDone(errorObj.getString("message"), false));
                    } else {
                        // Without an "error" key the reply must hold an "addClaim" object with
                        // "status" and "message"; if either is absent a JSONException is thrown,
                        // caught below, and no event is posted at all.
                        JSONObject succesObj = jsonObject.getJSONObject("addClaim");
                        // The status match ignores case, so "success", "Success" and "SUCCESS" all
                        // post true; any other status posts false with the server's message.
                        if (succesObj.getString("status").equalsIgnoreCase("success")) {
                            EventBus.getDefault().post(new ApplicationEvents.AddClaimTaskDone(succesObj.getString("message"), true));
                        } else {


                            EventBus.getDefault().post(new ApplicationEvents.AddClaimTaskDone(succesObj.getString("message"), false));

                        }
                    }
                } catch (JSONException e) {
                    // Only the stack trace is printed here, so a claim screen waiting for
                    // AddClaimTaskDone gets nothing when the reply is not valid JSON or lacks the
                    // keys read above.
                    e.printStackTrace();
                }


            }

        };

        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/AddClaim/", manager.getPhpSessId(),
                manager.getServerId(), successListener, RequestHandler.errorListener(TAG), params, bitmaps, files);
        return request;
    }

    /**
     * Returns the listener used by both receipt downloads. The file name is fixed when the
     * listener is built, for example terms "42" gives "quittance42.pdf", and the listener decodes
     * the base64 "pdfContent" field of "downloadReceipts" into that file before posting a
     * DownloadTaskDone.
     */
    private static Response.Listener<String> SuccessResponseForDownloading(final String terms, final Context ctx) {
        // This local final shadows the static fileName field; each listener keeps its own name, so
        // receipt downloads never touch the shared slot.
        final String fileName = "quittance" + terms + ".pdf";
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Logr.d(TAG, "onResponsjsone" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Logr.d(TAG, "onResponse" + response);

                    // The same DownloadTaskDone type carries either the server's error message or
                    // the literal "Success", so the string is the only thing that tells the two
                    // outcomes apart.
                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));

                    } else {
                        JSONObject succesObj = jsonObject.getJSONObject("downloadReceipts");
                        // The decode call runs before the event is posted, so a subscriber
                        // reacting to "Success" can expect the file write to have been attempted
                        // already.
                        FileHelper.base64DecodeFile(ctx, fileName, succesObj.getString("pdfContent"));

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks "downloadReceipts" or "pdfContent", posts
                    // no DownloadTaskDone at all.
                    e.printStackTrace();
                }


            }

        };
        return successListener;
    }

    /**
     * Requests one or more receipts from DownloadReceipts; the params map chooses what the server
     * returns, and no bitmaps or files are attached. Unlike downloadReceipt it keeps the headers
     * MultipartRequest gives and adds no language header.
     */
    public static MultipartRequest downloadMultiReceipts(final String terms, Map<String, String> params, final Context ctx) {
        BraratorManager manager = BraratorManager.getInstance();


        // The listener is built here with the terms and context, so the output file name is
        // decided before the request is sent.
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/DownloadReceipts", manager.getPhpSessId(),
                manager.getServerId(), SuccessResponseForDownloading(terms, ctx), RequestHandler.errorListener(TAG), params, null, null);


        return request;
    }

    ;

    /**
     * Same endpoint and listener as downloadMultiReceipts, but with French added as both the
     * accepted and the content language of the request.
     */
    public static MultipartRequest downloadReceipt(final String terms, Map<String, String> params, final Context ctx) {
        BraratorManager manager = BraratorManager.getInstance();
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/DownloadReceipts", manager.getPhpSessId(),
                manager.getServerId(), SuccessResponseForDownloading(terms, ctx), RequestHandler.errorListener(TAG), params, null, null) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The cast requires the map from super.getHeaders to be a HashMap instance; any
                // other Map type throws ClassCastException when Volley asks for the headers. The
                // two puts change that returned map directly.
                HashMap<String, String> headers = (HashMap<String, String>) super.getHeaders();
                headers.put("Accept-Language", "fr");
                headers.put("Content-Language", "fr");

                return headers;
            }
        };
        return request;
    }


    /**
     * Loads the civility list into BraratorLocataireManager; no event is posted, and a
     * JSONException leaves the previously stored list unchanged.
     */
    public static SimpleRequest getCivilityRequest() {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<CivilityModel> civilities = JSONParser.getCivilityFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setCivilities(civilities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/listAll/object/civility", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }


    /**
     * Loads the kinship ties list, but only when the reply carries a usable "kinship_ties" value;
     * otherwise the old list stays stored and nothing is posted.
     */
    public static SimpleRequest getKinshipRequest() {

        BraratorManager manager = BraratorManager.getInstance();
        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);

                    // org.json isNull is true both when the key is missing and when it maps to
                    // JSON null, so either case only logs and skips the parser.
                    if (jsonResponse.isNull("kinship_ties")) {
                        Log.e("error", "null");
                    } else {
                        ArrayList<KinshipTies> kinshipTies = JSONParser.getKinshipFromResponseJSONObject(jsonResponse);
                        BraratorLocataireManager.getInstance().setKinshipTies(kinshipTies);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/listAll/object/kinship_ties", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }


    /**
     * Loads the claim categories available to the current identity at IMMEDIATE priority and
     * stores them in BraratorLocataireManager; no event is posted.
     */
    public static SimpleRequest getClaimCategorieRequest() {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    // The whole parsed reply is logged under a separate tag before it is parsed
                    // into models.
                    Logr.d("traceCategorie", "trace" + jsonResponse);
                    ArrayList<ClaimCategoryModel> claimCategoryModelsObject = JSONParser.getClaimCategoryFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setClaimCategoryModelsObject(claimCategoryModelsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The identity id is read at build time, so a request built before the identity is known
        // carries whatever id the manager held then.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaimsCategories/id/" + BraratorManager.getInstance().getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        request.setPriority(Request.Priority.IMMEDIATE);
        return request;
    }

    /**
     * Loads the current identity's claims, stores them with setClaims and then posts
     * GettingPendingClaimsTaskDone, so a subscriber reading the claims from
     * BraratorLocataireManager on that event sees the new list.
     */
    public static SimpleRequest getClaimRequest() {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    Logr.d("tracess", "trace" + jsonResponse);
                    ArrayList<ClaimModel> claimModels = JSONParser.getClaimsFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setClaims(claimModels);
                    // The event is inside the try, after the setter; a JSONException skips both,
                    // so no event is posted for an unreadable reply.
                    EventBus.getDefault().post(new ApplicationEvents.GettingPendingClaimsTaskDone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaims/id/" + BraratorManager.getInstance().getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        request.setPriority(Request.Priority.IMMEDIATE);
        return request;
    }

    /**
     * Loads the claim history with the same parser as getClaimRequest but stores it in the
     * separate history slot and posts its own GettingPendingClaimsHistoryTaskDone event; the two
     * lists never overwrite each other.
     */
    public static SimpleRequest getClaimHistoryRequest() {

        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<ClaimModel> claimModels = JSONParser.getClaimsFromResponseJSONObject(jsonResponse);
                    // Ordering matters as in getClaimRequest: the history is stored before the
                    // event is posted, and a parse failure skips both.
                    BraratorLocataireManager.getInstance().setClaimsHistory(claimModels);
                    EventBus.getDefault().post(new ApplicationEvents.GettingPendingClaimsHistoryTaskDone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaimsHistoric/id/" + BraratorManager.getInstance().getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        request.setPriority(Request.Priority.IMMEDIATE);
        return request;
    }

    /**
     * Loads the news list into BraratorLocataireManager and then tells the news screen through
     * NetworkTaskDone tagged NewsFragment.TAG.
     */
    public static SimpleRequest getNewsRequest() {
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<NewsModel> news = JSONParser.getNewstFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setNews(news);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted outside the try, so the news screen is notified even when parsing failed;
                // in that case the stored list is still the previous one.
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(NewsFragment.TAG));
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/GetNews", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }

    /**
     * Loads the tenant's documents as a map from key to document list and stores the whole map; no
     * event is posted, and a parse failure leaves the old map.
     */
    public static SimpleRequest getDocuementsRequest() {
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    HashMap<String, ArrayList<DocumentModel>> docModel = JSONParser.getDocuementFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setDocModel(docModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantDocuments/id/" + manager.getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }


    /**
     * Loads the current payments for the contract id held in the static
     * DashboardFragment.idContrat at build time and stores them; no event is posted.
     */
    public static SimpleRequest getCurrentPayementRequest() {
        BraratorManager manager = BraratorManager.getInstance();
        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse getCurrentPayementModel" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<CurrentPayement> currentPayementModel = JSONParser.getCurrentPayementtFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setCurrentPayementModel(currentPayementModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The contract comes from the dashboard's static field, not from the stored tenant as in
        // getCurrentPayment, so the two builders can ask about different contracts.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getCurrentPayment/idContract/" + DashboardFragment.idContrat, manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;
    }

    /**
     * Reads the current payment state of the selected contract and posts one
     * GetCurrentPaymentTaskDone with a French status line and the raw AMOUNT. When the parsed list
     * has entries, the first entry's amount and date build the status line; otherwise only AMOUNT
     * is set.
     */
    public static SimpleRequest getCurrentPayment() {
        BraratorManager manager = BraratorManager.getInstance();
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            // Kept as fields of the listener so both branches can set them and the single post
            // below can read them; currentPayment stays null unless the first branch completes.
            String amount, montant;
            String currentPayment;

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {

                    JSONObject jsonResponse = new JSONObject(s);
                    // The parser runs on the same JSONObject for the null check and the size
                    // check, and again for the amount and the date; a null or empty result falls
                    // to the else branch.
                    if (JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponse)!= null && (JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponse).size())>0){
                        // AMOUNT is read as text from the "getCurrentPayment" object and passed on
                        // unchanged; a missing key throws and the event carries the values set so
                        // far.
                        amount =  jsonResponse.getJSONObject("getCurrentPayment").getString("AMOUNT");
                        montant = JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponse).get(0).getMontant();

                        // Float.parseFloat throws NumberFormatException on text that is not a
                        // number; the catch below takes any Exception, so that failure still ends
                        // in the post with amount set but no status line.
                        Float montantFloat = Float.parseFloat(montant);

                        // amount is received in cents
                        montantFloat=Float.parseFloat(montant)/100;

                        // The value is rounded to two decimals with the default locale; for
                        // example "12345" becomes 123.45 and then "123.45", or "123,45" on a
                        // device whose locale uses a comma.
                        montant = String.format("%.2f", montantFloat);
                        // formatDate needs a date string of at least ten characters; a shorter one
                        // throws StringIndexOutOfBoundsException, caught below, leaving
                        // currentPayment null.
                        String paymentDate=NetworkTasks.formatDate(JSONParser.getCurrentPayementsFromResponseJSONObject(jsonResponse).get(0).getDate());

                        currentPayment = paymentDate+" : un paiement de "+  montant + "\u20ac est en cours de traitement";

                    }else {
                        // With no payments, only the amount is read, so the posted event has a
                        // null status line and the amount.
                        amount =  jsonResponse.getJSONObject("getCurrentPayment").getString("AMOUNT");}

                } catch (Exception e) {
                    e.printStackTrace();
                }



                // Posted outside the try, so exactly one event follows each reply whatever
                // happened while parsing.
                EventBus.getDefault().post(new ApplicationEvents.GetCurrentPaymentTaskDone(currentPayment,  amount));
            }
        };

        // The contract id comes from the stored tenant's contract list at the stored position; if
        // the tenant is not set or the position is out of range, this builder throws instead of
        // returning a request.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getCurrentPayment/idContract/"+BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG));
        return request;

    }

    /**
     * Loads the tenant's contracts from tenantContractsLeases, parsed as ContratModel entries, and
     * stores them with setMultiContrateModel; no event follows a reply.
     */
    public static SimpleRequest getMultiContrat(){
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponseeeeeeeee" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<ContratModel> multiContratModel = JSONParser.getMultiContratFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setMultiContrateModel(multiContratModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                // The failure status carries an empty tag rather than a screen's TAG.
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus("", false));

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantContractsLeases/id/" + manager.getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;

    }

    /**
     * Requests the same tenantContractsLeases URL as getMultiContrat but parses the reply as
     * ContractLeaseModel entries and stores them in a separate slot; errors are reported the same
     * way.
     */
    public static SimpleRequest getContractsLeases() {
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<ContractLeaseModel> contractLeaseModel = JSONParser.getContractLeaseFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setContractLeaseModel(contractLeaseModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus("", false));

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/get/object/tenantContractsLeases/id/" + manager.getIdentityId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Loads the contacts for the current identity and selected contract, stores them and then
     * posts GetContactsTaskDone; network failures post a NetworkTaskStatus with an empty tag
     * instead.
     */
    public static SimpleRequest getContacts() {
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    ArrayList<ContactModel> contactModel = JSONParser.getContactFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setContactModel(contactModel);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posted outside the try, so the contacts screen is notified even when the reply
                // could not be parsed and the stored contacts were not replaced.
                EventBus.getDefault().post(new ApplicationEvents.GetContactsTaskDone());
            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus("", false));

            }
        };
        // Both ids are read at build time; the contract id comes from the stored tenant at the
        // stored position, so getContractsResquest must have succeeded first or this line throws.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getContacts/idTenant/" + manager.getIdentityId() + "/idContract/" + BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId(), manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        Logr.d(TAG, "onResponse" + request.getUrl());
        return request;
    }

    /**
     * Sends updated insurance details with attached bitmaps and files to UpdateInsurance. The
     * listener posts a NetworkTaskStatus tagged AssuranceFragment.TAG: on error with the server's
     * message and numeric code, on success with an empty message.
     */
    public static MultipartRequest updateInsurance(InsuranceModel assurance, String policeValue, String assuranceName, String dateDebut, String datefin, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        Logr.d(TAG, errorObj.toString());
                        // getInt("code") throws if the code is missing or not numeric; the
                        // exception is caught below and then no status is posted, even though the
                        // error was read.
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, false, errorObj.getString("message"), errorObj.getInt("code")));
                    } else {
                        JSONObject succesObj = jsonObject.getJSONObject("updateInsurance");

                        Logr.d(TAG, succesObj.toString());
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, true, ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        // The contract id is taken from the insurance model when it has one; otherwise the
        // selected contract of the stored tenant is used, which requires the tenant to be loaded.
        if (assurance != null && assurance.getIDCONTRAT() != null)
            params.put("idContract", assurance.getIDCONTRAT());
        else
            params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

        // The remaining fields are put as given; HashMap accepts null values, so null arguments
        // are stored as null entries in the map handed to MultipartRequest.
        params.put("insuranceName", assuranceName);
        params.put("policy", policeValue);
        params.put("startDate", dateDebut);
        params.put("endDate", datefin);


        // Passing an empty tag makes the shared error listener use "" instead of TAG for this
        // request.
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/UpdateInsurance", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(""), params, bitmaps, files);
        return request;


    }

    /**
     * Sends a request to ManageOccupant with the caller's fields and attachments and posts an
     * AddOccupantTaskDone tagged AddOccupantFragment.TAG whose message is the server's error
     * message or a fixed French confirmation.
     */
    public static MultipartRequest addOccupant(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                // The message starts empty, so a reply that is not JSON, or an error object
                // without "message", still posts an AddOccupantTaskDone, but with "".
                String msg = "";
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        msg
                                = jsonResponse.getJSONObject("error").getString("message");
                    } else {
                        msg
                                = "Demande d'ajout prise en compte";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted outside the try, so the add-occupant screen always gets one event per
                // reply, success or not; only the text tells the outcome.
                EventBus.getDefault().post(new ApplicationEvents.AddOccupantTaskDone(AddOccupantFragment.TAG, msg));
            }
        };
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/ManageOccupant", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(TAG), params, bitmaps, files);
        return request;
    }


    /**
     * Same endpoint and reply handling as addOccupant; only the confirmation text and the
     * OccupantDetailFragment.TAG differ, so whatever tells the server this is an update must
     * travel in params.
     */
    public static MultipartRequest updateOccupant(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                String msg = "";
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        msg
                                = jsonResponse.getJSONObject("error").getString("message");
                    } else {
                        msg
                                = "Demande de mise à jour  prise en compte";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in addOccupant, the post is outside the try and carries "" when the reply
                // could not be read.
                EventBus.getDefault().post(new ApplicationEvents.AddOccupantTaskDone(OccupantDetailFragment.TAG, msg));
            }
        };
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/ManageOccupant", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(TAG), params, bitmaps, files);
        return request;
    }

    /**
     * =================================================================
     * ==============================Update User prf pic ================================
     * ======================================================================
     */
    public static SimpleRequest updateProfilePic(final Context ctx, Bitmap userPic) {

        // Uploads a new profile picture with a POST to UpdatePictureProfile and posts
        // updateUserPicTaskDone with a localized message chosen from the reply's status; the
        // context is used only to read those strings.
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            // Stays null unless the status is "error" or "success" (ignoring case), so any other
            // status or a parse failure posts the event with a null message.
            String msg;

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    // A reply without an "updatePictureProfile" object or its "status" throws
                    // here, skipping both assignments.
                    String status = jsonResponse.getJSONObject("updatePictureProfile").getString("status");

                    if (status.equalsIgnoreCase("error")) {
                        msg = ctx.getString(R.string.update_data_failed);
                    } else if (status.equalsIgnoreCase("success")) {
                        msg = ctx.getString(R.string.update_data_done);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ApplicationEvents.updateUserPicTaskDone(msg));
            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.POST, Constants.COMPANY_URL + "/ws/soap/UpdatePictureProfile", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(TAG)) {
            // The map is rebuilt on every getParams call, so the bitmap is encoded and the
            // tenant's names are read then rather than when the request is built; the tenant must
            // still be loaded at that point.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("picture", ImageHelper.encodeToBase64(userPic));
                // The file name joins last and first name with an underscore, for example last
                // name "A" and first name "B" give "A_B".
                params.put("name", BraratorLocataireManager.getInstance().getTenant().getLastName() + "_" + BraratorLocataireManager.getInstance().getTenant().getFirstName());
                // The extension and quality are fixed strings sent alongside the encoded picture.
                params.put("extension", "jpeg");
                params.put("quality", "75");
                return params;
            }
        };

        return request;
    }

    ;


    /**
     * =================================================================
     * ==============================Update User Data================================
     * ======================================================================
     */
    public static SimpleRequest updateUserInfo(String phone, String mobile, String workPhone) {
        // Updates the three phone numbers through a GET with query parameters and reports to
        // UserCoordonneesFragment with NetworkTaskDone: true for "success", false for "error" or a
        // network failure.
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    String status = jsonResponse.getJSONObject("updateContactInformation").getString("status");

                    // Any other status, or a parse failure, posts nothing, so the screen hears
                    // back only for the two known statuses and for network errors.
                    if (status.equalsIgnoreCase("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));
                    } else if (status.equalsIgnoreCase("success")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, true));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));

            }
        };
        // The phone values are encoded, so a "+" or a space in a number reaches the server as typed.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/UpdateContactInformation" + "?phone=" + Uri.encode(phone) + "&mobilePhone=" + Uri.encode(mobile) + "&workPhone=" + Uri.encode(workPhone), manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * =================================================================
     * ==============================Update User Params================================
     * ======================================================================
     */
    public static SimpleRequest updateUserParams(final String mailValue, final String smsValue) {
        // Changes the email and SMS subscription settings through a GET to UpdateSubscription and
        // reports to ParametreFragment with NetworkTaskDone; unlike updateUserInfo, a parse
        // failure here also posts false.
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                // The logged URL is rebuilt from the captured values and matches the one built
                // below.
                Logr.d(TAG, "COMPANY_URLCOMPANY_URLCOMPANY_URL" + Constants.COMPANY_URL + "/ws/soap/UpdateSubscription" + "?email=" + mailValue + "&sms=" + smsValue);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    String status = jsonResponse.getJSONObject("updateSubscription").getString("status");

                    // A status other than "error" or "success" (ignoring case) posts nothing.
                    if (status.equalsIgnoreCase("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, false));
                    } else if (status.equalsIgnoreCase("success")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, true));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, false));
                }

            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, false));

            }
        };
        // The two values are appended to the query as given, without Uri.encode, so they must
        // already be valid URL text.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/UpdateSubscription" + "?email=" + mailValue + "&sms=" + smsValue, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    ;


    /**
     * =================================================================
     * ==============================Get Payement URL================================
     * ======================================================================
     */
    public static SimpleRequest getPaymentURL(String contractId, String amount) {
        // Asks the server how to pay an amount on a contract and sends the answer to PaymentDialog
        // as a NetworkTaskDone. The reply is either a payment URL, when the bank system names
        // paybox, or a form string built by JSONParser from the same object; the amount is
        // stripped of minus signs first.
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // An error reply posts false with no payload; the error object itself is read
                    // but not passed on.
                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(PaymentDialog.TAG, false));

                    } else {
                        // Only the first entry, "param_0", of "getPaymentUrl" is used; a reply
                        // without it throws and nothing is posted.
                        JSONObject object = jsonObject.getJSONObject("getPaymentUrl").getJSONObject("param_0");
                        // contains is case-sensitive, so only a bankSystem value with "paybox" in
                        // lowercase takes the URL branch; anything else goes to the form branch.
                        if (object.getString("bankSystem").contains("paybox")) {
                            String urlPaiement = object.getString("url");
                            // Both reply branches also pass false; only the third argument, a URL
                            // or a form string, differs from the error case.
                            EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(PaymentDialog.TAG, false, urlPaiement));


                        } else {
                            String form = JSONParser.createPaymentFormFromJSONObject(object);
                            EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(PaymentDialog.TAG, false, form));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));

            }
        };
        // replace removes every "-", for example "-120.50" becomes "120.50", so the path always
        // carries a non-negative amount.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getPaymentUrl/idTenant/" + manager.getIdentityId() + "/idContract/" + contractId + "/amount/" + amount.replace("-", ""), manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Loads the tenant's subscription to a service type without server-side checks and stores it
     * as the due-notice list, then posts a NetworkTaskStatus tagged MyMaturityNotice.TAG with
     * true.
     */
    public static SimpleRequest getSubscriptionServiceWithoutControl(String idLocataire, String serviceType) {
        BraratorManager manager = BraratorManager.getInstance();


        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                JSONObject jsonResponse = null;
                try {
                    // A parse failure leaves jsonResponse null, and it is still handed to the
                    // parser below and followed by a true status.
                    jsonResponse = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The second argument is this endpoint's name; getSubscriptionService passes its
                // own name to the same parser.
                ArrayList<SubscriptionService> subscription = JSONParser.getSubscriptionServiceFromResponseJSONObject(jsonResponse, "getSubscriptionServiceWithoutControl");
                BraratorLocataireManager.getInstance().setAvisEcheance(subscription);
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(MyMaturityNotice.TAG, true));
            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                // Network failure posts a NetworkTaskDone while a reply posts a NetworkTaskStatus,
                // so the maturity-notice screen must listen for both event types.
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MyMaturityNotice.TAG, false));

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getSubscriptionServiceWithoutControl/idLocataire/" + idLocataire + "/serviceType/" + serviceType, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Same as getSubscriptionServiceWithoutControl but on the getSubscriptionService endpoint;
     * both write to the same avisEcheance slot, so whichever reply is handled last is the one
     * stored.
     */
    public static SimpleRequest getSubscriptionService(String idLocataire, String serviceType) {
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<SubscriptionService> subscription = JSONParser.getSubscriptionServiceFromResponseJSONObject(jsonResponse, "getSubscriptionService");
                BraratorLocataireManager.getInstance().setAvisEcheance(subscription);
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(MyMaturityNotice.TAG, true));
            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MyMaturityNotice.TAG, false));

            }
        };
        // The logged URL is the same one passed to the request below.
        Log.i("getSubscriptionService", Constants.COMPANY_URL + "/ws/soap/getSubscriptionService/idLocataire/" + idLocataire + "/serviceType/" + serviceType);
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/getSubscriptionService/idLocataire/" + idLocataire + "/serviceType/" + serviceType, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Sets the status of a service subscription for a contract through a GET whose path carries
     * all three values; the reply is only logged, and only a network failure posts an event, a
     * false NetworkTaskDone tagged UserCoordonneesFragment.TAG.
     */
    public static SimpleRequest updateSubscriptionService(String idContrat, String serviceType, String status) {
        BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);

            }
        };
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/updateSubscriptionService" + "/idContrat/" + idContrat + "/serviceType/" + serviceType + "/status/" + status, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;

    }

    /**
     * Asks ExistTempClaim whether an add or update of an occupant is already pending for the
     * contract and tells OccupantDetailFragment through NetworkTaskDone: true when neither is
     * pending, false with R.string.Mod_update_is_being when one is, plain false on an error reply.
     */
    public static SimpleRequest checkUpdateOccupantInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(OccupantDetailFragment.TAG, false));

                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        // When "existances" is missing or null no event is posted, and the screen
                        // is not told either way.
                        if (!responseObj.isNull("existances")){
                            JSONObject existances = responseObj.getJSONObject("existances");
                            // getString turns a numeric 1 into "1", so either a number or the
                            // string "1" counts as pending; "0" or any other text does not. A
                            // missing key throws and no event is posted.
                            if (existances.getString("updateOccupant").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(OccupantDetailFragment.TAG, false,R.string.Mod_update_is_being));

                            }else if (existances.getString("addOccupant").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(OccupantDetailFragment.TAG, false,R.string.Mod_update_is_being));
                            }else{
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(OccupantDetailFragment.TAG, true));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // A network failure is only logged, so the occupant detail screen gets no event in that
        // case.
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());

            }
        };
        // The events[] key is repeated in the query to ask about both addOccupant and
        // updateOccupant in one call.
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/ExistTempClaim" + "?events[]=addOccupant&events[]=updateOccupant&idContract=" + contractId, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * The same ExistTempClaim request as checkUpdateOccupantInfo, reported to MesOccupantFragment
     * instead; the two pending cases post the same event, so the check order only decides which
     * key is read first.
     */
    public static SimpleRequest checkAddOccupantInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false));

                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        if (!responseObj.isNull("existances")){
                            JSONObject existances = responseObj.getJSONObject("existances");

                          // When addOccupant is "1" the updateOccupant key is never read, so its
                          // absence only throws when addOccupant is not "1".
                          if (existances.getString("addOccupant").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false,R.string.Mod_update_is_being));

                            }else if (existances.getString("updateOccupant").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false,R.string.Mod_update_is_being));
                            }else{
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, true));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/ExistTempClaim" + "?events[]=addOccupant&events[]=updateOccupant&idContract=" + contractId, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Asks ExistTempClaim whether a billing address update is pending and tells BillingFragment:
     * true when it is not, false with R.string.Mod_update_is_being when it is, plain false on an
     * error reply.
     */
    public static SimpleRequest checkUpdateBillingInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(BillingFragment.TAG, false));

                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        // A missing or null "existances" posts nothing, and a network failure
                        // below is only logged.
                        if (!responseObj.isNull("existances")){
                            JSONObject existances = responseObj.getJSONObject("existances");
                            if (existances.getString("updateBillingAddress").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(BillingFragment.TAG, false,R.string.Mod_update_is_being));

                            }else{
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(BillingFragment.TAG, true));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/ExistTempClaim" + "?events=updateBillingAddress&idContract=" + contractId, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Posts the caller's billing address fields to UpdateBillingAddress and reports an
     * UpdateBillingAdress event: false when the reply has an "error" key, true otherwise.
     */
    public static SimpleRequest updateBillingInfo(final Map<String, String> params) {
        final BraratorManager manager = BraratorManager.getInstance();
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.UpdateBillingAdress(BillingFragment.TAG, false));

                    } else {

                        // Any JSON reply without an "error" key counts as success; its content is
                        // not read.
                        EventBus.getDefault().post(new ApplicationEvents.UpdateBillingAdress(BillingFragment.TAG, true));
                    }


                } catch (Exception e) {
                    // The catch takes any Exception, so a reply that is not JSON posts no event.
                    e.printStackTrace();
                }


            }


        };

        SimpleRequest request = new SimpleRequest(Request.Method.POST, Constants.COMPANY_URL + "/ws/soap/UpdateBillingAddress", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG)) {
            // getParams returns the caller's map object itself, so changes made to that map before
            // getParams is called show up in the request body.
            protected Map<String, String> getParams() {
                return params;
            }
        };
        return request;

    }


    /**
     * Posts the caller's professional situation fields to UpdateProfessionalSituation and reports
     * an updatProfessionInfoTaskDone tagged ProfessionFragment.TAG: false on an "error" key, true
     * for any other JSON reply.
     */
    public static SimpleRequest updateProfessionInfo(final Map<String, String> params) {
        final BraratorManager manager = BraratorManager.getInstance();
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.updatProfessionInfoTaskDone(ProfessionFragment.TAG, false));

                    } else {

                        EventBus.getDefault().post(new ApplicationEvents.updatProfessionInfoTaskDone(ProfessionFragment.TAG, true));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        };

        SimpleRequest request = new SimpleRequest(Request.Method.POST, Constants.COMPANY_URL + "/ws/soap/UpdateProfessionalSituation", manager.getPhpSessId(),
                manager.getServerId(), successResponse, RequestHandler.errorListener(TAG)) {
            // As in updateBillingInfo, the captured map is returned as is, with no copy.
            protected Map<String, String> getParams() {
                return params;
            }
        };
        return request;

    }


    /**
     * ====================================REGISTER USER VIA WS====================================
     */
    public static SimpleRequest registerUser(final Map<String, String> params, final Context ctx) {
        // Registers a tenant with a POST of the caller's fields to RegisterTenant and reports a
        // registerUser event tagged RegistrationFragment.TAG; on success it also stores the
        // returned token and security code in SharedPrefs through the given context.
        Response.Listener<String> successResponseRegisterUser = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // the response carries the token and security code, so it is not logged
                Logr.d(TAG, "onResponsed RegisterUser");

                try {
                    JSONObject jsonObjectRegisterUser = new JSONObject(s);
                    // An error reply passes the server's message to the registration screen;
                    // without "message" the getString throws and no event is posted.
                    if (jsonObjectRegisterUser.has("error")) {
                        JSONObject errorObj = jsonObjectRegisterUser.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.registerUser(RegistrationFragment.TAG, false, errorObj.getString("message")));

                    } else {
                        // The success event is posted before the two values are saved; if
                        // "registerTenant" or either key is missing, success has already been
                        // reported and the exception is only printed.
                        EventBus.getDefault().post(new ApplicationEvents.registerUser(RegistrationFragment.TAG, true));
                        JSONObject responseObj = jsonObjectRegisterUser.getJSONObject("registerTenant");
                        // Both values are saved under fixed SharedPrefs keys, replacing any values
                        // stored by an earlier registration.
                        SharedPrefs.save(ctx, SharedPrefs.TOKEN, responseObj.getString("token"));
                        SharedPrefs.save(ctx, SharedPrefs.SECURITY_CODE, responseObj.getString("securityCode"));

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        };
        SimpleRequest requestRegisterUser = new SimpleRequest(Request.Method.POST, Constants.COMPANY_URL + "/ws/soap/RegisterTenant", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponseRegisterUser, RequestHandler.errorListener(TAG)) {
            protected Map<String, String> getParams() {
                return params;
            }
        };


        return requestRegisterUser;

    }

    /**
     * Validates a registration with the caller's fields in a POST to RegisterValidationTenant and
     * reports registerUser tagged RegisterByCodeFragment.TAG: false on an "error" key, with no
     * message, and true for any other JSON reply.
     */
    public static SimpleRequest registerBYCodeUser(final Map<String, String> params) {
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Unlike registerUser, the whole reply is written to the log here.
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.registerUser(RegisterByCodeFragment.TAG, false));

                    } else {

                        EventBus.getDefault().post(new ApplicationEvents.registerUser(RegisterByCodeFragment.TAG, true));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        };

        SimpleRequest request = new SimpleRequest(Request.Method.POST, Constants.COMPANY_URL + "/ws/soap/RegisterValidationTenant", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(TAG)) {
            protected Map<String, String> getParams() {
                return params;
            }
        };


        return request;

    }


    /**
     * Sends the caller's fields to QuitusClaim as a multipart request with no bitmaps and an empty
     * file map, and posts a sendQuitusTaskDone tagged ClaimMonitorFragment.TAG whose message is
     * the server's error message.
     */
    public static MultipartRequest sendQuitus(Map<String, String> params) {
        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                // The message stays "" when the reply has no "error" key or cannot be parsed, so
                // an empty message is what a reply without error looks like to the subscriber.
                String msg = "";
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        msg
                                = jsonResponse.getJSONObject("error").getString("message");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ApplicationEvents.sendQuitusTaskDone(ClaimMonitorFragment.TAG, msg));
            }
        };
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/QuitusClaim", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(TAG), params, null, new HashMap<String, File>());
        return request;
    }

    /**
     * Sends a follow-up on a claim with the caller's fields and attachments to AddFollow and
     * reports a NetworkTaskDone tagged ClaimMonitorFragment.TAG: false on an "error" key, true
     * otherwise.
     */
    public static MultipartRequest sendClaimFollow(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ClaimMonitorFragment.TAG, false));

                    } else {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ClaimMonitorFragment.TAG, true));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/AddFollow", BraratorManager.getInstance().getPhpSessId(),
                BraratorManager.getInstance().getServerId(), successResponse, RequestHandler.errorListener(TAG), params, bitmaps, files);
        return request;

    }


    /**
     * Asks ExistTempClaim whether a professional situation update is pending and reports to
     * ProfessionFragment with two different event types, one for the pending case and one for the
     * free case.
     */
    public static SimpleRequest checkUpdateProfession(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ProfessionFragment.TAG, false));

                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        if (!responseObj.isNull("existances")){
                            JSONObject existances = responseObj.getJSONObject("existances");
                            // Here a NetworkTaskDone with true means a professional-situation
                            // change is already pending (false, above, is an error reply).
                            if (existances.getString("updateProfessionalSituation").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ProfessionFragment.TAG, true));

                            }else{
                                // When nothing is pending the reply is an
                                // updatProfessionInfoTaskDone with false, the same type
                                // updateProfessionInfo uses for its own outcome.
                                EventBus.getDefault().post(new ApplicationEvents.updatProfessionInfoTaskDone(ProfessionFragment.TAG, false));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // A network failure is only logged, and a missing or null "existances" posts nothing
        // either.
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/ExistTempClaim" + "?events=updateProfessionalSituation&idContract=" + contractId, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }


    /**
     * Asks ExistTempClaim whether a contact update is pending and tells UserCoordonneesFragment
     * with updateUserInfoTaskDone; an error reply is sent as a false NetworkTaskDone instead.
     */
    public static SimpleRequest checkUpdateContactInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));

                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        if (!responseObj.isNull("existances")){
                            JSONObject existances = responseObj.getJSONObject("existances");
                            // True means a contact change is already pending on the server.
                            if (existances.getString("updateContact").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.updateUserInfoTaskDone(UserCoordonneesFragment.TAG, true));

                            }else{
                                EventBus.getDefault().post(new ApplicationEvents.updateUserInfoTaskDone(UserCoordonneesFragment.TAG, false));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Network failures only reach the log, so the contact screen gets no event then.
        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/ExistTempClaim" + "?events=updateContact&idContract=" + contractId, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Asks ExistTempClaim whether an insurance update is pending and posts
     * updateInsuranceInfoTaskDone tagged AssuranceFragment.TAG, true when "updateInsurance" is "1"
     * and false otherwise.
     */
    public static SimpleRequest checkUpdateInsurance(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false));

                    } else {
                        JSONObject responseObj = jsonObject.getJSONObject("existTempClaim");
                        // A missing or null "existances" posts no event, and a network failure is
                        // only logged.
                        if (!responseObj.isNull("existances")){
                            JSONObject existances = responseObj.getJSONObject("existances");
                            if (existances.getString("updateInsurance").equals("1"))
                                EventBus.getDefault().post(new ApplicationEvents.updateInsuranceInfoTaskDone(AssuranceFragment.TAG, true));
                            else
                                EventBus.getDefault().post(new ApplicationEvents.updateInsuranceInfoTaskDone(AssuranceFragment.TAG, false));

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorResponse = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());

            }
        };
        SimpleRequest request = new SimpleRequest(Request.Method.GET, Constants.COMPANY_URL + "/ws/soap/ExistTempClaim" + "?events=updateInsurance&idContract=" + contractId, manager.getPhpSessId(),
                manager.getServerId(), successResponse, errorResponse);
        return request;
    }

    /**
     * Builds the listener for the general terms download: the file name is fixed as "GCU" plus
     * terms plus ".pdf", and the base64 text comes from the "file" field of the "CGU" object
     * inside "getCGU".
     */
    private static Response.Listener<String> SuccessResponseForDownloadingFileGCU(final String terms, final Context ctx) {
        final String fileName = "GCU" + terms + ".pdf";
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Logr.d(TAG, "onResponse SuccessResponseForDownloadingFileGCU" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Logr.d(TAG, "onResponse SuccessResponseForDownloadingFileGCU" + response);

                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));

                    } else {
                        JSONObject succesObj = jsonObject.getJSONObject("getCGU");
                        // The entire base64 content is written to the log before it is decoded.
                        Log.i("file", "" + succesObj.getJSONObject("CGU").getString("file"));
                        FileHelper.base64DecodeFile(ctx, fileName, succesObj.getJSONObject("CGU").getString("file"));

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        };
        return successListener;
    }

    /**
     * Requests the terms document from getCGU with profile id 4 fixed in the path; downloadFileDPS
     * calls the same URL, and only the listener decides which part of the reply is saved.
     */
    public static MultipartRequest downloadFileGCU(final String terms, Map<String, String> params, final Context ctx) {
        BraratorManager manager = BraratorManager.getInstance();
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getCGU/profilId/4", manager.getPhpSessId(),
                manager.getServerId(), SuccessResponseForDownloadingFileGCU(terms, ctx), RequestHandler.errorListener(TAG), params, null, null);
        return request;
    }

    ;

    /**
     * Same as the GCU listener, but the file is named "DPS" plus terms plus ".pdf" and the content
     * is read from the "DPS" object inside "getCGU".
     */
    private static Response.Listener<String> SuccessResponseForDownloadingFileDPS(final String terms, final Context ctx) {
        final String fileName = "DPS" + terms + ".pdf";
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Logr.d(TAG, "onResponse SuccessResponseForDownloadingFileDPS" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Logr.d(TAG, "onResponse SuccessResponseForDownloadingFileDPS" + response);

                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));

                    } else {
                        JSONObject succesObj = jsonObject.getJSONObject("getCGU");
                        Log.i("file", "" + succesObj.getJSONObject("DPS").getString("file"));
                        FileHelper.base64DecodeFile(ctx, fileName, succesObj.getJSONObject("DPS").getString("file"));

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        };
        return successListener;
    }

    /**
     * Same request as downloadFileGCU, paired with the DPS listener, so the same server reply
     * yields the DPS file instead.
     */
    public static MultipartRequest downloadFileDPS(final String terms, Map<String, String> params, final Context ctx) {
        BraratorManager manager = BraratorManager.getInstance();
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getCGU/profilId/4", manager.getPhpSessId(),
                manager.getServerId(), SuccessResponseForDownloadingFileDPS(terms, ctx), RequestHandler.errorListener(TAG), params, null, null);
        return request;
    }


    /**
     * Returns a listener that saves the "data" field of "getFileData" as a due notice PDF; the
     * name is built from terms and contains a space, an apostrophe and an accented letter, for
     * example terms "7" gives "Avis d'échéance_7.pdf".
     */
    public static Response.Listener<String> SuccessResponseForDownloadingGetFiledata(final String terms, final Context ctx) {
        final String fileName = "Avis d'échéance_" + terms + ".pdf";
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An error reply is logged whole and its message posted as the
                    // DownloadTaskDone text; a missing message posts nothing.
                    if (jsonObject.has("error")) {
                        Log.i("responseresponse error", response);
                        JSONObject errorObj = jsonObject.getJSONObject("error");

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));

                    } else {
                        JSONObject succesObj = jsonObject.getJSONObject("getFileData");
                        Log.i("succesObj", "" + succesObj);
                        FileHelper.base64DecodeFile(ctx, fileName, succesObj.getString("data"));

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        };
        return successListener;
    }

    /**
     * Returns a listener that saves a claim attachment, choosing the output extension from the
     * last four characters of the server's file name; it reports errors as a NetworkTaskStatus
     * tagged ClaimMonitorFragment.TAG and success as a DownloadTaskDone.
     */
    public static Response.Listener<String> SuccessResponseForDownloadingAttachements(final String terms, final Context ctx) {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectAttachements = new JSONObject(response);
                    if (jsonObjectAttachements.has("error")) {
                        JSONObject errorObj = jsonObjectAttachements.getJSONObject("error");
                        Log.e("errorObj_Insurance", "" + errorObj);
                        String msg = jsonObjectAttachements.getJSONObject("error").getString("message");
                        Log.e("msg_Insurance", "" + msg);
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(ClaimMonitorFragment.TAG, false, errorObj.getString("message")));
                    } else {
                        JSONObject succesObjAttachements = jsonObjectAttachements.getJSONObject("getFileData");
                        Log.e("succesObjAttachements", "" + succesObjAttachements);
                        String namePdfImg = succesObjAttachements.getString("name");
                        Log.i("namePdfImg", "" + namePdfImg);
                        // The name must have at least four characters; a shorter one throws
                        // StringIndexOutOfBoundsException, which the JSONException catch below
                        // does not take.
                        String lastFourChars = namePdfImg.substring(namePdfImg.length() - 4);
                        Log.i("last3NamePdfImg", "" + lastFourChars);
                        // The comparison is case-sensitive: "photo.jpeg" gives "jpeg" and "x.png"
                        // gives ".png", both saved under a .jpg name, while "scan.PDF" gives
                        // ".PDF", matches neither branch, and neither saves a file nor posts an
                        // event.
                        if (lastFourChars.equals("jpeg") || lastFourChars.equals("png") || lastFourChars.equals(".png") || lastFourChars.equals(".jpg")) {
                            // The name is stored in the shared static slot and read back on the
                            // following lines; for example terms "7" gives "Attachements7.jpg".
                            NetworkTasks.fileName = "Attachements" + terms + ".jpg";
                            Log.i("last3NameImg", "" + NetworkTasks.fileName);
                            FileHelper.base64DecodeFile(ctx, NetworkTasks.fileName, succesObjAttachements.getString("data"));
                            EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                        } else if (lastFourChars.equals(".pdf")) {
                            // PDF attachments keep a .pdf name, for example terms "7" gives
                            // "Attachements7.pdf".
                            NetworkTasks.fileName = "Attachements" + terms + ".pdf";
                            Log.i("last3NamePdf", "" + NetworkTasks.fileName);
                            FileHelper.base64DecodeFile(ctx, NetworkTasks.fileName, succesObjAttachements.getString("data"));
                            EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        };
        return successListener;
    }

    // Converts a "yyyy-MM-dd..." date into "dd/MM/yyyy"
    private static String formatDate(String date)

    {
        // Only fixed positions are used, characters 0 to 3, 5 to 6 and 8 to 9, so "abcd-ef-gh"
        // becomes "gh/ef/abcd"; the separators are not checked, and input shorter than ten
        // characters throws StringIndexOutOfBoundsException.
        String year=date.substring(0,4);
        String mois=date.substring(5,7);
        String day=date.substring(8,10);
        return day+"/"+ mois+"/"+ year;
    }
}
