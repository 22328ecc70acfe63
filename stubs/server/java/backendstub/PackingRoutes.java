// Stands in for the company's backend server: packing-material applications (apply, approve, receive, short
// delivery), shop stock and statistics, and material sales with QR payment.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backendstub.Json.array;
import static backendstub.Json.bool;
import static backendstub.Json.has;
import static backendstub.Json.num;
import static backendstub.Json.obj;
import static backendstub.Json.object;
import static backendstub.Json.project;
import static backendstub.Json.str;

final class PackingRoutes {
    static final String ITEM = "id:i material_name material_name_cn material_name_en material_name_th material_type:i created_at:i "
            + "updated_at:i img_url image_url ka_profile_id customer_type_category:i price:i tax_price:i added_tax:i "
            + "material_category:i packaging_materials_id:i material_size min_num:i inventory:i applicant_num:i checkBoxVisible:b";
    static final String APPLICATION = "id:i ka_info_id region_type:i region_type_name applicant_name applicant_phone ka_profile_id "
            + "approver_name approver_phone manager_name manager_phone state:i state_name record_list:a remark replenishment:b "
            + "replenishment_application:n approved_at:i refused_at:i revoked_at:i confirm_at:i created_at:i updated_at:i";
    static final String RECORD = "packaging_materials_id:i material_name image_url price:i tax_price:i added_tax:i applicant_num:i total_price:i";
    static final String MATERIAL_LINE = "id:i orderId packagingMaterialsId:i materialName materialType:i materialSize "
            + "materialCategory:i imageUrl price:i taxPrice:i addedTax:i createAt:i num:i";
    static final String MATERIAL_ORDER = "id:i state:i totalNum:i totalPrice:i totalTaxPrice:i totalAddedTax:i mobile clientId "
            + "clientName customerTypeCategory:i customerTypeCategoryName createAt:i";
    static final Map<Integer, String> STATE_NAMES = new LinkedHashMap<>();

    static {
        STATE_NAMES.put(-1, "Refused");
        STATE_NAMES.put(0, "Revoked");
        STATE_NAMES.put(1, "Pending approval");
        STATE_NAMES.put(2, "Approved");
        STATE_NAMES.put(3, "Received");
        STATE_NAMES.put(4, "Replenishment shipped");
        STATE_NAMES.put(5, "Replenishment received");
    }

    private final BackendStub stub;
    private final State st;

    PackingRoutes(BackendStub stub) {
        this.stub = stub;
        this.st = stub.state;
    }

    void register() {
        String app = "packaging_materials_application/";
        stub.route("GET", "packaging_materials/list", this::catalog);
        stub.route("POST", "packaging_materials/stock_num_list", this::stockList);
        stub.route("POST", app + "apply", this::apply);
        stub.route("POST", app + "apply_send_again", this::sendAgain);
        stub.route("POST", app + "receive_again", this::receiveAgain);
        stub.route("GET", app + "remind", r -> {
            for (JsonObject a : st.applications) if (approverIs(a, r.account) && num(a, "state") == 1) return true;
            return false;
        });
        stub.route("GET", app + "regions", r -> array(r.account, "regions"));
        stub.route("POST", app + "list", r -> list(r, false));
        stub.route("GET", app + "detail/{id}", r -> {
            JsonObject a = application(r, r.var("id"), false);
            return view(str(a, "id").equals(r.var("id")) ? a : object(a, "replenishment_application"));
        });
        stub.route("POST", app + "revoke", r -> move(r, false, 1, 0, "revoked_at"));
        stub.route("POST", app + "confirm", this::confirm);
        stub.route("POST", app + "approve/list", r -> list(r, true));
        stub.route("POST", app + "approve", r -> move(r, true, 1, 2, "approved_at"));
        stub.route("POST", app + "refused", r -> {
            if (str(r.body(), "remark").trim().isEmpty()) throw new BackendStub.Fail(101001, "Please give a reason for refusing");
            return move(r, true, 1, -1, "refused_at");
        });
        stub.route("POST", app + "export/by_email", this::export);
        stub.route("POST", app + "statistics", this::statistics);
        String mat = "shop/material/order/";
        stub.route("POST", mat + "list_material", this::saleMaterials);
        stub.route("POST", mat + "client_info", this::materialClients);
        stub.route("POST", mat + "submit_order", this::submitMaterialOrder);
        stub.route("POST", mat + "qr_info", r -> qrInfo(waitingOrder(r, str(r.body(), "orderId"))));
        stub.route("GET", mat + "upload_pic", r -> AccountRoutes.ossFile(st, "material/slip", r.q("fileName")));
        stub.route("POST", mat + "upload_pic_submit", this::slipSubmit);
        stub.route("POST", mat + "list_order", this::materialOrders);
        stub.route("POST", mat + "list_order_detail", r -> materialDetail(materialOrder(r, str(r.body(), "orderId"))));
        stub.route("POST", mat + "cancel", this::cancelMaterialOrder);
        stub.route("POST", mat + "flp_scan_payment", this::scanPayment);
        stub.route("POST", mat + "get_flp_result", r -> {
            JsonObject o = materialOrder(r, str(r.body(), "id"));
            boolean paid = num(o, "state") == 2;
            return obj("payment_flag", paid, "message", paid ? "Payment received" : "Waiting for payment");
        });
        stub.route("POST", mat + "order_detail_print", this::materialReceipt);
    }

    // ---- catalog and stock ----

    private JsonObject item(JsonObject m, JsonObject account) {
        JsonObject i = project(m, ITEM);
        i.addProperty("packaging_materials_id", num(m, "id"));
        i.addProperty("ka_profile_id", State.profileId(account));
        Integer have = st.stock(account).get((int) num(m, "id"));
        i.addProperty("inventory", have == null ? 0 : have);
        return i;
    }

    private Object catalog(BackendStub.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement m : array(st.seed, "packing_materials")) list.add(item(m.getAsJsonObject(), r.account));
        return OrderRoutes.page(list, r.q("pageNum"), r.q("pageSize"), 100);
    }

    private Object stockList(BackendStub.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement m : array(st.seed, "packing_materials")) {
            JsonObject i = item(m.getAsJsonObject(), r.account);
            if (bool(r.body(), "show_all") || num(i, "inventory") > 0) out.add(i);
        }
        return out;
    }

    private JsonObject material(long id) throws BackendStub.Fail {
        JsonObject m = st.packingMaterial(id);
        if (m == null) throw new BackendStub.Fail(101002, "Unknown packing material: " + id);
        return m;
    }

    // ---- applications ----

    private static boolean approverIs(JsonObject a, JsonObject account) {
        return str(a, "approver_id").equals(State.profileId(account));
    }

    private JsonObject application(BackendStub.Req r, String id, boolean asApprover) throws BackendStub.Fail {
        JsonObject a = State.find(st.applications, "id", id);
        if (a == null) {
            for (JsonObject x : st.applications) {
                if (str(object(x, "replenishment_application"), "id").equals(id)) a = x;
            }
        }
        boolean mine = a != null && (asApprover ? approverIs(a, r.account)
                : str(a, "ka_profile_id").equals(State.profileId(r.account)) || approverIs(a, r.account));
        if (!mine) throw new BackendStub.Fail(100404, "Application not found: " + id);
        return a;
    }

    private JsonObject view(JsonObject a) {
        JsonObject v = project(a, APPLICATION);
        JsonArray records = new JsonArray();
        for (JsonElement e : array(a, "record_list")) records.add(project(e.getAsJsonObject(), RECORD));
        v.add("record_list", records);
        if (a.has("replenishment_application")) v.add("replenishment_application", view(object(a, "replenishment_application")));
        return v;
    }

    private JsonObject setState(JsonObject a, int state, String stampField) {
        a.addProperty("state", state);
        a.addProperty("state_name", STATE_NAMES.get(state));
        a.addProperty(stampField, State.now());
        a.addProperty("updated_at", State.now());
        return a;
    }

    private Object apply(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject profile = object(r.account, "profile");
        if (bool(profile, "primary_account")) throw new BackendStub.Fail(101003, "A primary account approves applications and cannot apply");
        JsonObject approver = st.accountByLogin(str(r.account, "approver_login"));
        JsonArray records = new JsonArray();
        for (JsonElement e : array(r.body(), "materials")) {
            JsonObject want = e.getAsJsonObject();
            long n = num(want, "applicant_num");
            if (n <= 0) continue;
            JsonObject m = material(num(want, "id"));
            if (n < num(m, "min_num")) throw new BackendStub.Fail(101004, str(m, "material_name") + ": apply for at least " + num(m, "min_num"));
            records.add(obj("packaging_materials_id", num(m, "id"), "material_name", str(m, "material_name"),
                    "image_url", str(m, "image_url"), "price", num(m, "price"), "tax_price", num(m, "tax_price"),
                    "added_tax", num(m, "added_tax"), "applicant_num", n, "total_price", n * num(m, "price"), "received", 0));
        }
        if (records.size() == 0) throw new BackendStub.Fail(101005, "Choose at least one material");
        JsonObject shop = object(r.account, "shop");
        JsonObject a = obj("id", st.applications.size() + 1, "ka_info_id", str(shop, "ka_info_id"),
                "region_type", num(r.account, "region"), "region_type_name", regionName(approver, num(r.account, "region")),
                "applicant_name", str(profile, "name"), "applicant_phone", str(profile, "mobile"),
                "ka_profile_id", State.profileId(r.account), "approver_id", State.profileId(approver),
                "approver_name", str(object(approver, "profile"), "name"), "approver_phone", str(object(approver, "profile"), "mobile"),
                "manager_name", str(shop, "manager_name"), "manager_phone", str(shop, "manager_phone"), "record_list", records,
                "remark", "", "replenishment", false, "created_at", State.now());
        setState(a, 1, "updated_at");
        st.applications.add(a);
        return num(a, "id");
    }

    private static String regionName(JsonObject approver, long region) {
        for (JsonElement e : array(approver, "regions")) {
            if (num(e.getAsJsonObject(), "region") == region) return str(e.getAsJsonObject(), "region_str");
        }
        return "";
    }

    private Object move(BackendStub.Req r, boolean asApprover, int from, int to, String stamp) throws BackendStub.Fail {
        JsonObject a = application(r, str(r.body(), "id"), asApprover);
        if (!asApprover && !str(a, "ka_profile_id").equals(State.profileId(r.account))) throw new BackendStub.Fail(100404, "Application not found");
        if (num(a, "state") != from) throw new BackendStub.Fail(101006, "Application is " + str(a, "state_name") + ", not " + STATE_NAMES.get(from));
        if (has(r.body(), "remark")) a.addProperty("remark", str(r.body(), "remark"));
        setState(a, to, stamp);
        if (to == -1) a.addProperty("approved_at", num(a, stamp)); // the app shows approved_at as the review time
        return null;
    }

    private Object confirm(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject a = application(r, str(r.body(), "id"), false);
        if (num(a, "state") != 2) throw new BackendStub.Fail(101006, "Application is " + str(a, "state_name") + ", not Approved");
        JsonObject account = st.accountById(str(a, "ka_profile_id"));
        for (JsonElement e : array(a, "record_list")) {
            JsonObject rec = e.getAsJsonObject();
            rec.addProperty("received", num(rec, "applicant_num"));
            st.addStock(account, num(rec, "packaging_materials_id"), num(rec, "applicant_num"));
        }
        a.addProperty("replenishment", true);
        setState(a, 3, "confirm_at");
        return null;
    }

    private Object sendAgain(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject a = application(r, str(r.body(), "apply_id"), false);
        if (num(a, "state") != 3 || !bool(a, "replenishment")) throw new BackendStub.Fail(101007, "Short delivery can only be reported once, after receipt");
        JsonObject account = st.accountById(str(a, "ka_profile_id"));
        JsonArray missing = new JsonArray();
        for (JsonElement e : array(r.body(), "details_param_list")) {
            JsonObject d = e.getAsJsonObject();
            long n = num(d, "apply_num");
            if (n <= 0) continue;
            JsonObject rec = null;
            for (JsonElement x : array(a, "record_list")) {
                if (num(x.getAsJsonObject(), "packaging_materials_id") == num(d, "id")) rec = x.getAsJsonObject();
            }
            if (rec == null) throw new BackendStub.Fail(101002, "Material " + num(d, "id") + " is not in this application");
            if (n > num(rec, "applicant_num")) throw new BackendStub.Fail(101008, str(rec, "material_name") + ": more missing than applied for");
            rec.addProperty("received", num(rec, "received") - n);
            st.addStock(account, num(rec, "packaging_materials_id"), -n);
            JsonObject line = rec.deepCopy();
            line.addProperty("applicant_num", n);
            line.addProperty("total_price", n * num(rec, "price"));
            missing.add(line);
        }
        if (missing.size() == 0) throw new BackendStub.Fail(101009, "Enter the missing quantity of at least one material");
        a.addProperty("replenishment", false);
        a.addProperty("updated_at", State.now());
        JsonObject re = a.deepCopy();
        re.remove("replenishment_application");
        re.addProperty("id", Long.parseLong(st.newId()));
        re.add("record_list", missing);
        re.addProperty("created_at", State.now());
        setState(re, 4, "approved_at");
        a.add("replenishment_application", re);
        return null;
    }

    private Object receiveAgain(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject a = application(r, str(r.body(), "id"), false);
        JsonObject re = object(a, "replenishment_application");
        if (num(re, "state") != 4) throw new BackendStub.Fail(101006, "No replenishment is waiting for receipt");
        JsonObject account = st.accountById(str(a, "ka_profile_id"));
        for (JsonElement e : array(re, "record_list")) {
            JsonObject line = e.getAsJsonObject();
            st.addStock(account, num(line, "packaging_materials_id"), num(line, "applicant_num"));
            for (JsonElement x : array(a, "record_list")) {
                JsonObject rec = x.getAsJsonObject();
                if (num(rec, "packaging_materials_id") == num(line, "packaging_materials_id")) {
                    rec.addProperty("received", num(rec, "received") + num(line, "applicant_num"));
                }
            }
        }
        setState(re, 5, "confirm_at");
        a.addProperty("updated_at", State.now());
        return null;
    }

    private Object list(BackendStub.Req r, boolean asApprover) {
        JsonObject q = r.body();
        List<JsonObject> out = new ArrayList<>();
        for (int i = st.applications.size() - 1; i >= 0; i--) {
            JsonObject a = st.applications.get(i);
            if (asApprover ? !approverIs(a, r.account) : !str(a, "ka_profile_id").equals(State.profileId(r.account))) continue;
            if (asApprover && q.has("pending") && !q.get("pending").isJsonNull() && bool(q, "pending") != (num(a, "state") == 1)) continue;
            if (!asApprover && has(q, "state") && num(q, "state") != num(a, "state")) continue;
            if (has(q, "region") && num(q, "region") != num(a, "region_type")) continue;
            if (has(q, "start_time") && num(a, "created_at") < num(q, "start_time")) continue;
            if (has(q, "end_time") && num(a, "created_at") > num(q, "end_time")) continue;
            out.add(view(a));
        }
        return OrderRoutes.page(out, str(q, "page_num"), str(q, "page_size"), 20);
    }

    private Object export(BackendStub.Req r) throws BackendStub.Fail {
        JsonArray emails = array(r.body(), "email_list");
        if (emails.size() == 0) throw new BackendStub.Fail(100901, "Please enter an e-mail address");
        for (JsonElement e : emails) {
            if (!e.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendStub.Fail(100902, "Invalid e-mail address: " + e.getAsString());
        }
        JsonObject rec = r.body().deepCopy();
        rec.addProperty("type", "packing_applications");
        rec.addProperty("ka_profile_id", State.profileId(r.account));
        st.exports.add(rec);
        return null;
    }

    private Object statistics(BackendStub.Req r) {
        long from = num(r.body(), "start_date"), to = has(r.body(), "end_date") ? num(r.body(), "end_date") : Long.MAX_VALUE;
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (JsonObject a : st.applications) {
            boolean mine = str(a, "ka_profile_id").equals(State.profileId(r.account)) || approverIs(a, r.account);
            if (!mine || num(a, "state") < 3 || num(a, "confirm_at") < from || num(a, "confirm_at") > to) continue;
            for (JsonElement e : array(a, "record_list")) {
                JsonObject rec = e.getAsJsonObject();
                sums.merge(num(rec, "packaging_materials_id"), num(rec, "received"), Long::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, Long> e : sums.entrySet()) {
            JsonObject m = st.packingMaterial(e.getKey());
            out.add(obj("num", e.getValue(), "img_url", str(m, "img_url"), "material_name", str(m, "material_name")));
        }
        return out;
    }

    // ---- material sales ----

    private Object saleMaterials(BackendStub.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(st.seed, "packing_materials")) {
            JsonObject m = e.getAsJsonObject();
            Integer have = st.stock(r.account).get((int) num(m, "id"));
            list.add(obj("id", num(m, "id"), "materialName", str(m, "material_name"), "materialType", num(m, "material_type"),
                    "materialSize", str(m, "material_size"), "materialCategory", num(m, "material_category"),
                    "imageUrl", str(m, "image_url"), "price", num(m, "price"), "inventory", have == null ? 0 : have, "applicant_num", 0));
        }
        return obj("total", list.size(), "list", list);
    }

    private Object materialClients(BackendStub.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : st.customers) {
            if (!str(c, "major_mobile").equals(str(r.body(), "mobile"))) continue;
            out.add(obj("id", str(c, "client_id"), "mobile", str(c, "major_mobile"), "name", str(c, "name"),
                    "customerTypeCategory", num(c, "customer_type_category"),
                    "customerTypeCategoryName", str(c, "customer_type_category_text")));
        }
        return out;
    }

    private void expireOld() {
        long timeout = num(st.seed, "payment_timeout_seconds");
        for (JsonObject o : st.materialOrders) {
            if (num(o, "state") == 1 && State.now() - num(o, "createAt") > timeout) o.addProperty("state", 5);
        }
    }

    private JsonObject materialOrder(BackendStub.Req r, String id) throws BackendStub.Fail {
        expireOld();
        JsonObject o = st.materialOrder(id);
        if (o == null || !str(o, "kaProfileId").equals(State.profileId(r.account))) throw new BackendStub.Fail(100404, "Material order not found: " + id);
        return o;
    }

    private JsonObject waitingOrder(BackendStub.Req r, String id) throws BackendStub.Fail {
        JsonObject o = materialOrder(r, id);
        if (num(o, "state") != 1) throw new BackendStub.Fail(101101, "This order is not waiting for payment");
        return o;
    }

    private Object submitMaterialOrder(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        if (!has(b, "mobile")) throw new BackendStub.Fail(101102, "Please enter the customer's mobile number");
        Map<Integer, Integer> stock = st.stock(r.account);
        JsonArray lines = new JsonArray();
        String orderId = st.newId();
        long totalNum = 0, total = 0, tax = 0;
        for (JsonElement e : array(b, "materialInfoList")) {
            JsonObject x = e.getAsJsonObject();
            long id = has(x, "materialId") ? num(x, "materialId") : has(x, "packing_id") ? num(x, "packing_id") : num(x, "id");
            long n = has(x, "num") ? num(x, "num") : num(x, "pack_number");
            if (n <= 0) continue;
            JsonObject m = material(id);
            if (stock.getOrDefault((int) id, 0) < n) {
                throw new BackendStub.Fail(580005, "Payment could not be created: not enough " + str(m, "material_name") + " in stock");
            }
            long price = num(m, "price"), added = num(m, "added_tax");
            lines.add(obj("id", Long.parseLong(st.newId()), "orderId", orderId, "packagingMaterialsId", id,
                    "materialName", str(m, "material_name"), "materialType", num(m, "material_type"),
                    "materialSize", str(m, "material_size"), "materialCategory", num(m, "material_category"),
                    "imageUrl", str(m, "image_url"), "price", price, "taxPrice", price, "addedTax", added,
                    "createAt", State.now(), "num", n));
            totalNum += n;
            total += price * n;
            tax += added * n;
        }
        if (lines.size() == 0) throw new BackendStub.Fail(101103, "Choose at least one material");
        JsonObject o = obj("id", Long.parseLong(orderId), "state", 1, "createAt", State.now(), "totalNum", totalNum,
                "totalPrice", total, "totalTaxPrice", total, "totalAddedTax", tax, "mobile", str(b, "mobile"),
                "clientId", str(b, "clientId"), "clientName", str(b, "clientName"),
                "customerTypeCategory", num(b, "customerTypeCategory"),
                "customerTypeCategoryName", num(b, "customerTypeCategory") == 2 ? "Company" : "Individual",
                "kaInfoId", str(object(r.account, "shop"), "ka_info_id"), "kaProfileId", State.profileId(r.account),
                "orderDetailVOList", lines, "tradeNo", "TN" + orderId, "outTradeNo", "OTN" + orderId + System.currentTimeMillis() % 100000,
                "updatedAt", State.now());
        st.materialOrders.add(o);
        return qrInfo(o);
    }

    private JsonObject qrInfo(JsonObject o) {
        return obj("tradeNo", str(o, "tradeNo"), "outTradeNo", str(o, "outTradeNo"), "qrImage", qrPng(str(o, "outTradeNo")),
                "cur", "THB", "orderId", str(o, "id"), "paymentAmount", num(o, "totalPrice"));
    }

    /** A base64 PNG of a code pattern drawn from the text (stands in for the payment provider's QR image). */
    static String qrPng(String text) {
        int cells = 21, scale = 8;
        BufferedImage img = new BufferedImage(cells * scale, cells * scale, BufferedImage.TYPE_INT_RGB);
        int h = text.hashCode();
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                boolean finder = (x < 7 || x >= cells - 7) && (y < 7 || y >= cells - 7) && !(x >= cells - 7 && y >= cells - 7);
                int ring = Math.max(Math.abs((x < 7 ? x : x - (cells - 7)) - 3), Math.abs((y < 7 ? y : y - (cells - 7)) - 3));
                boolean dark = finder ? ring != 2 : ((h ^ ((x * 31 + y * 17) * 0x9E3779B1)) >>> 7 & 1) == 1;
                for (int dy = 0; dy < scale; dy++)
                    for (int dx = 0; dx < scale; dx++) img.setRGB(x * scale + dx, y * scale + dy, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static void pay(State st, JsonObject o) {
        if (o == null || num(o, "state") != 1) throw new IllegalStateException("material order is not waiting for payment");
        o.addProperty("state", 2);
        o.addProperty("updatedAt", State.now());
        JsonObject account = st.accountById(str(o, "kaProfileId"));
        for (JsonElement e : array(o, "orderDetailVOList")) {
            JsonObject line = e.getAsJsonObject();
            st.addStock(account, num(line, "packagingMaterialsId"), -num(line, "num"));
        }
    }

    private Object scanPayment(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = materialOrder(r, str(r.body(), "id"));
        if (num(o, "state") != 1) throw new BackendStub.Fail(580013, "No payment result for this order");
        String code = str(r.body(), "qrcode");
        if (code.equals(str(o, "outTradeNo")) || code.equals(str(o, "tradeNo"))) {
            pay(st, o);
            return null;
        }
        for (JsonObject other : st.materialOrders) {
            if (code.equals(str(other, "outTradeNo")) || code.equals(str(other, "tradeNo"))) {
                throw new BackendStub.Fail(580012, "The slip belongs to another order");
            }
        }
        throw new BackendStub.Fail(580014, "No payment result found; please upload a photo of the slip");
    }

    private Object slipSubmit(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = waitingOrder(r, str(r.body(), "id"));
        String key = str(r.body(), "image_key");
        if (!st.objects.containsKey(key)) throw new BackendStub.Fail(101104, "The slip photo was not uploaded");
        o.addProperty("slipImageKey", key);
        o.addProperty("slipQrcode", str(r.body(), "qrcode"));
        return null;
    }

    private Object materialOrders(BackendStub.Req r) {
        expireOld();
        List<JsonObject> mine = new ArrayList<>();
        for (int i = st.materialOrders.size() - 1; i >= 0; i--) {
            JsonObject o = st.materialOrders.get(i);
            if (!str(o, "kaProfileId").equals(State.profileId(r.account))) continue;
            JsonObject x = project(o, MATERIAL_ORDER);
            x.addProperty("kaInfoId", str(o, "kaInfoId"));
            x.addProperty("kaProfileId", str(o, "kaProfileId"));
            x.add("orderDetailVOList", lines(o));
            mine.add(x);
        }
        int n = Math.max(1, OrderRoutes.parse(str(r.body(), "pageNum"), 1)), size = Math.max(1, OrderRoutes.parse(str(r.body(), "pageSize"), 300));
        int from = Math.min(mine.size(), (n - 1) * size), to = Math.min(mine.size(), from + size);
        return obj("totalCount", mine.size(), "items", Json.arr(mine.subList(from, to)));
    }

    private JsonArray lines(JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(o, "orderDetailVOList")) out.add(project(e.getAsJsonObject(), MATERIAL_LINE));
        return out;
    }

    private JsonObject materialDetail(JsonObject o) {
        JsonObject x = project(o, MATERIAL_ORDER);
        x.add("orderDetailVOList", lines(o));
        return x;
    }

    private Object cancelMaterialOrder(BackendStub.Req r) throws BackendStub.Fail {
        String id = has(r.body(), "id") ? str(r.body(), "id") : str(r.body(), "orderId");
        JsonObject o = waitingOrder(r, id);
        if (has(r.body(), "trade_no") && !str(r.body(), "trade_no").equals(str(o, "tradeNo"))) {
            throw new BackendStub.Fail(101105, "Trade number does not match the order");
        }
        o.addProperty("state", 4);
        o.addProperty("updatedAt", State.now());
        return null;
    }

    private Object materialReceipt(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = materialOrder(r, str(r.body(), "id"));
        if (num(o, "state") != 2) throw new BackendStub.Fail(101106, "Only a paid order has a receipt");
        JsonArray lines = new JsonArray();
        for (JsonElement e : array(o, "orderDetailVOList")) {
            JsonObject l = e.getAsJsonObject();
            long n = num(l, "num");
            lines.add(obj("id", num(l, "id"), "orderId", num(o, "id"), "packagingMaterialsId", num(l, "packagingMaterialsId"),
                    "packagingMaterialName", str(l, "materialName"), "num", n, "totalPrice", n * num(l, "price"),
                    "totalTaxPrice", n * num(l, "taxPrice"), "totalAddedTax", n * num(l, "addedTax"),
                    "createdAt", num(l, "createAt"), "updatedAt", num(o, "updatedAt")));
        }
        return obj("id", num(o, "id"), "clientId", str(o, "clientId"), "clientName", str(o, "clientName"), "mobile", str(o, "mobile"),
                "customerTypeCategory", num(o, "customerTypeCategory"), "customerTypeCategoryText", str(o, "customerTypeCategoryName"),
                "state", num(o, "state"), "totalNum", num(o, "totalNum"), "totalPrice", num(o, "totalPrice"),
                "totalTaxPrice", num(o, "totalTaxPrice"), "totalAddedTax", num(o, "totalAddedTax"),
                "createdAt", num(o, "createAt"), "updatedAt", num(o, "updatedAt"), "orderDetailList", lines);
    }
}
