// Stands in for the company's backend server (API hosts C and G, config-file host, object storage, web pages),
// served on loopback for the tests and the start command.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The backend stand-in. Every API route is served under both prefixes (C = /api/cp_shop/v1/, G = /gw/fdp/) and the
 * root-absolute /api/user/v1/ ones; PUT anywhere else stores an object; GET of /config/... is the config file;
 * any other GET is a plain HTML page.
 */
public final class BackendStub {
    static final String PREFIX_C = "/api/cp_shop/v1/";
    static final String PREFIX_G = "/gw/fdp/";
    static final String PREFIX_USER = "/api/user/v1/";
    static final int SESSION_EXPIRED = 100112;

    /** "http://127.0.0.1:PORT/" */
    public final String baseUrl;
    final State state;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private BackendStub(HttpServer server) {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.state = new State(baseUrl);
        new AccountRoutes(this).register();
        new OrderRoutes(this).register();
        new PackingRoutes(this).register();
    }

    /** Binds 127.0.0.1 on a free port and returns the running stand-in. */
    public static BackendStub start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStub stub = new BackendStub(server);
        server.createContext("/", stub::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    // ---- read access for tests ----

    /** Parcel orders (counter orders and pre-filled ones), oldest first. */
    public List<JsonObject> orders() { return state.copy(state.orders); }

    /** Order batches (a counter order makes a batch of one; pre-fill batches come from the seed). */
    public List<JsonObject> batches() { return state.copy(state.batches); }

    /** Object-storage uploads keyed by object key. */
    public Map<String, byte[]> uploads() { synchronized (state) { return new HashMap<>(state.objects); } }

    public List<JsonObject> packingApplications() { return state.copy(state.applications); }

    public List<JsonObject> materialOrders() { return state.copy(state.materialOrders); }

    /** print_route calls, each {id, order_id, pno, routed_at}. */
    public List<JsonObject> printedRequests() { return state.copy(state.printed); }

    /** Shop change applications. */
    public List<JsonObject> shopApplications() { return state.copy(state.shopApplications); }

    /** Export-by-e-mail requests (history and packing). */
    public List<JsonObject> exportRequests() { return state.copy(state.exports); }

    /** Identity approval records. */
    public List<JsonObject> identityApprovals() { return state.copy(state.approvals); }

    public List<JsonObject> customers() { return state.copy(state.customers); }

    /** Session renewals (device_relogin) asked for so far, failed ones included. */
    public int renewals() { synchronized (state) { return state.renewals; } }

    /** Packing stock of a shop account (by login) keyed by packing material id. */
    public Map<Integer, Integer> stockOf(String login) {
        synchronized (state) { return new HashMap<>(state.stock(state.accountByLogin(login))); }
    }

    // ---- server-side changes a test may need ----

    /** Marks every live session expired: the next call answers HTTP 401 with code 100112. */
    public void expireSessions() {
        synchronized (state) { for (State.Session s : state.sessions.values()) s.expired = true; }
    }

    /** Completes the QR payment of a material order (as the payment provider would). */
    public void markMaterialOrderPaid(String orderId) {
        synchronized (state) { PackingRoutes.pay(state, state.materialOrder(orderId)); }
    }

    /** Reviews a shop change application; approval copies the new values into the shop. */
    public void reviewShopApplication(String id, boolean approved, String remark) {
        synchronized (state) { AccountRoutes.review(state, id, approved, remark); }
    }

    /** Publishes a new app version: sign-ins and renewals answer it in version_info. */
    public void publishVersion(String version, boolean compulsory) {
        synchronized (state) {
            JsonObject info = state.seed.getAsJsonObject("version_info");
            info.addProperty("version", version);
            info.addProperty("compulsory", compulsory);
        }
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** A failed call: envelope code + message, on the given HTTP status. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        Fail(int code, String message) { this(200, code, message); }

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Req {
        String method;
        String path;
        Map<String, String> vars = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        JsonElement body;
        JsonObject account;

        JsonObject body() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

        String var(String k) { return vars.get(k); }

        String q(String k) { return query.getOrDefault(k, ""); }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.open = open;
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> vars) {
            if (!this.method.equals(method) || path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    /** Registers a route that needs a live session. */
    void route(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, false, h)); }

    /** Registers a route that needs no session (sign-in). */
    void openRoute(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, true, h)); }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String rel = null;
            if (path.startsWith(PREFIX_C)) rel = path.substring(PREFIX_C.length());
            else if (path.startsWith(PREFIX_G)) rel = path.substring(PREFIX_G.length());
            else if (path.startsWith(PREFIX_USER)) rel = path.substring(PREFIX_USER.length());
            String method = ex.getRequestMethod();
            if (rel != null) api(ex, method, rel);
            else if (method.equals("PUT")) putObject(ex, decode(path.substring(1)));
            else if (path.startsWith("/config/")) send(ex, 200, "application/json; charset=utf-8", state.configFile());
            else getObjectOrPage(ex, decode(path.substring(1)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnvelope(ex, 500, -1, "server error: " + e, null);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String rel) throws IOException {
        Req r = new Req();
        r.method = method;
        r.path = rel;
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) r.query.put(decode(pair), "");
                else r.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        byte[] bytes = readAll(ex.getRequestBody());
        if (bytes.length > 0) {
            try {
                r.body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                sendEnvelope(ex, 400, -1, "request body is not JSON", null);
                return;
            }
        }
        String[] segs = rel.split("/");
        for (int i = 0; i < segs.length; i++) segs[i] = decode(segs[i]);
        for (Route route : routes) {
            Map<String, String> vars = new HashMap<>();
            if (!route.matches(method, segs, vars)) continue;
            r.vars = vars;
            Object data;
            try {
                synchronized (state) {
                    if (!route.open) r.account = state.accountOfSession(ex.getRequestHeaders().getFirst("X-FLE-SESSION-ID"));
                    data = route.handler.handle(r);
                }
            } catch (Fail f) {
                sendEnvelope(ex, f.status, f.code, f.getMessage(), null);
                return;
            }
            sendEnvelope(ex, 200, 1, "success", data);
            return;
        }
        sendEnvelope(ex, 404, -404, "no such route: " + method + " " + rel, null);
    }

    private void sendEnvelope(HttpExchange ex, int status, int code, String message, Object data) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.addProperty("msg", message);
        env.addProperty("success", code == 1);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        env.addProperty("requestId", UUID.randomUUID().toString());
        send(ex, status, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(HttpExchange ex, String key) throws IOException {
        // Any PUT outside the API prefixes is stored as sent, with no check of the credentials or
        // signature that ossFile hands out. Real object storage checks the signature of a signed
        // upload before it accepts the write.
        if (key.startsWith(State.BUCKET + "/")) key = key.substring(State.BUCKET.length() + 1);
        byte[] bytes = readAll(ex.getRequestBody());
        synchronized (state) {
            state.objects.put(key, bytes);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            state.objectTypes.put(key, type == null ? "application/octet-stream" : type);
        }
        ex.getResponseHeaders().add("ETag", "\"" + md5Hex(bytes) + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        ex.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(bytes)));
        send(ex, 200, null, new byte[0]);
    }

    private void getObjectOrPage(HttpExchange ex, String key) throws IOException {
        if (key.startsWith(State.BUCKET + "/")) key = key.substring(State.BUCKET.length() + 1);
        byte[] bytes;
        String type;
        synchronized (state) {
            bytes = state.objects.get(key);
            type = state.objectTypes.get(key);
        }
        if (bytes != null) {
            send(ex, 200, type, bytes);
            return;
        }
        if (key.startsWith("img/") && key.endsWith(".png")) {
            send(ex, 200, "image/png", State.solidPng(key));
            return;
        }
        String title = key.isEmpty() ? "Home" : key.replaceAll("/+$", "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>This page stands in for the company web page at /"
                + escape(key) + ".</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/XZ (ECMA-182, reflected), the checksum object storage reports for an upload. */
    private static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }
}
