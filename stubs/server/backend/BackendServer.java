// Stands in for the landlord's backend, which is not available: a small HTTP server that answers the app's
// /ws/soap/... calls from an in-memory state seeded from stubs/seed.json, and changes that state on writes.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /** A refused request: answered as {"error":{"message","code"}} with HTTP 200. */
    static class Fail extends IllegalArgumentException {
        final int code;

        Fail(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    private static final String SEPARATOR = "@4R30n_";
    private static final String[] LEASE_KEYS = {"BILLING_ADDRESS", "INSURANCE", "OCCUPANTS_SIGNATAIRES", "OCCUPANTS_NONSIGNATAIRES", "BAUX"};

    private final ObjectMapper json = new ObjectMapper();
    private final ObjectNode state;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private BackendServer(ObjectNode state) {
        this.state = state;
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer((ObjectNode) new ObjectMapper().readTree(new File("stubs/seed.json")));
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            b.server.createContext("/", b::handle);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The whole state (accounts, tenants, contracts, claims, ...), as the seed laid it out plus every write since. */
    public ObjectNode state() {
        return state;
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parse(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, UTF_8), p);
            }
            if (path.startsWith("/ws/soap/")) {
                send(ex, 200, "application/json; charset=utf-8", json.writeValueAsBytes(soap(path.substring(9).split("/"), p, files, ex)));
            } else if (path.startsWith("/images/") && state.path("images").has(dec(path.substring(8), false))) {
                String name = dec(path.substring(8), false);
                send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Base64.getMimeDecoder().decode(state.get("images").get(name).asText()));
            } else if (path.equals("/paiement")) {
                String amount = new BigDecimal(p.get("amount")).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
                send(ex, 200, "text/html; charset=utf-8", html("Paiement en ligne", List.of(state.get("company").asText(),
                        "Contrat n° " + p.get("idContract"), "Montant à régler : " + amount + " €")));
            } else if (path.startsWith("/site/connexion/") && state.path("documents").has(path.substring(16))) {
                JsonNode doc = state.get("documents").get(path.substring(16));
                send(ex, 200, "text/html; charset=utf-8", html(doc.get("titre").asText(), lines(doc.get("lignes"))));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("Introuvable : " + path).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query strings and forms are decoded as forms ('+' is a space). */
    private static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i), true);
            p.merge(k, i < 0 ? "" : dec(kv.substring(i + 1), true), (a, b) -> a + "," + b);
        }
    }

    private static String dec(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Text parts go to p, every part with a filename (under any field name) to files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]+)\"").matcher(head);
            if (file.find()) files.put(file.group(1), content);
            else if (name.find()) p.put(name.group(1), new String(content, UTF_8));
        }
    }

    // ------------------------------------------------------------------ web services

    private ObjectNode soap(String[] seg, Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) {
        boolean object = seg[0].equals("get") || seg[0].equals("listAll");
        String op = object && seg.length > 2 ? seg[2] : seg[0];
        for (int i = object ? 3 : 1; i + 1 < seg.length; i += 2) p.put(seg[i], dec(seg[i + 1], false));
        ObjectNode out = json.createObjectNode();
        try {
            out.set(op.substring(0, 1).toLowerCase(Locale.ROOT) + op.substring(1), call(op, p, files, ex));
        } catch (IllegalArgumentException e) {
            out.putObject("error").put("message", e.getMessage()).put("code", e instanceof Fail ? ((Fail) e).code : 1);
        }
        return out;
    }

    private JsonNode call(String op, Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) {
        switch (op) {
            case "Authenticate": return login(p, ex);
            case "RegisterTenant": return register(p);
            case "RegisterValidationTenant": return validate(p);
            case "getCGU": return cgu();
        }
        String tid = session(ex);
        String id = p.containsKey("id") ? p.get("id") : p.get("idTenant");
        if (id != null && !id.equals(tid)) throw new Fail("Accès refusé", 3);
        switch (op) {
            case "tenantElementsContracts": return tenant(tid);
            case "socioprofessional_category":
            case "type_employment_contract":
            case "civility":
            case "kinship_ties": return state.get(op);
            case "tenantContractsLeases": return leases(tid);
            case "tenantDocuments": return documents(tid);
            case "tenantClaims": return claims(tid, "1");
            case "tenantClaimsHistoric": return claims(tid, "0");
            case "tenantClaimsCategories": return obj().set("categories", state.get("categories"));
            case "getCurrentPayment": {
                ObjectNode c = contract(tid, p.get("idContract"));
                return obj().put("AMOUNT", c.get("solde").asText()).set("CURRENT_PAYMENTS", c.get("CURRENT_PAYMENTS"));
            }
            case "GetNews": return obj().set("news", state.get("news"));
            case "getContacts": return contract(tid, p.get("idContract")).get("contacts");
            case "getPaymentUrl": return paymentUrl(tid, p);
            case "getSubscriptionService":
            case "getSubscriptionServiceWithoutControl": return subscriptions(tid, p);
            case "updateSubscriptionService": {
                ObjectNode c = contract(tid, p.get("idContrat"));
                ((ObjectNode) c.get("subscriptions")).put(need(p, "serviceType"), "1".equals(p.get("status")) ? "1" : "0");
                return status("success");
            }
            case "UpdateSubscription": {
                String email = p.get("email"), sms = p.get("sms");
                if (!"0".equals(email) && !"1".equals(email) || !"0".equals(sms) && !"1".equals(sms)) return status("error");
                profile(tid).put("emailReception", email).put("smsReception", sms);
                return status("success");
            }
            case "ExistTempClaim": {
                String cid = contract(tid, p.get("idContract")).get("id").asText();
                ObjectNode e = obj();
                for (String event : p.getOrDefault("events", p.getOrDefault("events[]", "")).split(",")) {
                    e.put(event, pending(tid, cid, event) ? "1" : "0");
                }
                return obj().set("existances", e);
            }
            case "AddClaim": return addClaim(tid, p, files);
            case "AddFollow": {
                ObjectNode claim = claim(tid, p.get("idDemand"));
                ObjectNode follows = (ObjectNode) claim.get("FOLLOWS");
                String comment = need(p, "comments"); // checked before anything is stored
                follows.putObject(String.valueOf(follows.size() + 1)).put("date", now()).put("comment", comment);
                attach(claim, files);
                return status("success");
            }
            case "QuitusClaim":
                claim(tid, p.get("idDemand")).putObject("QUITUS").put("rdvDone", p.get("rdvDone"))
                        .put("problemSolved", p.get("problemSolved")).put("date", now());
                return status("success");
            case "ManageOccupant": return manageOccupant(tid, p, files);
            case "UpdateInsurance": {
                String start = need(p, "startDate"), end = need(p, "endDate");
                need(p, "insuranceName");
                if (end.compareTo(start) <= 0) throw new Fail("La date de fin doit être postérieure à la date de début", 31);
                request(tid, p.get("idContract"), "updateInsurance", "A claim for updating the insurance or insurer, using web services", p, files);
                return status("success");
            }
            case "UpdateContactInformation": {
                if (pending(tid, null, "updateContact")) return status("error");
                request(tid, null, "updateContact", "an update your contact information request", p, files);
                profile(tid).put("homePhone", p.get("phone")).put("mobilePhone", p.get("mobilePhone")).put("workPhone", p.get("workPhone"));
                return status("success");
            }
            case "UpdateProfessionalSituation":
                if (!state.get("socioprofessional_category").has(String.valueOf(p.get("idSocioProCat")))) {
                    throw new Fail("Catégorie socioprofessionnelle inconnue", 1);
                }
                request(tid, null, "updateProfessionalSituation", "Asking for professional situation update", p, files);
                return status("success");
            case "UpdateBillingAddress":
                request(tid, p.get("idContract"), "updateBillingAddress", "an update your billing address request", p, files);
                return status("success");
            case "UpdatePictureProfile": return picture(tid, p);
            case "DownloadReceipts": return receipts(tid, p);
            case "getFileData": return fileData(tid, need(p, "nameFile"));
            default: throw new Fail("Service inconnu : " + op, 404);
        }
    }

    private JsonNode login(Map<String, String> p, HttpExchange ex) {
        JsonNode a = state.get("accounts").path(p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT));
        if (!a.isObject() || !a.path("password").asText().equals(p.get("password"))) {
            throw new Fail("Identifiant ou mot de passe incorrect", 1);
        }
        if (!a.path("activated").asBoolean()) throw new Fail("Compte non activé", 1);
        String sid = token();
        sessions.put(sid, a.get("tenant").asText());
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        return obj().put("status", "success").put("identityId", a.get("tenant").asText()).put("serverId", state.get("serverId").asText());
    }

    private String session(HttpExchange ex) {
        Matcher m = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        String tid = m.find() ? sessions.get(m.group(1)) : null;
        if (tid == null) throw new Fail("Session expirée, veuillez vous reconnecter", 2);
        return tid;
    }

    /** parameters = Base64(rand@4R30n_lastName@4R30n_email@4R30n_password[@4R30n_firstName]). */
    private JsonNode register(Map<String, String> p) {
        String[] f = new String(Base64.getMimeDecoder().decode(need(p, "parameters")), UTF_8).split(SEPARATOR, -1);
        if (f.length < 4 || !f[0].equals(p.get("rand"))) throw new Fail("Paramètres d'inscription invalides", 1);
        JsonNode contract = state.get("contracts").path(need(p, "numContract").trim());
        if (!contract.isObject()) throw new Fail("Numéro de contrat inconnu", 6);
        String email = f[2].trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty() || f[3].isEmpty()) throw new Fail("L'adresse e-mail et le mot de passe sont obligatoires", 1);
        if (state.get("accounts").has(email)) throw new Fail("Un compte existe déjà pour cette adresse e-mail", 7);
        String token = token(), code = String.valueOf(10000 + random.nextInt(90000));
        ((ObjectNode) state.get("accounts")).putObject(email).put("password", f[3]).put("activated", false)
                .put("tenant", contract.get("tenant").asText()).put("lastName", f[1]).put("firstName", f.length > 4 ? f[4] : "")
                .put("token", token).put("securityCode", code)
                .put("optinEmail", p.get("optinEmail")).put("optinSms", p.get("optinSms"));
        for (String service : p.getOrDefault("subscriptions", "").split(";")) {
            if (contract.get("subscriptions").has(service)) ((ObjectNode) contract.get("subscriptions")).put(service, "1");
        }
        return obj().put("token", token).put("securityCode", code);
    }

    private JsonNode validate(Map<String, String> p) {
        for (JsonNode a : state.get("accounts")) {
            if (a.path("token").asText().equals(need(p, "token"))) {
                if (!a.get("securityCode").asText().equals(p.get("code"))) throw new Fail("Code d'activation incorrect", 8);
                ((ObjectNode) a).put("activated", true);
                return status("success");
            }
        }
        throw new Fail("Demande d'inscription inconnue", 8);
    }

    private JsonNode tenant(String tid) {
        ObjectNode t = profile(tid).deepCopy();
        ObjectNode list = t.putObject("contracts");
        for (ObjectNode c : contracts(tid)) {
            list.putObject(c.get("id").asText()).put("id", c.get("id").asText()).put("solde", c.get("solde").asText())
                    .put("paymentMode", c.get("paymentMode").asText());
        }
        return t;
    }

    private JsonNode leases(String tid) {
        ObjectNode list = obj();
        for (ObjectNode c : contracts(tid)) {
            ObjectNode l = list.putObject(c.get("id").asText());
            for (String k : LEASE_KEYS) l.set(k, c.get(k));
        }
        return obj().set("contracts", list);
    }

    private JsonNode documents(String tid) {
        ObjectNode out = obj();
        for (ObjectNode c : contracts(tid)) {
            ObjectNode q = out.putObject("param_" + c.get("id").asText()).putObject("quitances");
            c.get("receipts").fieldNames().forEachRemaining(term -> q.putObject(term).put("terme", term));
        }
        return out;
    }

    private JsonNode claims(String tid, String status) {
        ObjectNode list = obj();
        for (JsonNode c : state.get("claims")) {
            if (c.get("ID_CURRENT_USER").asText().equals(tid) && c.get("STATUS").asText().equals(status)) {
                list.set(c.get("ID_DEMANDE").asText(), c);
            }
        }
        return obj().set("claims", list);
    }

    private JsonNode addClaim(String tid, Map<String, String> p, Map<String, byte[]> files) {
        String cid = contract(tid, p.get("idContract")).get("id").asText();
        JsonNode category = state.get("categories").path(String.valueOf(p.get("idCategory")));
        JsonNode type = category.path("types").path(String.valueOf(p.get("idType")));
        JsonNode kind = type.path("kinds").path(String.valueOf(p.get("idNature")));
        JsonNode reason = kind.path("reasons").path(String.valueOf(p.get("idReason")));
        if (reason.isMissingNode()) throw new Fail("Catégorie de demande inconnue", 1);
        String comment = need(p, "comments"); // checked before anything is stored
        String availability = p.entrySet().stream().filter(e -> e.getKey().startsWith("availabilityDates"))
                .sorted(Map.Entry.comparingByKey()).map(Map.Entry::getValue).collect(Collectors.joining(";"));
        ObjectNode claim = newClaim(tid, cid, files);
        claim.put("CATEGORY", category.get("LIBELLE").asText()).put("TYPE", type.get("LIBELLE").asText())
                .put("nature", kind.get("LIBELLE").asText()).put("MOTIF", reason.get("LIBELLE").asText())
                .put("COMMENT", comment).put("AVAILABILITY", availability)
                .put("AVAILABILITY_COMMENT", p.getOrDefault("availabilityComments", ""));
        return obj().put("status", "success").put("message", "Votre demande n° " + claim.get("NUMERO_PH").asText() + " a bien été enregistrée");
    }

    private JsonNode manageOccupant(String tid, Map<String, String> p, Map<String, byte[]> files) {
        ObjectNode c = contract(tid, p.get("idContract"));
        String occupant = p.get("idOccupant");
        need(p, "lastName");
        need(p, "firstName");
        if (occupant != null && !c.get("OCCUPANTS_SIGNATAIRES").has(occupant) && !c.path("OCCUPANTS_NONSIGNATAIRES").has(occupant)) {
            throw new Fail("Occupant inconnu : " + occupant, 3);
        }
        ObjectNode claim = occupant == null
                ? request(tid, c.get("id").asText(), "addOccupant", "an add occupant request", p, files)
                : request(tid, c.get("id").asText(), "updateOccupant", "an update occupant request", p, files);
        return status("success").put("idDemand", claim.get("ID_DEMANDE").asText());
    }

    private JsonNode picture(String tid, Map<String, String> p) {
        String picture = p.get("picture");
        if (picture == null || picture.isEmpty()) return status("error");
        ObjectNode images = (ObjectNode) state.get("images");
        String name = "avatar_" + tid + "_" + (images.size() + 1) + "." + p.getOrDefault("extension", "jpeg");
        images.put(name, Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(picture)));
        profile(tid).put("avatarUrl", url() + "/images/" + name);
        return status("success");
    }

    private JsonNode paymentUrl(String tid, Map<String, String> p) {
        String cid = contract(tid, p.get("idContract")).get("id").asText();
        String amount = need(p, "amount");
        new BigDecimal(amount);
        ObjectNode param = obj().put("bankSystem", state.get("bankSystem").asText())
                .put("url", url() + "/paiement?idContract=" + cid + "&amount=" + amount);
        return obj().set("param_0", param);
    }

    private JsonNode subscriptions(String tid, Map<String, String> p) {
        String locataire = need(p, "idLocataire"), service = need(p, "serviceType");
        List<ObjectNode> contracts = contracts(tid);
        if (contracts.stream().noneMatch(c -> c.get("OCCUPANTS_SIGNATAIRES").has(locataire))) throw new Fail("Locataire inconnu : " + locataire, 3);
        ObjectNode list = obj();
        for (ObjectNode c : contracts) {
            JsonNode notices = c.path("notices").path(service);
            list.putObject(c.get("id").asText()).put("idContrat", c.get("id").asText())
                    .put("active", c.get("subscriptions").path(service).asText("0"))
                    .set("files", notices.size() > 0 ? notices : null);
        }
        ObjectNode out = obj().put("status", "success").put("idLocataire", locataire).put("serviceType", service).put("nbContract", contracts.size());
        return out.set("contractsList", contracts.size() == 1 ? list.elements().next() : list);
    }

    // ------------------------------------------------------------------ claims and pending requests

    private ObjectNode newClaim(String tid, String cid, Map<String, byte[]> files) {
        ObjectNode claims = (ObjectNode) state.get("claims");
        int id = 5000;
        for (Iterator<String> it = claims.fieldNames(); it.hasNext(); ) id = Math.max(id, Integer.parseInt(it.next()));
        id++;
        ObjectNode c = cid == null ? contracts(tid).get(0) : contract(tid, cid);
        JsonNode support = c.path("contacts").path("CUSTOMERSUPPORT");
        ObjectNode claim = claims.putObject(String.valueOf(id));
        claim.put("ID_DEMANDE", String.valueOf(id)).put("ID_CURRENT_USER", tid).put("ID_CONTRACT", cid == null ? "" : cid)
                .put("NUMERO_PH", String.format("PH-%d-%05d", LocalDateTime.now().getYear(), id)).put("DATE", now())
                .put("STATUS", "1").put("TEMP_DEMAND", "0")
                .put("SOC_LIBELLE", state.get("company").asText()).put("UG_LIBELLE", c.get("UG_LIBELLE").asText())
                .put("UG_ADDRESS", c.get("UG_ADDRESS").asText()).put("CC_NAME", support.path("fullName").asText())
                .put("CC_PHONE", support.path("officePhone").asText());
        claim.putObject("ATTACHMENTS");
        claim.putObject("FOLLOWS");
        attach(claim, files);
        return claim;
    }

    /** Files are kept under "<claim id>-<name>": the app shows the part after the first '-'. */
    private void attach(ObjectNode claim, Map<String, byte[]> files) {
        ObjectNode attachments = (ObjectNode) claim.get("ATTACHMENTS");
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String name = claim.get("ID_DEMANDE").asText() + "-" + f.getKey().replace('-', '_');
            ((ObjectNode) state.get("files")).put(name, Base64.getEncoder().encodeToString(f.getValue()));
            attachments.putObject(String.valueOf(attachments.size() + 1)).put("NOM", name);
        }
    }

    /** A change the landlord must approve: kept as a pending claim with TEMP_DEMAND "1", which ExistTempClaim reports. */
    private ObjectNode request(String tid, String cid, String event, String text, Map<String, String> p, Map<String, byte[]> files) {
        if (cid != null) cid = contract(tid, cid).get("id").asText();
        if (pending(tid, cid, event)) throw new Fail("There's already a request", 4);
        ObjectNode claim = newClaim(tid, cid, files);
        claim.put("TEMP_DEMAND", "1").put("EVENT", event).put("nature", "").put("MOTIF", "").put("COMMENT", text).put("AVAILABILITY", "");
        ObjectNode fields = claim.putObject("REQUEST");
        p.forEach((k, v) -> { if (!k.isEmpty()) fields.put(k, v); });
        return claim;
    }

    private boolean pending(String tid, String cid, String event) {
        for (JsonNode c : state.get("claims")) {
            String contract = c.get("ID_CONTRACT").asText();
            if (c.get("ID_CURRENT_USER").asText().equals(tid) && c.get("STATUS").asText().equals("1")
                    && c.get("TEMP_DEMAND").asText().equals("1") && c.path("EVENT").asText().equals(event)
                    && (cid == null || contract.isEmpty() || contract.equals(cid))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ documents

    private JsonNode receipts(String tid, Map<String, String> p) {
        ObjectNode c = contract(tid, p.get("idContract"));
        List<String> terms = p.entrySet().stream().filter(e -> e.getKey().startsWith("terms"))
                .map(Map.Entry::getValue).sorted().distinct().collect(Collectors.toList());
        if (terms.isEmpty()) throw new Fail("Aucune période demandée", 1);
        List<List<String>> pages = new ArrayList<>();
        for (String term : terms) {
            JsonNode r = c.get("receipts").get(term);
            if (r == null) throw new Fail("Aucune quittance pour la période " + term, 5);
            YearMonth month = YearMonth.parse(term, DateTimeFormatter.ofPattern("yyyyMM"));
            DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
            BigDecimal total = new BigDecimal(r.get("loyer").asText()).add(new BigDecimal(r.get("charges").asText()));
            pages.add(List.of("Quittance de loyer - " + month.getMonth().getDisplayName(TextStyle.FULL, Locale.FRANCE) + " " + month.getYear(),
                    state.get("company").asText(), "", "Locataire : " + fullName(tid), "Contrat n° " + c.get("id").asText(),
                    "Logement : " + c.get("UG_LIBELLE").asText(), c.get("UG_ADDRESS").asText(),
                    "Période : du " + month.atDay(1).format(day) + " au " + month.atEndOfMonth().format(day), "",
                    "Loyer : " + euros(r.get("loyer").asText()), "Charges : " + euros(r.get("charges").asText()),
                    "Total de l'échéance : " + euros(total.toPlainString()),
                    "Montant réglé le " + r.get("datePaiement").asText().replaceAll("(\\d+)-(\\d+)-(\\d+)", "$3/$2/$1") + " : " + euros(r.get("paye").asText()), "",
                    "Le bailleur donne quittance au locataire de la somme ci-dessus pour la période indiquée."));
        }
        return obj().put("pdfContent", Base64.getEncoder().encodeToString(pdf(pages)));
    }

    private JsonNode cgu() {
        ObjectNode out = obj();
        for (String k : new String[]{"CGU", "DPS"}) {
            JsonNode doc = state.get("documents").get(k);
            List<String> page = new ArrayList<>(List.of(doc.get("titre").asText(), state.get("company").asText(), ""));
            page.addAll(lines(doc.get("lignes")));
            out.putObject(k).put("file", Base64.getEncoder().encodeToString(pdf(List.of(page))));
        }
        return out;
    }

    /** A payment notice of one of the tenant's contracts, or an attachment of one of the tenant's claims. */
    private JsonNode fileData(String tid, String name) {
        List<String> page = null;
        for (ObjectNode c : contracts(tid)) {
            for (JsonNode files : c.path("notices")) {
                if (files.has(name)) {
                    page = new ArrayList<>(List.of(files.get(name).get("titre").asText(), state.get("company").asText(), "",
                            "Locataire : " + fullName(tid), "Contrat n° " + c.get("id").asText(), c.get("UG_ADDRESS").asText(), ""));
                    page.addAll(lines(files.get(name).get("lignes")));
                }
            }
        }
        for (JsonNode claim : state.get("claims")) {
            for (JsonNode a : claim.get("ATTACHMENTS")) {
                if (a.get("NOM").asText().equals(name) && claim.get("ID_CURRENT_USER").asText().equals(tid)) {
                    if (state.get("files").has(name)) return obj().put("name", name).put("data", state.get("files").get(name).asText());
                    page = new ArrayList<>(List.of(a.path("titre").asText(name), state.get("company").asText(), "",
                            "Demande n° " + claim.get("NUMERO_PH").asText() + " du " + claim.get("DATE").asText(), ""));
                    page.addAll(lines(a.get("lignes")));
                }
            }
        }
        if (page == null) throw new Fail("Fichier introuvable : " + name, 5);
        return obj().put("name", name).put("data", Base64.getEncoder().encodeToString(pdf(List.of(page))));
    }

    /** A minimal PDF 1.4 document, one page per list of lines (the first line is the page's title). */
    static byte[] pdf(List<List<String>> pages) {
        Charset winAnsi = Charset.forName("windows-1252");
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int i = 0; i < pages.size(); i++) {
            List<String> page = pages.get(i);
            StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + pdfText(page.get(0)) + ") Tj /F1 11 Tf 15 TL 0 -32 Td");
            for (String line : page.subList(1, page.size())) {
                for (String part : wrap(line)) text.append(" (").append(pdfText(part)).append(") Tj T*");
            }
            text.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.toString().getBytes(winAnsi).length + " >>\nstream\n" + text + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(winAnsi));
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(winAnsi));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(winAnsi));
        return out.toByteArray();
    }

    private static List<String> wrap(String line) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (String word : line.split(" ")) {
            if (part.length() > 0 && part.length() + word.length() >= 85) {
                parts.add(part.toString());
                part.setLength(0);
            }
            part.append(part.length() > 0 ? " " : "").append(word);
        }
        parts.add(part.toString());
        return parts;
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static byte[] html(String title, List<String> lines) {
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\"><title>" + htmlText(title)
                + "</title></head><body><h1>" + htmlText(title) + "</h1>");
        for (String line : lines) s.append("<p>").append(htmlText(line)).append("</p>");
        return s.append("</body></html>").toString().getBytes(UTF_8);
    }

    private static String htmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ small helpers

    private ObjectNode obj() {
        return json.createObjectNode();
    }

    private ObjectNode status(String status) {
        return obj().put("status", status);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail("Champ obligatoire manquant : " + key, 1);
        return v;
    }

    private ObjectNode profile(String tid) {
        return (ObjectNode) state.get("tenants").get(tid).get("profile");
    }

    private String fullName(String tid) {
        JsonNode t = profile(tid);
        return t.get("civility").asText() + " " + t.get("firstName").asText() + " " + t.get("lastName").asText();
    }

    private List<ObjectNode> contracts(String tid) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode id : state.get("tenants").get(tid).get("contracts")) list.add((ObjectNode) state.get("contracts").get(id.asText()));
        return list;
    }

    private ObjectNode contract(String tid, String cid) {
        JsonNode c = state.get("contracts").path(String.valueOf(cid));
        if (!c.path("tenant").asText().equals(tid)) throw new Fail("Contrat inconnu : " + cid, 3);
        return (ObjectNode) c;
    }

    private ObjectNode claim(String tid, String id) {
        JsonNode c = state.get("claims").path(String.valueOf(id));
        if (!c.path("ID_CURRENT_USER").asText().equals(tid)) throw new Fail("Demande inconnue : " + id, 3);
        return (ObjectNode) c;
    }

    private static List<String> lines(JsonNode array) {
        List<String> list = new ArrayList<>();
        if (array != null) array.forEach(l -> list.add(l.asText()));
        return list;
    }

    private static String euros(String amount) {
        return new BigDecimal(amount).setScale(2).toPlainString().replace('.', ',') + " €";
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private String token() {
        return new BigInteger(130, random).toString(32);
    }
}
