/*
 * Checks how JSONParser turns backend replies into the app's models. The bodies come from a
 * BackendServer that runs for the whole class. login() posts the account's credentials once and
 * keeps the session cookie, and get() sends that cookie with each request. Each test hands a body
 * to one parser method and checks the counts, order and fields of the result. Some tests edit a
 * fetched body or build one inline to try other shapes: labels given as lists, a single contract,
 * an expired session and each bank system.
 */
package fr.brarator.refacto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import fr.brarator.refacto.models.ClaimCategoryModel;
import fr.brarator.refacto.models.ClaimModel;
import fr.brarator.refacto.models.ContractLeaseModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.models.DocumentModel;
import fr.brarator.refacto.models.SubscriptionService;
import fr.brarator.refacto.models.TenantModel;

/** The parsing rules the jobs rest on, on bodies as the backend sends them. */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {
    /**
     * Shared by all tests: the server started once, and the cookie's name=value pair set at login.
     */
    private static BackendServer server;
    private static String session;

    @BeforeClass
    public static void login() throws Exception {
        // The server is started with port 0, so the tests reach it only through url().
        server = BackendServer.start(0);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/ws/soap/Authenticate").openConnection();
        c.setDoOutput(true);
        // setDoOutput(true) turns the request into a POST, and its body is form-encoded, so
        // reserved characters are percent-escaped.
        try (OutputStream out = c.getOutputStream()) {
            out.write("email=claire.martin%40exemple.fr&password=Loyer2026%21".getBytes(StandardCharsets.UTF_8));
        }
        // Keeps only the part before the first ';' of Set-Cookie: the name=value pair, without
        // attributes such as the path.
        session = c.getHeaderField("Set-Cookie").split(";")[0];
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Puts the path under /ws/soap/, sends the session cookie and reads the whole reply as UTF-8
     * JSON. If the reply has an error status, getInputStream throws and the test fails.
     */
    private static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/ws/soap/" + path).openConnection();
        c.setRequestProperty("Cookie", session);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void tenantWithItsContractsInOrder() throws Exception {
        // The contracts keep the order of the body. The first is 0045123, whose balance is held as
        // a string, parsed here and compared with -452.30 to within 0.001.
        TenantModel tenant = JSONParser.getTenantFromResponseJSONObject(get("get/object/tenantElementsContracts/id/1001"));
        assertEquals("Martin", tenant.getLastName());
        assertEquals(2, tenant.getContrats().size());
        assertEquals("0045123", tenant.getContrats().get(0).getId());
        assertEquals(-452.30f, Float.parseFloat(tenant.getContrats().get(0).getSolde()), 0.001);
        assertEquals("0045124", tenant.getContrats().get(1).getId());
    }

    @Test
    public void leasesSortedByCategoryAndOccupantsBySignature() throws Exception {
        JSONObject body = get("get/object/tenantContractsLeases/id/1001");
        // The same body goes to two parsers. As contracts, each one holds its leases in one list
        // per category. A category with no lease gives null rather than an empty list, as with the
        // first contract's garages.
        ArrayList<ContratModel> contracts = JSONParser.getMultiContratFromResponseJSONObject(body);
        assertEquals(2, contracts.size());
        assertEquals(1, contracts.get(0).getLogementBailList().size());
        assertEquals(1, contracts.get(0).getStationnementBailList().size());
        assertEquals(1, contracts.get(0).getJardinBailList().size());
        assertNull(contracts.get(0).getGarageBailList());
        assertEquals(1, contracts.get(1).getGarageBailList().size());
        assertTrue(contracts.get(0).getLogementBailList().get(0).getMONTANTLOYER().length() > 0);

        // As leases, the result has one entry per contract. Each entry holds signing and
        // non-signing occupants and an insurance with a policy number.
        ArrayList<ContractLeaseModel> leases = JSONParser.getContractLeaseFromResponseJSONObject(body);
        assertEquals(2, leases.size());
        assertTrue(leases.get(0).getOccupantSignataireList().size() > 0);
        assertTrue(leases.get(0).getOccupantNonSignataireList().size() > 0);
        assertTrue(leases.get(0).getInsurance().getPOLICE().length() > 0);
    }

    @Test
    public void claimsKeepAttachmentsAndFollowUps() throws Exception {
        // Pending and closed claims come from two endpoints but go through the same parser. The
        // first pending claim, 5001, keeps one attachment whose name starts with its id, and two
        // follow-ups.
        ArrayList<ClaimModel> pending = JSONParser.getClaimsFromResponseJSONObject(get("get/object/tenantClaims/id/1001"));
        ClaimModel first = pending.get(0);
        assertEquals("5001", first.getID_DEMANDE());
        assertEquals(1, first.getAttachements().size());
        assertEquals(2, first.getFollows().size());
        assertTrue(first.getAttachements().get(0).getNOM().startsWith("5001-"));

        ArrayList<ClaimModel> closed = JSONParser.getClaimsFromResponseJSONObject(get("get/object/tenantClaimsHistoric/id/1001"));
        assertEquals("5003", closed.get(0).getID_DEMANDE());
    }

    @Test
    public void categoryTreeHasEveryLevel() throws Exception {
        ArrayList<ClaimCategoryModel> tree = JSONParser.getClaimCategoryFromResponseJSONObject(get("get/object/tenantClaimsCategories/id/1001"));
        assertTrue(tree.size() >= 2);
        ClaimCategoryModel category = tree.get(0);
        // Walks one branch down all four levels: category, type, kind and reason.
        assertTrue(category.getType().get(0).getKind().get(0).getReason().get(0).getLIBELLE().length() > 0);

        // entries whose label comes as a list cannot be read: each is left out, the rest is kept
        JSONObject body = get("get/object/tenantClaimsCategories/id/1001"), categories = body.getJSONObject("tenantClaimsCategories").getJSONObject("categories");
        JSONObject types = categories.getJSONObject("1").getJSONObject("types");
        // This breaks category 2, type 12 and kind 111. What remains is category 1 with a single
        // type whose only kind is 112, so at each level just the bad entry is dropped.
        for (JSONObject entry : new JSONObject[]{categories.getJSONObject("2"), types.getJSONObject("12"), types.getJSONObject("11").getJSONObject("kinds").getJSONObject("111")})
            entry.put("LIBELLE", new JSONArray().put("?"));
        tree = JSONParser.getClaimCategoryFromResponseJSONObject(body);
        assertEquals(1, tree.size());
        assertEquals(1, tree.get(0).getType().size());
        assertEquals("112", tree.get(0).getType().get(0).getKind().get(0).getID());
        assertEquals(1, tree.get(0).getType().get(0).getKind().size());
    }

    @Test
    public void currentPaymentsAndReceiptsByContract() throws Exception {
        // The payment is read from the endpoint for one contract id, and its amount is compared as
        // the exact string sent.
        assertEquals("30000", JSONParser.getCurrentPayementtFromResponseJSONObject(get("getCurrentPayment/idContract/0045123")).get(0).getMontant());
        // Documents are grouped in a map keyed by contract id. The first entry for 0045123 has
        // term 202607, and 0045124 holds three.
        HashMap<String, ArrayList<DocumentModel>> docs = JSONParser.getDocuementFromResponseJSONObject(get("get/object/tenantDocuments/id/1001"));
        assertEquals("202607", docs.get("0045123").get(0).getTerme());
        assertEquals(3, docs.get("0045124").size());
    }

    @Test
    public void subscriptionsWithOneAndWithSeveralContracts() throws Exception {
        // The second argument names the key of the reply that holds the service. With several
        // contracts, each one becomes its own SubscriptionService with its files.
        ArrayList<SubscriptionService> several = JSONParser.getSubscriptionServiceFromResponseJSONObject(
                get("getSubscriptionService/idLocataire/3001/serviceType/DRN"), "getSubscriptionService");
        assertEquals(2, several.size());
        assertTrue(several.get(0).getFiles().size() > 0);

        // With nbContract 1, contractsList is itself the one contract object, and the parser still
        // gives one subscription holding it.
        JSONObject one = new JSONObject("{\"getSubscriptionService\":{\"status\":\"success\",\"idLocataire\":\"3001\",\"serviceType\":\"RC\","
                + "\"nbContract\":1,\"contractsList\":{\"active\":\"1\",\"files\":{\"0\":{\"nom\":\"releve_2026.pdf\"}}}}}");
        ArrayList<SubscriptionService> single = JSONParser.getSubscriptionServiceFromResponseJSONObject(one, "getSubscriptionService");
        assertEquals(1, single.size());
        assertEquals("1", single.get(0).getContrats().getActive());
        assertEquals("releve_2026.pdf", single.get(0).getFiles().get(0).getNom());

        // a reply without the service (the session expired) gives no subscription
        assertTrue(JSONParser.getSubscriptionServiceFromResponseJSONObject(new JSONObject(
                "{\"error\":{\"message\":\"Session expirée, veuillez vous reconnecter\",\"code\":2}}"), "getSubscriptionService").isEmpty());
    }

    @Test
    public void paymentFormForEachBankSystem() throws Exception {
        // Scellius: the form posts to bankUrl with one field per entry of params, and a JSON null
        // becomes an empty value.
        String scellius = JSONParser.createPaymentFormFromJSONObject(new JSONObject(
                "{\"bankSystem\":\"scellius\",\"bankUrl\":\"https://bank/pay\",\"params\":{\"vads_amount\":\"45230\",\"vads_ref\":null}}"));
        assertTrue(scellius.contains("action=\"https://bank/pay\""));
        assertTrue(scellius.contains("name=\"vads_amount\" value=\"45230\""));
        assertTrue(scellius.contains("name=\"vads_ref\" value=\"\""));

        // Payline: the action comes from params.response.redirectURL and the fields from
        // params.payment.
        String payline = JSONParser.createPaymentFormFromJSONObject(new JSONObject(
                "{\"bankSystem\":\"payline\",\"params\":{\"response\":{\"redirectURL\":\"https://payline/r\"},\"payment\":{\"amount\":\"45230\"}}}"));
        assertTrue(payline.contains("action=\"https://payline/r\""));
        assertTrue(payline.contains("name=\"amount\" value=\"45230\""));

        // Another system, here sips, also takes its action from bankUrl and its fields from
        // params, and values are HTML-escaped, so & becomes &amp;.
        String other = JSONParser.createPaymentFormFromJSONObject(new JSONObject(
                "{\"bankSystem\":\"sips\",\"bankUrl\":\"https://sips/p\",\"params\":{\"DATA\":\"x&y\"}}"));
        assertTrue(other.contains("action=\"https://sips/p\""));
        assertTrue(other.contains("value=\"x&amp;y\""));
    }
}
