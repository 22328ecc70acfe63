// Stands in for the company's backend server: sign-in and session, config resource, shop profile and its change
// applications, customers and identity approval, address history, object-storage credentials.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backendstub.Json.array;
import static backendstub.Json.bool;
import static backendstub.Json.has;
import static backendstub.Json.num;
import static backendstub.Json.obj;
import static backendstub.Json.object;
import static backendstub.Json.project;
import static backendstub.Json.str;

final class AccountRoutes {
    static final String PROFILE = "material_switch:b authentication_type:i beneficiary_enabled:b client_grade:i cod_enabled:b "
            + "cp_tag_num:i dst_default_address:o id ka_self_id ka_default_warehouse:o ka_id ka_name mobile name otp_id:i "
            + "otp_token primary_account:b restricted:b settlement_category:i settlement_category_text src_default_address:o "
            + "max_length:n max_width:n max_height:n max_sum_of_lwh:n account_name max_weight:i bulky_enable:b cod_enable:b "
            + "opd_insure_enable:b insured:b freight_insure_enable:b speed_enabled:b fruit_product_enable:b "
            + "happy_return_enable:b fruit_rule:o";
    static final String WAREHOUSE = "city_code city_name country_code country_name detail_address district_code district_name "
            + "id ka_id ka_info_id lat lng name ntc_enabled:b opened:b phone postal_code province_code province_name src_name "
            + "store_id store_manager_email store_manager_id store_name warehouse_no";
    static final String FRUIT_RULE = "customer_fruit_enable:b fruit_bulky_enable:b fruit_freight_insure_enable:b "
            + "fruit_insured_enable:b fruit_max_weight:i fruit_opd_insure_enable:b fruit_switch:b";
    static final String SHOP = "city_code city_name country_code country_name customer_type_category:i detail_address "
            + "district_code district_name email ka_info_id ka_self_id ka_profile_id manager_name manager_phone name "
            + "postal_code province_code province_name qr_code_link modify_enable:b";
    static final String CUSTOMER = "client_id client_grade:i client_grade_text discount_rate:i cod_enabled:b "
            + "cod_poundage_rate:i cod_poundage_minimum:i province_code province_name city_code city_name district_code "
            + "district_name detail_address postal_code name major_mobile price_strategy price_rule weighing_category:i "
            + "cod_settlement_category:i cod_uniform_amount:i use_self_price:b customer_type_category:i discount_limit_rule "
            + "trusted_enabled:b insure_rate:i insure_category:i exclude_upcountry_enabled:b max_length:i max_width:i "
            + "max_height:i max_sum_of_lwh:i max_weight:i customer_type_category_text settlement_category:i agent_enabled:b "
            + "speed_enabled:b speed_note approve_state:i realApproveState:i settlement_category_text speed_client_grade:i "
            + "speed_price_rule speed_discount_rate:i restricted:b client_type_category:i insure_minimum:i "
            + "insure_declare_maximum:i can_freight_insure_enabled:b has_pickup_identity_authentication:b "
            + "pickup_approve_record_id diff_store_weight_limit:b special_customer_type:i beneficiary_enabled:b";
    static final String APPLY_ITEM = "id apply_type apply_type_str approve_state approve_state_str apply_at:i approve_remark";
    static final String APPLY_DETAIL = "apply_at:i apply_type apply_type_str approve_at:i approve_remark approve_state "
            + "approve_state_str change_detail_list:a";
    static final String[] APPROVE_STATE_TEXT = {"In review", "Approved", "Rejected", "Cancelled"};
    static final String[][] SHOP_FIELDS = {{"name", "Shop name"}, {"email", "E-mail"}, {"manager_name", "Manager name"},
            {"manager_phone", "Manager phone"}, {"detail_address", "Detail address"}};

    private final BackendStub stub;
    private final State st;

    AccountRoutes(BackendStub stub) {
        this.stub = stub;
        this.st = stub.state;
    }

    void register() {
        stub.openRoute("POST", "auth/ka/new_device_login", this::login);
        stub.openRoute("POST", "auth/ka/device_relogin", this::relogin);
        stub.route("GET", "configuration/drop_point/version", r -> object(st.seed, "version_info").get("version").getAsString());
        stub.route("GET", "configuration/resource", r -> obj("resversion", st.resversion,
                "download_url", st.baseUrl + "config/resource-" + st.resversion + ".json"));
        stub.route("GET", "cp_shop_address", r -> shop(r.account));
        stub.route("POST", "update_cp_shop_address", this::updateShop);
        stub.route("GET", "cp_shop_update_apply_list", this::applyList);
        stub.route("GET", "cp_shop_update_apply_detail/{id}", r -> project(shopApplication(r), APPLY_DETAIL));
        stub.route("POST", "shop/profile/apply/cancel", this::cancelApply);
        stub.route("GET", "order/customers/{mobile}", this::customersByMobile);
        stub.route("POST", "approve", this::approve);
        stub.route("GET", "approve/find_reject_info", this::findReject);
        stub.route("GET", "approve/upload_photos", r -> ossFile(st, "approve", r.q("fileName")));
        stub.route("GET", "common/beneficiary_appellation", r -> array(st.seed, "beneficiary_appellations"));
        stub.route("POST", "beneficiary/user", this::beneficiary);
        stub.route("POST", "shop/order/history/address", this::addressHistory);
        stub.route("POST", "address/recommend/addressRecommend", this::recommend);
    }

    // ---- sign-in ----

    private Object login(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        JsonObject account = st.accountByLogin(str(b, "login"));
        if (account == null || !str(account, "password").equals(str(b, "password"))) {
            throw new BackendStub.Fail(100104, "Incorrect account or password");
        }
        return loginData(st.openSession(account), account);
    }

    private Object relogin(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        st.renewals++;
        State.Session old = st.sessions.get(str(b, "sessionid"));
        if (old == null || !old.tid.equals(str(b, "tid"))) {
            throw new BackendStub.Fail(100113, "Sign-in is no longer valid, please sign in again");
        }
        return loginData(st.openSession(old.account), old.account);
    }

    private JsonObject loginData(String sessionId, JsonObject account) {
        JsonObject profile = project(object(account, "profile"), PROFILE);
        profile.add("ka_default_warehouse", project(object(profile, "ka_default_warehouse"), WAREHOUSE));
        profile.add("fruit_rule", project(object(profile, "fruit_rule"), FRUIT_RULE));
        for (String k : new String[]{"max_length", "max_width", "max_height", "max_sum_of_lwh"}) {
            if (object(account, "profile").has(k)) profile.add(k, object(account, "profile").get(k));
        }
        if (object(account, "profile").has("material_switch")) profile.add("material_switch", object(account, "profile").get("material_switch"));
        JsonObject version = project(object(st.seed, "version_info"), "version compulsory:b download_url release_note");
        return obj("sessionid", sessionId, "tid", st.sessions.get(sessionId).tid, "version_info", version, "profile", profile);
    }

    // ---- shop profile and change applications ----

    private JsonObject shop(JsonObject account) {
        JsonObject s = project(object(account, "shop"), SHOP);
        s.addProperty("ka_profile_id", State.profileId(account));
        s.addProperty("qr_code_link", st.baseUrl + "shop/qr/" + str(s, "ka_self_id"));
        s.addProperty("modify_enable", pendingApplication(account) == null);
        return s;
    }

    private JsonObject pendingApplication(JsonObject account) {
        for (JsonObject a : st.shopApplications)
            if (str(a, "ka_profile_id").equals(State.profileId(account)) && str(a, "approve_state").equals("0")) return a;
        return null;
    }

    private Object updateShop(BackendStub.Req r) throws BackendStub.Fail {
        if (pendingApplication(r.account) != null) throw new BackendStub.Fail(100301, "A change application is already in review");
        JsonObject shop = object(r.account, "shop");
        JsonArray changes = new JsonArray();
        for (String[] f : SHOP_FIELDS) {
            if (!r.body().has(f[0]) || str(r.body(), f[0]).equals(str(shop, f[0]))) continue;
            if (str(r.body(), f[0]).trim().isEmpty()) throw new BackendStub.Fail(100302, f[1] + " must not be empty");
            changes.add(obj("field_name", f[1], "key", f[0], "old_value", str(shop, f[0]), "new_value", str(r.body(), f[0])));
        }
        if (changes.size() == 0) throw new BackendStub.Fail(100303, "Nothing was changed");
        JsonObject a = obj("id", st.newId(), "ka_profile_id", State.profileId(r.account), "apply_type", "1",
                "apply_type_str", "Shop information change", "approve_state", "0", "approve_state_str", APPROVE_STATE_TEXT[0],
                "apply_at", State.now(), "approve_at", 0, "approve_remark", "", "change_detail_list", changes);
        st.shopApplications.add(a);
        return a.get("id").getAsString();
    }

    private Object applyList(BackendStub.Req r) {
        JsonArray out = new JsonArray();
        for (int i = st.shopApplications.size() - 1; i >= 0; i--) {
            JsonObject a = st.shopApplications.get(i);
            if (!str(a, "ka_profile_id").equals(State.profileId(r.account))) continue;
            if (!r.q("applyState").isEmpty() && !r.q("applyState").equals(str(a, "approve_state"))) continue;
            out.add(project(a, APPLY_ITEM));
        }
        return out;
    }

    private JsonObject shopApplication(BackendStub.Req r) throws BackendStub.Fail {
        String id = r.var("id") != null ? r.var("id") : str(r.body(), "id");
        JsonObject a = State.find(st.shopApplications, "id", id);
        if (a == null || !str(a, "ka_profile_id").equals(State.profileId(r.account))) {
            throw new BackendStub.Fail(100404, "Application not found: " + id);
        }
        return a;
    }

    private Object cancelApply(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject a = shopApplication(r);
        if (!str(a, "approve_state").equals("0")) throw new BackendStub.Fail(100304, "Only an application in review can be cancelled");
        a.addProperty("approve_state", "3");
        a.addProperty("approve_state_str", APPROVE_STATE_TEXT[3]);
        return null;
    }

    static void review(State st, String id, boolean approved, String remark) {
        JsonObject a = State.find(st.shopApplications, "id", id);
        if (a == null || !str(a, "approve_state").equals("0")) throw new IllegalStateException("no application in review: " + id);
        a.addProperty("approve_state", approved ? "1" : "2");
        a.addProperty("approve_state_str", APPROVE_STATE_TEXT[approved ? 1 : 2]);
        a.addProperty("approve_at", State.now());
        a.addProperty("approve_remark", remark == null ? "" : remark);
        if (approved) {
            JsonObject shop = object(st.accountById(str(a, "ka_profile_id")), "shop");
            for (JsonElement c : array(a, "change_detail_list")) {
                shop.addProperty(str(c.getAsJsonObject(), "key"), str(c.getAsJsonObject(), "new_value"));
            }
        }
    }

    // ---- customers, identity approval, beneficiary ----

    private Object customersByMobile(BackendStub.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.customers) if (str(c, "major_mobile").equals(r.var("mobile"))) out.add(project(c, CUSTOMER));
        return out;
    }

    static JsonObject customer(State st, String clientId) throws BackendStub.Fail {
        JsonObject c = State.find(st.customers, "client_id", clientId);
        if (c == null) throw new BackendStub.Fail(100404, "Customer not found: " + clientId);
        return c;
    }

    private Object approve(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        JsonArray images = array(b, "image_list");
        if (images.size() == 0) throw new BackendStub.Fail(100501, "Please upload the document photo");
        for (JsonElement k : images) {
            if (!st.objects.containsKey(k.getAsString())) throw new BackendStub.Fail(100502, "Photo was not uploaded: " + k.getAsString());
        }
        long category = num(b, "credentials_category");
        String idNum = str(b, "credentials_num");
        if (category == 1 && !idNum.matches("\\d{13}")) throw new BackendStub.Fail(100503, "ID card number must have 13 digits");
        JsonObject c = has(b, "client_id") ? customer(st, str(b, "client_id")) : null;
        if (c == null) {
            if (!has(b, "mobile")) throw new BackendStub.Fail(100504, "Mobile number is required");
            String id = "CL" + st.newId();
            c = obj("client_id", id, "major_mobile", str(b, "mobile"), "name", "", "cod_poundage_rate", 30,
                    "cod_poundage_minimum", 2000, "max_length", 100, "max_width", 100, "max_height", 100,
                    "max_sum_of_lwh", 250, "max_weight", 50000, "price_strategy", "STANDARD", "speed_price_rule", "",
                    "insure_minimum", 0, "insure_declare_maximum", 5000000);
            st.customers.add(c);
        }
        c.addProperty("customer_type_category", has(b, "customer_type_category") ? num(b, "customer_type_category") : 1);
        c.addProperty("customer_type_category_text", "Individual");
        c.addProperty("approve_state", 1);
        c.addProperty("realApproveState", 1);
        c.addProperty("has_pickup_identity_authentication", true);
        String recordId = st.newId();
        c.addProperty("pickup_approve_record_id", recordId);
        st.approvals.add(obj("id", recordId, "client_id", str(c, "client_id"), "mobile", str(c, "major_mobile"),
                "state", "approved", "nationality_category", num(b, "nationality_category"), "credentials_category", category,
                "credentials_num", idNum, "image_list", images, "remark", "", "ka_profile_id", State.profileId(r.account)));
        return project(c, CUSTOMER);
    }

    private Object findReject(BackendStub.Req r) throws BackendStub.Fail {
        for (int i = st.approvals.size() - 1; i >= 0; i--) {
            JsonObject a = st.approvals.get(i);
            if (!str(a, "state").equals("rejected")) continue;
            if (!r.q("mobile").isEmpty() && !r.q("mobile").equals(str(a, "mobile"))) continue;
            if (!r.q("client_id").isEmpty() && !r.q("client_id").equals(str(a, "client_id"))) continue;
            JsonArray images = new JsonArray();
            for (JsonElement k : array(a, "image_list")) {
                images.add(obj("object_key", k.getAsString(), "object_url", st.baseUrl + State.BUCKET + "/" + k.getAsString(),
                        "image_name", k.getAsString().substring(k.getAsString().lastIndexOf('/') + 1)));
            }
            return obj("nationality_category", num(a, "nationality_category"), "remark", str(a, "remark"), "image_info_list", images);
        }
        throw new BackendStub.Fail(100404, "No rejected approval found");
    }

    private Object beneficiary(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        JsonObject c = customer(st, str(b, "client_id"));
        if (str(b, "client_name").trim().isEmpty() || str(b, "identity_num").trim().isEmpty()) {
            throw new BackendStub.Fail(100601, "Beneficiary name and identity number are required");
        }
        boolean known = false;
        for (JsonElement a : array(st.seed, "beneficiary_appellations")) known |= num(a.getAsJsonObject(), "code") == num(b, "appellation_category");
        if (!known) throw new BackendStub.Fail(100602, "Unknown appellation");
        c.add("beneficiary", obj("appellation_category", num(b, "appellation_category"), "client_name", str(b, "client_name"),
                "identity_num", str(b, "identity_num")));
        c.addProperty("beneficiary_enabled", false);
        return c.get("beneficiary");
    }

    // ---- addresses ----

    private Object addressHistory(BackendStub.Req r) {
        String mobile = str(r.body(), "mobile_id");
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            JsonObject o = st.orders.get(i);
            if (bool(o, "cancelled")) continue;
            for (String p : new String[]{"src_", "dst_"}) {
                if (!str(o, p + "phone").equals(mobile)) continue;
                JsonObject a = new JsonObject();
                for (String k : new String[]{"name", "country_code", "country_name", "province_code", "province_name", "city_code",
                        "city_name", "district_code", "district_name", "postal_code", "detail_address"}) {
                    a.addProperty(k, str(o, p + k));
                }
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(a.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                String key = Long.toString(crc.getValue());
                JsonObject prev = seen.get(key);
                if (prev == null) {
                    a.addProperty("addr_crc32", key);
                    a.addProperty("total_num", "1");
                    seen.put(key, a);
                } else {
                    prev.addProperty("total_num", String.valueOf(Long.parseLong(str(prev, "total_num")) + 1));
                }
            }
        }
        List<JsonObject> list = new ArrayList<>(seen.values());
        list.sort((x, y) -> Long.compare(num(y, "total_num"), num(x, "total_num")));
        return Json.arr(list);
    }

    private Object recommend(BackendStub.Req r) {
        JsonObject a = r.body().deepCopy();
        JsonObject d = st.district(str(a, "district_code"));
        if (d != null && !has(a, "postal_code") && array(d, "postal_codes").size() > 0) {
            a.addProperty("postal_code", array(d, "postal_codes").get(0).getAsString());
        }
        JsonObject named = new JsonObject();
        for (String k : new String[]{"country_code", "province_code", "city_code", "district_code"}) named.add("x_" + k, a.get(k));
        st.fillAddressNames(named, "x_");
        for (String k : new String[]{"country_name", "province_name", "city_name", "district_name"}) {
            if (named.has("x_" + k)) a.add(k, named.get("x_" + k));
        }
        JsonArray list = new JsonArray();
        if (d != null) list.add(project(a, "name phone phone2 country_code province_code province_name city_code city_name "
                + "district_code district_name detail_address postal_code from_channel:i request_id addr_core_id"));
        return obj("address_simple_info_list", list, "input_unique", str(a, "detail_address"), "use_tag", false);
    }

    // ---- object storage ----

    /** Credentials for one object-storage PUT to this server; the app's SDK sends it to endpoint/bucket/key. */
    static JsonObject ossFile(State st, String dir, String fileName) {
        String name = fileName == null || fileName.isEmpty() ? "file.jpg" : fileName;
        String key = dir + "/" + UUID.randomUUID().toString().replace("-", "") + "/" + name;
        String url = st.baseUrl + State.BUCKET + "/" + key;
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".pdf") ? "application/pdf" : "image/jpeg";
        // The signature is the first 20 characters of the Base64 of the object key, and the access
        // key id is fixed, so no secret goes into it. A real object-storage signature is a keyed
        // hash over the request, made with a secret key.
        return obj("access_key_id", "STUBACCESSKEY", "bucket_name", State.BUCKET, "content_type", type,
                "date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)),
                "endpoint", st.baseUrl.substring(0, st.baseUrl.length() - 1), "method", "PUT", "object_key", key,
                "object_url", url, "object_url_th", url, "object_url_x3", url,
                "signature", Base64.getEncoder().encodeToString(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)).substring(0, 20),
                "file_name", name);
    }
}
