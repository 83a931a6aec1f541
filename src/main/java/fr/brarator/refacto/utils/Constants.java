/*
 * Gathers app-wide values: request codes for permission prompts, the regular expressions Tools
 * uses to check e-mail and password input, web-service paths, preference keys and some mutable
 * statics. The path strings are relative and begin with a slash. COMPANY_URL, nameApp, nameClient,
 * the two forgotten-credential URLs and the custom color, image and flag objects are not final.
 * They hold nothing useful until some code assigns them.
 */
package fr.brarator.refacto.utils;

import fr.brarator.refacto.configApp.ConfigFlags;
import fr.brarator.refacto.configApp.CustomColor;
import fr.brarator.refacto.configApp.CustomImage;

public class Constants {
  /**
   * Distinct values, so a permission result callback can tell which of the three requests it is
   * answering.
   */
  public static final int PHONE_CALL_PERMISSION = 0;
  public static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
  public static final int CAMERA_PERMISSION = 2;
  public static final String EMAIL_PATTERN =
      "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\b";
  /**
   * Needs at least six characters, two digits next to each other somewhere, and one lowercase
   * letter. The uppercase lookahead allows zero occurrences, so no capital is required. For
   * example 'abcd12' passes, while 'a1b2cdef' fails for lack of adjacent digits.
   */
  public static final String PASS_PATTERN = "((?=.*\\d{2,})(?=.*[a-z])(?=.*[A-Z]?).{6,})";

  public static final String COME_FROM_NFC_INTENT = "come_from_nfc";

  // Server urls
  public static String COMPANY_URL = "";
  /**
   * Each path here is relative and starts with '/'. Those ending in '/', '?' or '=' expect an id
   * or query value appended directly after them.
   */
  public static final String UPDATE_PROFESSIIONAL_SITUATION = "/ws/soap/UpdateProfessionalSituation";
  public static final String LIST_CUSTOMER = "/ws/soap/ListCustomer";
    public static final String TENANT_CONTRACTS_LEASES = "/ws/soap/get/object/tenantContractsLeases/id/";
    public static final String TENANT_ELEMENTS_CONTRACTS = "/ws/soap/get/object/tenantElementsContracts/id/";
  public static final String CHECK_UPDATE_BILLING = "/ws/soap/ExistTempClaim?";
  public static final String UPDATE_BILLING = "/ws/soap/UpdateBillingAddress";
  /**
   * Unlike its neighbours this value has no leading slash, so it is not a path of the same form.
   */
  public static final String UPDATE_BILLING_ADDRESS = "updateBillingAddress";
  public static final String NEWS = "/ws/soap/GetNews";
  public static final String GET_CGU = "/ws/soap/getCGU/profilId/4";
  public static final String REGISTER_USER_CODE = "/ws/soap/RegisterValidationTenant";
  public static final String REGISTER_USER = "/ws/soap/RegisterTenant";
  public static final String ADDCLAIM = "/ws/soap/AddClaim/";
  public static final String PAYMENT = "/ws/soap/getCurrentPayment/idContract/";
  public static final String PAYMENT_URL = "/ws/soap/getPaymentUrl";
  public static final String UPDATE_USER_INFO = "/ws/soap/UpdateContactInformation";
  public static final String UPDATE_USER_PIC = "/ws/soap/UpdatePictureProfile";
  public static final String DWFILE = "/docs/telecharger/f/";
  public static final String MYDOCUMENTS = "/ws/soap/get/object/tenantDocuments/id/";
  public static final String UPDATE_SUBSCRIPTIONS_SERVICE = "/ws/soap/updateSubscriptionService";
  public static final String SUBSCRIPTIONS_SERVICE_WITHOUT_CONTROL = "/ws/soap/getSubscriptionServiceWithoutControl";
  public static final String SUBSCRIPTIONS_SERVICE = "/ws/soap/getSubscriptionService";
  public static final String UPDATE_USER_SUBSCRIPTION_PARAMS = "/ws/soap/UpdateSubscription";
  public static final String KINSHIP = "/ws/soap/listAll/object/kinship_ties";
  public static final String CIVILITY = "/ws/soap/listAll/object/civility";
  public static final String SOCIOPROFESSIONAL_CATEGORY =
      "/ws/soap/listAll/object/socioprofessional_category";
  public static final String TYPE_EMPLOYMENT_CONTRACT =
      "/ws/soap/listAll/object/type_employment_contract";
  public static final String CLAIM =
      "/ws/soap/get/object/tenantClaims/id/";
  public static final String HISTORY_CLAIM = "/ws/soap/get/object/tenantClaimsHistoric/id/";
  public static final String QUITUS_CLAIM_USER = "/ws/soap/QuitusClaim";
  public static final String CLAIM_CATEGORY = "/ws/soap/get/object/tenantClaimsCategories/id/";
    public static final String GET_FILE_DATA = "/ws/soap/getFileData?nameFile=";
    public static final String ADD_FOLLOW = "/ws/soap/AddFollow";
    public static final String DOWNLOADRECEIPT = "/ws/soap/DownloadReceipts";
  public static final String CONTACT = "/ws/soap/getContacts/idTenant/";
  public static final String ADD_OCCUPANT = "/ws/soap/ManageOccupant";
  /**
   * Keys for stored preferences rather than server paths.
   */
  public static final String IBEACON_PREFS = "beacon";
  public static final String SERVER_POSITION_PREFS = "server_prefs";
  public static final String SERVER_VALUE_PREFS = "server_value_prefs";
  /**
   * These three stay null until some code assigns them, so readers see null before that.
   */
  public static CustomColor customColor = null;
  public static CustomImage customImage = null;
  public static ConfigFlags configFlags = null;
    public static String nameApp;
    public static String nameClient;
    public static String urlForgetPwd;
    public static String urlForgetLogin;
}
