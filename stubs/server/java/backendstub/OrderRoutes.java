// Stands in for the company's backend server: counter orders and quotes, pre-fill batches, history, routes and
// the printing data for waybills and receipts.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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

/**
 * Registers request handlers on the stub that read and change the orders, batches and other lists
 * held in the shared State. ownOrder and ownBatch reject a record whose ka_profile_id differs from
 * the caller's profile. Handlers move the order and batch state fields, append route entries
 * through addRoute and refresh the text fields through describe. Replies are built by projecting
 * records through the spec strings declared at the top. Receipts sum the amounts of a batch's
 * orders in state 1.
 */
final class OrderRoutes {
    static final String CONFIRM = "cod_amount:i cod_poundage_amount:i insure_amount:i freight_insure_amount:i parcel_amount:i "
            + "total_amount:i upcountry:b upcountry_amount:i speed_amount:i material_amount:i coupon_amount:i "
            + "opd_insure_amount:i note:n vat_cod_poundage_amount:i deductions_amount:i happy_return_amount:i "
            + "region_surcharge_category:i";
    static final String ADDR = "name phone country_code country_name province_code province_name city_code city_name "
            + "district_code district_name detail_address postal_code";
    static final String ORDER_INFO = "id state:i client_id state_text order_batch_id pno express_category:i express_category_text "
            + "article_category:i article_category_text " + prefixed("src_", ADDR) + " src_lat:n src_lng:n "
            + prefixed("dst_", ADDR) + " dst_home_phone weight:i length:i width:i height:i cod_enabled:b insured:b "
            + "insure_declare_value:i freight_insure_enabled:b remark material_category_text:n material_category:n "
            + "packaging_material_id:n coupon_id opd_insure_enabled:b order_item_info_list:a " + CONFIRM;
    static final String ORDER_DESC = ORDER_INFO.replace("src_lat:n src_lng:n", "src_lat src_lng")
            + " cancel_enabled:b parcel_route_enabled:b settlement_category:i settlement_category_text label_keyword:n";
    static final String HISTORY_ORDER = "id pno state:i state_text batch_no cancel_enabled:b total_amount:i weight:i length:i "
            + "width:i height:i article_category:i article_category_text " + prefixed("dst_", ADDR) + " dst_home_phone";
    static final String CP = "cp_country_code cp_country_name cp_province_code cp_province_name cp_city_code cp_city_name "
            + "cp_district_code cp_district_name cp_postal_code cp_detail_address";
    static final String BATCH = "id batch_no state:i customer_type_category:i client_id client_mobile client_name "
            + prefixed("src_", ADDR) + " src_lat:n src_lng:n total_amount:i deductions_amount:i vat_cod_poundage_amount:i";
    static final String BATCH_ITEM = "id src_name src_phone total_number:i created_at:i " + CP + " unfinished_sum:i lazada_buyer_order:b";
    static final String HISTORY_ITEM = CP + " created_at:i finished_at:i id state:i src_name src_phone total_number:i "
            + "confirm_number:i batch_no finished_sum:i";
    static final String ROUTE = "id order_id route_action message remark routed_at:i state:i state_text operator_id operator_name "
            + "operator_type:i store_name";
    static final String PARCEL_ROUTE = "route_action message routed_at:i route_icon:i staff_info_id:i staff_phones:a "
            + "store_diff_phones:a contact_information_type:i contact_phone:n";
    static final String PARCEL = "pno_display state:i state_text article_category:i article_category_text cod_amount:i "
            + "cod_enabled:b cod_poundage_amount:i created_at:i dst_city_name dst_country_name dst_detail_address "
            + "dst_district_name dst_postal_code dst_home_phone dst_name dst_phone dst_province_name exhibition_weight:i "
            + "express_category:i express_category_text insure_amount:i insure_declare_value:i insured:b material_amount:i "
            + "parcel_amount:i parcel_routes:a price_policy:i signed_info:o speed_sla_dto:o src_city_name src_country_name "
            + "src_detail_address src_district_name src_name src_phone src_province_name src_postal_code store_height:i "
            + "store_length:i store_width:i total_amount:i weight:i settlement_category_text freight_insure_amount:i "
            + "upcountry:b upcountry_amount:i speed_amount:i coupon_amount:i opd_insure_amount:i happy_return_amount:i "
            + "region_surcharge_category:i";
    static final String SIGNED = "image_url image_url_th image_url_x3 other_image_url other_image_url_th other_image_url_x3";
    static final String SPEED_SLA = "actual_finished_at:i actual_finished_at_text actual_sla:i actual_sla_text compensation_amount:i "
            + "compensation_rate:i overtime_enabled:b pno sla_evaluation_category:i sla_evaluation_category_text speed_cut_time:i "
            + "speed_cut_time_text speed_sla:i speed_sla_text theoretical_finished_at:i theoretical_finished_at_text "
            + "theoretical_sla:i theoretical_sla_text";
    static final String PRINT_INFO = "pno encrypt_recent_pno out_trade_no article_category:i settlement_type:i settlement_type_text "
            + "settlement_category:i express_category:i dst_city_name dst_province_name dst_district_name dst_detail_address "
            + "dst_phone dst_home_phone dst_postal_code dst_name src_province_name src_city_name src_district_name "
            + "src_detail_address src_postal_code src_name src_phone client_id total_amount:i parcel_amount:i speed_enabled:b "
            + "freight_insure_enabled:b freight_insure_amount:i insured:b insure_amount:i insure_declare_value:i weight:i "
            + "height:i length:i width:i charging_size:i cod_enabled:b cod_amount:i cod_poundage_amount:i upcountry:b "
            + "upcountry_amount:i label_amount:i price_policy:i disc_freight_mark:b dst_store_name sorting_code "
            + "sorting_line_code created_at:i handover_thailandpost_enabled:b agent_id category:i discard_enabled:b "
            + "customary_pno parcel_category:i store_total_amount:i exchange_pno recent_pno pkg_code bar_code discard_at:i "
            + "discard_reason pickup_source_category:i exhibition_weight:i store_parcel_amount:i coupon_deduction_amount:i "
            + "material_amount:i return_receipt_enabled:b return_receipt_no same_province:i pack_enabled:b "
            + "mark_parcel_print_category:i label_keyword:n lazada_buyer_order:b";
    static final String RECEIPT_LINE = "pno dst_name charging_weight:i charging_size:i cod_enabled:b cod_amount:i parcel_amount:i "
            + "happy_return_amount:i total_material_amount:i total_amount:i price_policy:i";
    static final String RECEIPT = "receipt_no qr_url customer_name customer_addr customer_no tel email tax_id src_name src_phone "
            + "cp_order_info_receipt_details:a cod_poundage_amount:i freight_insure_amount:i insure_amount:i receipt_amount:i "
            + "receivable_amount:i total_amount:i vat_after_total_amount:i vat_mater_and_cod_total_amount:i "
            + "vat_cod_after_total_amount:i vat_cod_poundage_amount:i vat_cod_pre_total_amount:i vat_freight_insure_amount:i "
            + "vat_insure_after_total_amount:i vat_insure_amount:i vat_insure_pre_total_amount:i vat_insure_total_amount:i "
            + "vat_pre_total_amount:i vat_receipt_amount:i vat_total_amount:i vat_material_amount:i "
            + "vat_pre_cod_material_amount:i vat_cod_material_amount:i vat_after_cod_material_amount:i material_amount:i "
            + "deductions_amount:i opd_insure_amount:i vat_opd_insure_amount:i";
    static final String BUYER = "id pno state:i state_text " + prefixed("src_", ADDR) + " src_lat src_lng " + prefixed("dst_", ADDR)
            + " dst_home_phone weight:i length:i width:i height:i cod_enabled:b article_category:i article_category_text "
            + "express_category:i express_category_text remark insured:b opd_insure_enabled:b freight_insure_enabled:b";

    static final int CANCELLED = 9;
    private final BackendStub stub;
    private final State st;

    OrderRoutes(BackendStub stub) {
        this.stub = stub;
        this.st = stub.state;
    }

    static String prefixed(String prefix, String spec) {
        return prefix + spec.trim().replace(" ", " " + prefix);
    }

    void register() {
        stub.route("POST", "order/verify", r -> {
            verifyArea(r.body());
            return new JsonObject();
        });
        stub.route("POST", "rate/insure", r -> obj("insure_amount", (double) Rates.insure(num(r.body(), "insure_declare_value"), null)));
        stub.route("POST", "order/prompt", this::prompt);
        stub.route("POST", "order/rate", r -> Rates.quote(st, r.body().deepCopy(), customerOrNull(str(r.body(), "client_id")), r.account));
        stub.route("POST", "order/add_order", this::addOrder);
        stub.route("POST", "order/{id}/cancel_order", this::cancelOrder);
        stub.route("POST", "order/sla_info_area", this::slaInfo);
        stub.route("POST", "shop/activities/prompt/find", r -> array(st.seed, "activity_prompts"));
        // pre-fill
        stub.route("POST", "shop/order/confirm_finish", this::buyerConfirm);
        stub.route("GET", "shop/order/desc", this::buyerDesc);
        stub.route("POST", "shop/order/confirm_order", this::confirmOrder);
        stub.route("GET", "order/{id}/get_desc", r -> batchDetail(ownBatch(r, r.var("id"))));
        stub.route("GET", "order/order_batch_list", this::batchList);
        stub.route("POST", "order/{id}/finish", this::finishBatch);
        // history
        stub.route("POST", "shop/order/search/order_batch_search_list", this::historyList);
        stub.route("POST", "shop/order/cancel_batch", this::cancelBatch);
        stub.route("GET", "search/{id}/order_info_desc", r -> orderDesc(ownOrder(r, r.var("id"))));
        stub.route("GET", "search/{id}/order_info_list", this::batchOrders);
        stub.route("POST", "search/export_order_list", this::exportOrders);
        stub.route("GET", "search/{pno}/parcel_route_list", this::parcelRoutes);
        stub.route("GET", "search/{id}/order_route_list", this::orderRoutes);
        // printing
        stub.route("POST", "print_route/{id}", this::printRoute);
        stub.route("GET", "print_receipt/{id}", this::receipt);
        stub.route("GET", "parcel_print/{id}", r -> printInfo(ownOrder(r, r.var("id"))));
    }

    // ---- helpers ----

    private JsonObject customerOrNull(String clientId) {
        return State.find(st.customers, "client_id", clientId);
    }

    private JsonObject ownOrder(BackendStub.Req r, String idOrPno) throws BackendStub.Fail {
        JsonObject o = st.order(idOrPno);
        if (!str(o, "ka_profile_id").equals(State.profileId(r.account))) throw new BackendStub.Fail(100404, "Order not found: " + idOrPno);
        return o;
    }

    private JsonObject ownBatch(BackendStub.Req r, String idOrNo) throws BackendStub.Fail {
        JsonObject b = st.batch(idOrNo);
        if (!str(b, "ka_profile_id").equals(State.profileId(r.account))) throw new BackendStub.Fail(100404, "Order batch not found: " + idOrNo);
        return b;
    }

    /** Sets the *_text fields of an order from its state and categories. */
    static void describe(State st, JsonObject o) {
        int state = (int) num(o, "state");
        o.addProperty("state_text", state == 0 ? "To be confirmed" : state == CANCELLED ? "Cancelled" : "Confirmed");
        long express = num(o, "express_category");
        if (express == 0) o.addProperty("express_category", express = 1);
        String[] names = {"", "Standard", "Speed", "", "Bulky", "Fruit", "Happy return"};
        o.addProperty("express_category_text", express < names.length ? names[(int) express] : "");
        JsonObject en = object(object(st.config, "i18n"), "en");
        o.addProperty("article_category_text", str(en, "article_category." + num(o, "article_category")));
        o.addProperty("cancel_enabled", state == 0 || state == 1);
        o.addProperty("parcel_route_enabled", Json.has(o, "pno"));
    }

    static void addRoute(State st, JsonObject o, String action, String message, double at, JsonObject account) {
        JsonArray routes = array(o, "routes");
        routes.add(obj("id", st.newId(), "order_id", str(o, "id"), "route_action", action, "message", message, "remark", "",
                "routed_at", (long) at, "state", num(o, "state"), "state_text", str(o, "state_text"),
                "operator_id", State.profileId(account), "operator_name", str(object(account, "profile"), "name"),
                "operator_type", 1, "store_name", str(object(account, "profile"), "ka_name")));
        o.add("routes", routes);
    }

    private void verifyArea(JsonObject b) throws BackendStub.Fail {
        for (String p : new String[]{"src_", "dst_"}) {
            JsonObject d = st.district(str(b, p + "district_code"));
            if (d == null || !bool(d, "opened")) {
                throw new BackendStub.Fail(100703, ("src_".equals(p) ? "Sender" : "Receiver") + " address is outside the service area");
            }
            if (has(b, p + "postal_code")) {
                boolean ok = false;
                for (JsonElement pc : array(d, "postal_codes")) ok |= pc.getAsString().equals(str(b, p + "postal_code"));
                if (!ok) throw new BackendStub.Fail(100713, "Postal code does not match the district");
            }
        }
    }

    // ---- counter orders ----

    private Object prompt(BackendStub.Req r) {
        JsonArray out = new JsonArray();
        if (num(r.body(), "article_category") != 11) return out;
        for (JsonElement t : array(r.body(), "prompt_types")) {
            for (JsonElement p : array(st.seed, "fruit_prompts")) {
                if (str(p.getAsJsonObject(), "type").equals(t.getAsString())) out.add(p);
            }
        }
        return out;
    }

    private Object slaInfo(BackendStub.Req r) {
        String src = str(r.body(), "src_province_code"), dst = str(r.body(), "dst_province_code");
        boolean same = src.equals(dst);
        boolean speed = Rates.speedAllowed(st, src, dst);
        int days = same ? 1 : 2;
        long due = State.now() + days * 86400L;
        JsonObject o = obj("speed_enabled", speed, "speed_msg", speed ? "" : "Speed delivery is not available between these provinces",
                "actual_finished_at", 0, "actual_finished_at_text", "", "actual_sla", 0, "actual_sla_text", "",
                "compensation_amount", 0, "compensation_rate", 0, "overtime_enabled", false, "pno", "",
                "sla_evaluation_category", 0, "sla_evaluation_category_text", "", "speed_cut_time", 16 * 3600,
                "speed_cut_time_text", "16:00", "speed_sla", speed ? 1 : 0, "speed_sla_text", speed ? "1 day" : "",
                "theoretical_finished_at", due, "theoretical_finished_at_text", State.day(due), "theoretical_sla", days,
                "theoretical_sla_text", days + (days == 1 ? " day" : " days"));
        return o;
    }

    private Object addOrder(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = r.body().deepCopy();
        JsonObject c = AccountRoutes.customer(st, str(o, "client_id"));
        long approve = num(c, "approve_state");
        if (approve != 1 && approve != 2) throw new BackendStub.Fail(100801, "Customer identity is not approved");
        for (String k : new String[]{"src_name", "src_phone", "src_detail_address", "dst_name", "dst_phone", "dst_detail_address"}) {
            if (str(o, k).trim().isEmpty()) throw new BackendStub.Fail(100802, k + " is required");
        }
        verifyArea(o);
        Rates.quote(st, o, c, r.account);
        for (String p : new String[]{"src_", "dst_", "cp_"}) st.fillAddressNames(o, p);
        JsonObject b = obj("id", st.newId(), "ka_profile_id", State.profileId(r.account), "client_id", str(c, "client_id"),
                "client_mobile", str(c, "major_mobile"), "client_name", str(c, "name"),
                "customer_type_category", num(c, "customer_type_category"),
                "state", num(object(r.account, "profile"), "cp_tag_num") == 6 ? 4 : 2, "created_at", State.now(),
                "finished_at", State.now(), "prefill", false);
        b.addProperty("batch_no", "B" + str(b, "id"));
        for (String k : ADDR.split(" ")) b.add("src_" + k, o.get("src_" + k));
        for (String k : CP.split(" ")) b.add(k, o.get(k));
        st.batches.add(b);
        o.addProperty("id", st.newId());
        o.addProperty("pno", st.newPno());
        o.addProperty("order_batch_id", str(b, "id"));
        o.addProperty("ka_profile_id", State.profileId(r.account));
        o.addProperty("state", 1);
        o.addProperty("created_at", State.now());
        o.addProperty("settlement_category", num(object(r.account, "profile"), "settlement_category"));
        o.addProperty("settlement_category_text", str(object(r.account, "profile"), "settlement_category_text"));
        describe(st, o);
        addRoute(st, o, "CREATED", "Order created at the shop", State.now(), r.account);
        st.orders.add(o);
        return obj("order_batch_id", str(b, "id"), "id", str(o, "id"), "pno", str(o, "pno"));
    }

    private Object cancelOrder(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = ownOrder(r, r.var("id"));
        if (!bool(o, "cancel_enabled")) throw new BackendStub.Fail(100803, "This order can no longer be cancelled");
        o.addProperty("state", CANCELLED);
        o.addProperty("cancelled", true);
        describe(st, o);
        addRoute(st, o, "CANCELLED", "Order cancelled at the shop", State.now(), r.account);
        JsonObject b = st.batch(str(o, "order_batch_id"));
        boolean allCancelled = true;
        for (JsonObject x : st.ordersOf(b)) allCancelled &= num(x, "state") == CANCELLED;
        if (allCancelled) b.addProperty("state", CANCELLED);
        return project(o, CONFIRM);
    }

    // ---- pre-fill ----

    private Object confirmOrder(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        JsonObject o = ownOrder(r, str(b, "order_id"));
        JsonObject batch = st.batch(str(o, "order_batch_id"));
        if (num(o, "state") != 0 || num(batch, "state") > 1) throw new BackendStub.Fail(100804, "This order is already confirmed or closed");
        JsonObject trial = o.deepCopy();
        for (String k : new String[]{"weight", "length", "width", "height", "material_category", "packaging_material_id"}) {
            if (b.has(k)) trial.add(k, b.get(k));
        }
        JsonObject result = Rates.quote(st, trial, customerOrNull(str(o, "client_id")), r.account);
        if (has(trial, "packaging_material_id")) {
            long mid = num(trial, "packaging_material_id");
            Integer have = st.stock(r.account).get((int) mid);
            if (have == null || have < 1) throw new BackendStub.Fail(100805, "Not enough packing material in stock");
            st.addStock(r.account, mid, -1);
            JsonObject m = st.packingMaterial(mid);
            trial.addProperty("material_category_text", str(m, "material_name"));
        }
        for (Map.Entry<String, JsonElement> e : trial.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("state", 1);
        if (!has(o, "pno")) o.addProperty("pno", st.newPno());
        describe(st, o);
        addRoute(st, o, "CONFIRMED", "Pre-filled order confirmed at the shop", State.now(), r.account);
        return result;
    }

    private JsonObject batchDetail(JsonObject b) {
        JsonObject d = project(b, BATCH);
        JsonArray unfilled = new JsonArray(), filled = new JsonArray();
        long total = 0, vat = 0;
        for (JsonObject o : st.ordersOf(b)) {
            if (num(o, "state") == 0) unfilled.add(project(o, ORDER_INFO));
            if (num(o, "state") == 1) {
                filled.add(project(o, ORDER_INFO));
                total += num(o, "total_amount");
                vat += num(o, "vat_cod_poundage_amount");
            }
        }
        d.addProperty("total_amount", total);
        d.addProperty("vat_cod_poundage_amount", vat);
        d.add("cp_order_info_list", unfilled);
        d.add("order_info_list", filled);
        return d;
    }

    private Object batchList(BackendStub.Req r) {
        List<JsonObject> list = new ArrayList<>();
        long unfinished = 0;
        for (int i = st.batches.size() - 1; i >= 0; i--) {
            JsonObject b = st.batches.get(i);
            if (!bool(b, "prefill") || num(b, "state") > 1 || !str(b, "ka_profile_id").equals(State.profileId(r.account))) continue;
            if (!r.q("srcPhone").isEmpty() && !str(b, "src_phone").contains(r.q("srcPhone"))) continue;
            JsonObject item = project(b, BATCH_ITEM);
            long open = 0, all = 0;
            for (JsonObject o : st.ordersOf(b)) {
                if (num(o, "state") == CANCELLED) continue;
                all++;
                if (num(o, "state") == 0) open++;
            }
            item.addProperty("total_number", all);
            unfinished += open;
            list.add(item);
        }
        for (JsonObject item : list) item.addProperty("unfinished_sum", unfinished);
        return page(list, r.q("pageNum"), r.q("pageSize"), 10);
    }

    static JsonObject page(List<JsonObject> list, String pageNum, String pageSize, int defaultSize) {
        int n = Math.max(1, parse(pageNum, 1)), size = Math.max(1, parse(pageSize, defaultSize));
        int from = Math.min(list.size(), (n - 1) * size), to = Math.min(list.size(), from + size);
        return obj("per_page", size, "current_page", n, "offset", from, "total_count", list.size(), "order", "",
                "items", Json.arr(list.subList(from, to)));
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private Object finishBatch(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = ownBatch(r, r.var("id"));
        if (num(b, "state") > 1) throw new BackendStub.Fail(100806, "This batch is already finished");
        int confirmed = 0;
        for (JsonObject o : st.ordersOf(b)) if (num(o, "state") == 1) confirmed++;
        if (confirmed == 0) throw new BackendStub.Fail(100807, "Confirm at least one order first");
        b.addProperty("state", num(object(r.account, "profile"), "cp_tag_num") == 6 ? 4 : 2);
        b.addProperty("finished_at", State.now());
        return null;
    }

    private Object buyerDesc(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = ownBatch(r, r.q("orderBatchId"));
        JsonArray out = new JsonArray();
        for (JsonObject o : st.ordersOf(b)) {
            JsonObject snake = project(o, BUYER), camel = new JsonObject();
            for (Map.Entry<String, JsonElement> e : snake.entrySet()) camel.add(camel(e.getKey()), e.getValue());
            camel.addProperty("codAmount", String.valueOf(num(o, "cod_amount")));
            out.add(camel);
        }
        return out;
    }

    static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char ch : snake.toCharArray()) {
            if (ch == '_') up = true;
            else {
                sb.append(up ? Character.toUpperCase(ch) : ch);
                up = false;
            }
        }
        return sb.toString();
    }

    private Object buyerConfirm(BackendStub.Req r) throws BackendStub.Fail {
        String id = str(r.body(), "orderId");
        JsonObject single = State.find(st.orders, "id", id);
        List<JsonObject> targets = new ArrayList<>();
        JsonObject b;
        if (single != null) {
            targets.add(single);
            b = st.batch(str(single, "order_batch_id"));
        } else {
            b = ownBatch(r, id);
            targets.addAll(st.ordersOf(b));
        }
        if (!str(b, "ka_profile_id").equals(State.profileId(r.account))) throw new BackendStub.Fail(100404, "Order not found: " + id);
        if (num(b, "state") > 1) throw new BackendStub.Fail(100806, "This batch is already finished");
        for (JsonObject o : targets) {
            if (num(o, "state") != 0) continue;
            o.addProperty("state", 1);
            if (!has(o, "pno")) o.addProperty("pno", st.newPno());
            describe(st, o);
            addRoute(st, o, "CONFIRMED", "Buyer order handed over at the shop", State.now(), r.account);
        }
        boolean open = false;
        for (JsonObject o : st.ordersOf(b)) open |= num(o, "state") == 0;
        if (!open) {
            b.addProperty("state", 2);
            b.addProperty("finished_at", State.now());
        }
        return null;
    }

    // ---- history ----

    private Object historyList(BackendStub.Req r) {
        JsonObject q = r.body();
        List<JsonObject> list = new ArrayList<>();
        long finishedSum = 0;
        for (int i = st.batches.size() - 1; i >= 0; i--) {
            JsonObject b = st.batches.get(i);
            if (!str(b, "ka_profile_id").equals(State.profileId(r.account))) continue;
            if (!State.day(Json.num(b, "created_at")).equals(str(q, "dateString"))) continue;
            if (has(q, "state") && num(q, "state") != num(b, "state")) continue;
            JsonObject item = project(b, HISTORY_ITEM);
            long all = 0, confirmed = 0;
            for (JsonObject o : st.ordersOf(b)) {
                if (num(o, "state") == CANCELLED) continue;
                all++;
                if (num(o, "state") == 1) confirmed++;
            }
            item.addProperty("total_number", all);
            item.addProperty("confirm_number", confirmed);
            finishedSum += confirmed;
            list.add(item);
        }
        for (JsonObject item : list) item.addProperty("finished_sum", finishedSum);
        return page(list, str(q, "pageNum"), str(q, "pageSize"), 10);
    }

    private Object cancelBatch(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = ownBatch(r, str(r.body(), "batch_id"));
        if (num(b, "state") > 5) throw new BackendStub.Fail(100808, "This batch can no longer be cancelled");
        for (JsonObject o : st.ordersOf(b)) {
            if (num(o, "state") == CANCELLED) continue;
            o.addProperty("state", CANCELLED);
            o.addProperty("cancelled", true);
            describe(st, o);
            addRoute(st, o, "CANCELLED", "Batch cancelled at the shop", State.now(), r.account);
        }
        b.addProperty("state", CANCELLED);
        return null;
    }

    private JsonObject orderDesc(JsonObject o) {
        return project(o, ORDER_DESC);
    }

    private Object batchOrders(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = ownBatch(r, r.var("id"));
        JsonArray out = new JsonArray();
        for (JsonObject o : st.ordersOf(b)) {
            JsonObject x = project(o, HISTORY_ORDER);
            x.addProperty("batch_no", str(b, "batch_no"));
            out.add(x);
        }
        return out;
    }

    private Object exportOrders(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject b = r.body();
        JsonArray emails = array(b, "email_list");
        if (emails.size() == 0) throw new BackendStub.Fail(100901, "Please enter an e-mail address");
        for (JsonElement e : emails) {
            if (!e.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new BackendStub.Fail(100902, "Invalid e-mail address: " + e.getAsString());
        }
        long from = num(b, "start_time"), to = num(b, "end_time");
        if (to < from) throw new BackendStub.Fail(100903, "The end time is before the start time");
        int count = 0;
        for (JsonObject o : st.orders) {
            double at = Json.num(o, "created_at");
            if (str(o, "ka_profile_id").equals(State.profileId(r.account)) && at >= from && at <= to + 1) count++;
        }
        st.exports.add(obj("type", "orders", "ka_profile_id", State.profileId(r.account), "start_time", from, "end_time", to,
                "email_list", emails, "count", count));
        return null;
    }

    private Object parcelRoutes(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = State.find(st.orders, "pno", r.var("pno"));
        if (o == null) throw new BackendStub.Fail(100404, "No parcel with tracking number " + r.var("pno"));
        JsonObject p = project(o, PARCEL);
        p.addProperty("pno_display", str(o, "pno"));
        p.addProperty("exhibition_weight", num(o, "weight"));
        p.addProperty("store_length", num(o, "length"));
        p.addProperty("store_width", num(o, "width"));
        p.addProperty("store_height", num(o, "height"));
        JsonArray routes = new JsonArray();
        JsonArray all = array(o, "routes");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject x = project(all.get(i).getAsJsonObject(), PARCEL_ROUTE);
            routes.add(x);
        }
        p.add("parcel_routes", routes);
        p.add("signed_info", project(null, SIGNED));
        p.add("speed_sla_dto", project(obj("pno", str(o, "pno")), SPEED_SLA));
        return p;
    }

    private Object orderRoutes(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = ownOrder(r, r.var("id"));
        JsonArray out = new JsonArray();
        JsonArray all = array(o, "routes");
        for (int i = all.size() - 1; i >= 0; i--) out.add(project(all.get(i).getAsJsonObject(), ROUTE));
        return out;
    }

    // ---- printing ----

    private Object printRoute(BackendStub.Req r) throws BackendStub.Fail {
        JsonObject o = ownOrder(r, r.var("id"));
        long at = has(r.body(), "routed_At") ? num(r.body(), "routed_At") : State.now();
        addRoute(st, o, "PRINTING", "Waybill printed at the shop", at, r.account);
        st.printed.add(obj("id", r.var("id"), "order_id", str(o, "id"), "pno", str(o, "pno"), "routed_at", at));
        return null;
    }

    private JsonObject printInfo(JsonObject o) {
        JsonObject p = project(o, PRINT_INFO);
        p.addProperty("encrypt_recent_pno", str(o, "pno"));
        p.addProperty("recent_pno", str(o, "pno"));
        p.addProperty("bar_code", str(o, "pno"));
        p.addProperty("out_trade_no", "OT" + str(o, "id"));
        p.addProperty("settlement_type", num(o, "settlement_category"));
        p.addProperty("settlement_type_text", str(o, "settlement_category_text"));
        p.addProperty("speed_enabled", num(o, "express_category") == 2);
        p.addProperty("same_province", str(o, "src_province_code").equals(str(o, "dst_province_code")) ? 1 : 0);
        String prov = str(o, "dst_province_code").replaceAll("\\D", ""), city = str(o, "dst_city_code").replaceAll("\\D", "");
        String district = str(o, "dst_district_code");
        char lane = (char) ('A' + Math.floorMod(district.hashCode(), 26));
        p.addProperty("sorting_code", lane + "-" + (prov.isEmpty() ? "00" : prov) + (city.length() >= 2 ? city.substring(city.length() - 2) : "00") + "-" + (char) ('A' + Math.floorMod(str(o, "dst_postal_code").hashCode(), 26)));
        p.addProperty("sorting_line_code", prov.isEmpty() ? "00" : prov);
        p.addProperty("dst_store_name", str(o, "dst_province_name") + " DC");
        p.addProperty("exhibition_weight", num(o, "weight"));
        p.addProperty("store_total_amount", num(o, "total_amount"));
        p.addProperty("store_parcel_amount", num(o, "parcel_amount"));
        p.addProperty("lazada_buyer_order", bool(st.findBatchOrNull(str(o, "order_batch_id")), "lazada_buyer_order"));
        return p;
    }

    private Object receipt(BackendStub.Req r) throws BackendStub.Fail {
        String id = r.var("id");
        JsonObject b = State.find(st.batches, "id", id);
        if (b == null) b = State.find(st.batches, "batch_no", id);
        if (b == null) b = st.batch(str(ownOrder(r, id), "order_batch_id"));
        if (!str(b, "ka_profile_id").equals(State.profileId(r.account))) throw new BackendStub.Fail(100404, "Order batch not found: " + id);
        JsonArray lines = new JsonArray();
        long total = 0, cod = 0, vatCod = 0, insure = 0, material = 0, opd = 0;
        for (JsonObject o : st.ordersOf(b)) {
            if (num(o, "state") != 1) continue;
            JsonObject l = project(o, RECEIPT_LINE);
            l.addProperty("total_material_amount", num(o, "material_amount"));
            lines.add(l);
            total += num(o, "total_amount");
            cod += num(o, "cod_poundage_amount");
            vatCod += num(o, "vat_cod_poundage_amount");
            insure += num(o, "insure_amount");
            material += num(o, "material_amount");
            opd += num(o, "opd_insure_amount");
        }
        if (lines.size() == 0) throw new BackendStub.Fail(100809, "No confirmed order to print a receipt for");
        JsonObject c = customerOrNull(str(b, "client_id"));
        JsonObject p = project(obj("receipt_no", "R" + str(b, "batch_no"), "qr_url", st.baseUrl + "receipt/" + str(b, "batch_no"),
                "customer_name", str(b, "client_name").isEmpty() ? str(b, "src_name") : str(b, "client_name"),
                "customer_addr", str(b, "src_detail_address") + " " + str(b, "src_district_name") + " " + str(b, "src_city_name") + " "
                        + str(b, "src_province_name") + " " + str(b, "src_postal_code"),
                "customer_no", str(b, "client_id"), "tel", str(b, "client_mobile"), "email", str(c, "email"), "tax_id", str(c, "tax_id"),
                "src_name", str(b, "src_name"), "src_phone", str(b, "src_phone"), "cp_order_info_receipt_details", lines), RECEIPT);
        long pre = total * 100 / 107;
        p.addProperty("total_amount", total);
        p.addProperty("receipt_amount", total);
        p.addProperty("receivable_amount", total);
        p.addProperty("cod_poundage_amount", cod);
        p.addProperty("vat_cod_poundage_amount", vatCod);
        p.addProperty("insure_amount", insure);
        p.addProperty("material_amount", material);
        p.addProperty("opd_insure_amount", opd);
        p.addProperty("vat_pre_total_amount", pre);
        p.addProperty("vat_total_amount", total - pre);
        p.addProperty("vat_after_total_amount", total);
        p.addProperty("vat_receipt_amount", total - pre);
        return p;
    }
}
