// Stands in for the company's backend server: the in-memory state it keeps, loaded from the seed data file.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backendstub.Json.array;
import static backendstub.Json.num;
import static backendstub.Json.object;
import static backendstub.Json.str;

final class State {
    static final String BUCKET = "stub-bucket";
    /** Days of history are counted in the zone of the JVM the stand-in shares with the app under test. */
    static final ZoneId ZONE = ZoneId.systemDefault();

    final String baseUrl;
    final JsonObject seed;
    final JsonObject config;
    int resversion;
    private long nextId = 1000;
    private long nextPno = 10000001;

    static final class Session {
        final JsonObject account;
        final String tid;
        boolean expired;

        Session(JsonObject account, String tid) {
            this.account = account;
            this.tid = tid;
        }
    }

    final List<JsonObject> accounts = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Session renewals (device_relogin) asked for; a renewal keeps the old session valid. */
    int renewals;
    final List<JsonObject> customers = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> batches = new ArrayList<>();
    final List<JsonObject> applications = new ArrayList<>();
    final List<JsonObject> materialOrders = new ArrayList<>();
    final List<JsonObject> printed = new ArrayList<>();
    final List<JsonObject> shopApplications = new ArrayList<>();
    final List<JsonObject> exports = new ArrayList<>();
    final List<JsonObject> approvals = new ArrayList<>();
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("backendstub/seed.json is not on the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        config = object(seed, "config");
        resversion = (int) num(seed, "resversion");
        for (JsonElement e : array(seed, "accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.add("profile", merged(object(seed, "profile_defaults"), object(a, "profile")));
            a.add("shop", merged(object(seed, "shop_defaults"), object(a, "shop")));
            accounts.add(a);
        }
        for (JsonElement e : array(seed, "customers")) customers.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : array(seed, "approvals")) approvals.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : array(seed, "prefill_batches")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            JsonObject owner = accountByLogin(str(b, "shop_login"));
            b.addProperty("id", newId());
            b.addProperty("batch_no", "B" + b.get("id").getAsString());
            b.addProperty("ka_profile_id", profileId(owner));
            b.addProperty("created_at", now());
            b.addProperty("finished_at", 0);
            b.addProperty("prefill", true);
            fillAddressNames(b, "src_");
            JsonObject warehouse = object(object(owner, "profile"), "ka_default_warehouse");
            for (String k : new String[]{"country", "province", "city", "district"}) {
                b.addProperty("cp_" + k + "_code", str(warehouse, k + "_code"));
                b.addProperty("cp_" + k + "_name", str(warehouse, k + "_name"));
            }
            b.addProperty("cp_postal_code", str(warehouse, "postal_code"));
            b.addProperty("cp_detail_address", str(warehouse, "detail_address"));
            for (JsonElement oe : array(b, "orders")) {
                JsonObject o = oe.getAsJsonObject();
                copySender(b, o);
                o.addProperty("id", newId());
                o.addProperty("order_batch_id", b.get("id").getAsString());
                o.addProperty("ka_profile_id", profileId(owner));
                o.addProperty("state", 0);
                o.addProperty("created_at", now());
                o.add("routes", new JsonArray());
                fillAddressNames(o, "dst_");
                OrderRoutes.describe(this, o);
                orders.add(o);
            }
            b.remove("orders");
            batches.add(b);
        }
    }

    private static JsonObject merged(JsonObject defaults, JsonObject own) {
        JsonObject m = defaults.deepCopy();
        for (Map.Entry<String, JsonElement> e : own.entrySet()) m.add(e.getKey(), e.getValue());
        return m;
    }

    // ---- ids, time ----

    synchronized String newId() { return String.valueOf(nextId++); }

    String newPno() { return "TH" + String.format("%010d", nextPno++) + "A"; }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String day(double epochSeconds) {
        return LocalDate.ofInstant(Instant.ofEpochMilli((long) (epochSeconds * 1000)), ZONE).toString();
    }

    List<JsonObject> copy(List<JsonObject> list) {
        synchronized (this) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) out.add(o.deepCopy());
            return out;
        }
    }

    // ---- accounts and sessions ----

    JsonObject accountByLogin(String login) {
        for (JsonObject a : accounts) if (str(a, "login").equals(login)) return a;
        return null;
    }

    static String profileId(JsonObject account) { return str(object(account, "profile"), "id"); }

    JsonObject accountById(String id) {
        for (JsonObject a : accounts) if (str(object(a, "profile"), "id").equals(id)) return a;
        return null;
    }

    JsonObject accountOfSession(String sessionId) throws BackendStub.Fail {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        if (s == null || s.expired) {
            throw new BackendStub.Fail(401, BackendStub.SESSION_EXPIRED, "Session expired, please sign in again");
        }
        return s.account;
    }

    String openSession(JsonObject account) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new Session(account, UUID.randomUUID().toString().replace("-", "").substring(0, 16)));
        return id;
    }

    Map<Integer, Integer> stock(JsonObject account) {
        Map<Integer, Integer> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : object(account, "stock").entrySet()) {
            m.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
        }
        return m;
    }

    void addStock(JsonObject account, long materialId, long delta) {
        JsonObject stock = object(account, "stock");
        String k = String.valueOf(materialId);
        stock.addProperty(k, (stock.has(k) ? stock.get(k).getAsLong() : 0) + delta);
        account.add("stock", stock);
    }

    // ---- lookups ----

    static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    JsonObject order(String idOrPno) throws BackendStub.Fail {
        JsonObject o = find(orders, "id", idOrPno);
        if (o == null) o = find(orders, "pno", idOrPno);
        if (o == null) throw new BackendStub.Fail(100404, "Order not found: " + idOrPno);
        return o;
    }

    JsonObject batch(String idOrNo) throws BackendStub.Fail {
        JsonObject b = find(batches, "id", idOrNo);
        if (b == null) b = find(batches, "batch_no", idOrNo);
        if (b == null) throw new BackendStub.Fail(100404, "Order batch not found: " + idOrNo);
        return b;
    }

    JsonObject findBatchOrNull(String id) {
        return find(batches, "id", id);
    }

    List<JsonObject> ordersOf(JsonObject batch) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) if (str(o, "order_batch_id").equals(str(batch, "id"))) out.add(o);
        return out;
    }

    JsonObject materialOrder(String id) {
        return find(materialOrders, "id", id);
    }

    JsonObject packingMaterial(long id) {
        return find(jsonList(array(seed, "packing_materials")), "id", String.valueOf(id));
    }

    static List<JsonObject> jsonList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- address data of the config file ----

    /** The province object of the config for a province code, or null. */
    JsonObject province(String code) {
        for (JsonElement c : array(config, "countries"))
            for (JsonElement p : array(c.getAsJsonObject(), "provinces"))
                if (str(p.getAsJsonObject(), "code").equals(code)) return p.getAsJsonObject();
        return null;
    }

    /** The district object for a district code, or null. */
    JsonObject district(String code) {
        for (JsonElement c : array(config, "countries"))
            for (JsonElement p : array(c.getAsJsonObject(), "provinces"))
                for (JsonElement ci : array(p.getAsJsonObject(), "cities"))
                    for (JsonElement d : array(ci.getAsJsonObject(), "districts"))
                        if (str(d.getAsJsonObject(), "code").equals(code)) return d.getAsJsonObject();
        return null;
    }

    /** Sets prefix+{country,province,city,district}_name from the matching codes. */
    void fillAddressNames(JsonObject o, String prefix) {
        for (JsonElement c : array(config, "countries")) {
            JsonObject country = c.getAsJsonObject();
            if (str(country, "code").equals(str(o, prefix + "country_code")) || !Json.has(o, prefix + "country_code")) {
                for (JsonElement p : array(country, "provinces")) {
                    JsonObject prov = p.getAsJsonObject();
                    if (!str(prov, "code").equals(str(o, prefix + "province_code"))) continue;
                    o.addProperty(prefix + "country_code", str(country, "code"));
                    o.addProperty(prefix + "country_name", str(country, "name"));
                    o.addProperty(prefix + "province_name", str(prov, "name"));
                    for (JsonElement ci : array(prov, "cities")) {
                        JsonObject city = ci.getAsJsonObject();
                        if (!str(city, "code").equals(str(o, prefix + "city_code"))) continue;
                        o.addProperty(prefix + "city_name", str(city, "name"));
                        for (JsonElement d : array(city, "districts"))
                            if (str(d.getAsJsonObject(), "code").equals(str(o, prefix + "district_code")))
                                o.addProperty(prefix + "district_name", str(d.getAsJsonObject(), "name"));
                    }
                }
            }
        }
    }

    /** Copies the sender of a batch into an order (src_*). */
    static void copySender(JsonObject batch, JsonObject order) {
        for (String k : new String[]{"name", "phone", "country_code", "country_name", "province_code", "province_name",
                "city_code", "city_name", "district_code", "district_name", "detail_address", "postal_code"}) {
            if (batch.has("src_" + k)) order.add("src_" + k, batch.get("src_" + k));
        }
        order.add("client_id", batch.get("client_id"));
    }

    /** A small PNG of one colour picked from the name (placeholder picture of a material). */
    static byte[] solidPng(String name) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7F7F7F);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The config file the app downloads from the resource route's download_url. */
    byte[] configFile() {
        return config.toString().getBytes(StandardCharsets.UTF_8);
    }
}
