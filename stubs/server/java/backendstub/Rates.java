// Stands in for the company's backend server: the freight quote, computed from weight, size, addresses and options
// with the rate table of the seed file.
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backendstub.Json.array;
import static backendstub.Json.bool;
import static backendstub.Json.has;
import static backendstub.Json.num;
import static backendstub.Json.object;
import static backendstub.Json.str;

final class Rates {
    private Rates() {
    }

    /** Declared-value insurance fee in hundredths (bands as fenvadex/InsureCalculator), less the customer's rate %. */
    static long insure(long declared, JsonObject customer) throws BackendStub.Fail {
        if (declared <= 0) throw new BackendStub.Fail(100710, "Declared value must be greater than 0");
        long[][] bands = {{200000, 500}, {300000, 600}, {400000, 700}, {500000, 800}, {1000000, 2000}, {2000000, 3000},
                {3000000, 5000}, {5000000, 8000}};
        long max = customer != null && num(customer, "insure_declare_maximum") > 0 ? num(customer, "insure_declare_maximum") : 5000000;
        if (declared > max || declared > 5000000) throw new BackendStub.Fail(100711, "Declared value is above the maximum of " + max / 100 + " THB");
        long fee = 0;
        for (long[] b : bands) {
            if (declared <= b[0]) {
                fee = b[1];
                break;
            }
        }
        long rate = customer == null ? 0 : num(customer, "insure_rate");
        if (rate > 0 && rate < 100) fee = fee * (100 - rate) / 100;
        long min = customer == null ? 0 : num(customer, "insure_minimum");
        return Math.max(fee, min);
    }

    /**
     * Quotes an order (PickupBody or pre-fill OrderInfoList fields) and writes the amounts into it; returns the
     * ConfirmOrder fields. customer may be null (no discount, default COD fee).
     */
    static JsonObject quote(State st, JsonObject o, JsonObject customer, JsonObject account) throws BackendStub.Fail {
        JsonObject rules = object(st.seed, "rates");
        long weight = num(o, "weight"), length = num(o, "length"), width = num(o, "width"), height = num(o, "height");
        if (weight <= 0 && length * width * height <= 0) throw new BackendStub.Fail(100701, "Please enter the weight");
        if (length < 0 || width < 0 || height < 0) throw new BackendStub.Fail(100702, "Size must not be negative");
        for (String p : new String[]{"src_", "dst_"}) {
            if (has(o, p + "district_code") && st.district(str(o, p + "district_code")) == null) {
                throw new BackendStub.Fail(100703, ("src_".equals(p) ? "Sender" : "Receiver") + " address is outside the service area");
            }
        }
        JsonObject limits = customer != null ? customer : object(account, "profile");
        long lwh = length + width + height;
        checkLimit(num(limits, "max_weight"), weight, "Weight");
        checkLimit(num(limits, "max_length"), length, "Length");
        checkLimit(num(limits, "max_width"), width, "Width");
        checkLimit(num(limits, "max_height"), height, "Height");
        checkLimit(num(limits, "max_sum_of_lwh"), lwh, "Length + width + height");

        long divisor = Math.max(1, num(rules, "volumetric_divisor"));
        long charged = Math.max(weight, length * width * height * 1000 / divisor);
        boolean inProvince = str(o, "src_province_code").equals(str(o, "dst_province_code"));
        long parcel = -1;
        for (JsonElement e : array(rules, "bands")) {
            JsonObject b = e.getAsJsonObject();
            if (charged <= num(b, "max_weight") && lwh <= num(b, "max_lwh")) {
                parcel = num(b, inProvince ? "in_province" : "out_province");
                break;
            }
        }
        if (parcel < 0) throw new BackendStub.Fail(100704, "Parcel is above the weight or size limit");
        long express = num(o, "express_category");
        if (express == 4) parcel += num(rules, "bulky_fee");
        if (express == 5 || num(o, "article_category") == 11) parcel += num(rules, "fruit_fee");
        long discount = customer == null ? 0 : num(customer, "discount_rate");
        if (discount > 0 && discount < 100) parcel = parcel * (100 - discount) / 100;

        long speed = 0;
        if (express == 2) {
            if (!speedAllowed(st, str(o, "src_province_code"), str(o, "dst_province_code"))) {
                throw new BackendStub.Fail(100705, "Speed delivery is not available between these provinces");
            }
            speed = num(rules, "speed_fee");
        }
        long happy = express == 6 ? num(rules, "happy_return_fee") : 0;

        boolean upcountry = false;
        for (JsonElement e : array(rules, "upcountry_postal_codes")) upcountry |= e.getAsString().equals(str(o, "dst_postal_code"));
        if (customer != null && bool(customer, "exclude_upcountry_enabled")) upcountry = false;
        long upcountryAmount = upcountry ? num(rules, "upcountry_fee") : 0;

        long codAmount = 0, codFee = 0;
        if (bool(o, "cod_enabled")) {
            codAmount = num(o, "cod_amount");
            if (codAmount <= 0) throw new BackendStub.Fail(100706, "Please enter the COD amount");
            if (customer != null && !bool(customer, "cod_enabled")) throw new BackendStub.Fail(100707, "COD is not enabled for this customer");
            if (codAmount > num(rules, "cod_max")) throw new BackendStub.Fail(100708, "COD amount is above the maximum");
            if (customer != null && num(customer, "cod_settlement_category") == 1) {
                codFee = num(customer, "cod_uniform_amount");
            } else {
                long rate = customer != null ? num(customer, "cod_poundage_rate") : num(rules, "cod_poundage_rate");
                long min = customer != null ? num(customer, "cod_poundage_minimum") : num(rules, "cod_poundage_minimum");
                codFee = rate >= 10000 ? codAmount * (rate - 10000) / 10000 : codAmount * rate / 1000;
                codFee = Math.max(codFee, min);
            }
        }
        long insureAmount = bool(o, "insured") ? insure(num(o, "insure_declare_value"), customer) : 0;
        long opd = bool(o, "opd_insure_enabled") ? num(rules, "opd_insure_fee") : 0;
        long material = 0;
        if (has(o, "packaging_material_id")) {
            JsonObject m = st.packingMaterial(num(o, "packaging_material_id"));
            if (m == null) throw new BackendStub.Fail(100709, "Unknown packing material");
            material = num(m, "price");
        }
        long vatCod = codFee * 7 / 100;
        long total = parcel + codFee + insureAmount + speed + happy + upcountryAmount + opd + material;

        o.addProperty("charging_weight", charged);
        o.addProperty("charging_size", lwh);
        o.addProperty("parcel_amount", parcel);
        o.addProperty("cod_amount", codAmount);
        o.addProperty("cod_poundage_amount", codFee);
        o.addProperty("insure_amount", insureAmount);
        o.addProperty("freight_insure_amount", 0);
        o.addProperty("upcountry", upcountry);
        o.addProperty("upcountry_amount", upcountryAmount);
        o.addProperty("speed_amount", speed);
        o.addProperty("material_amount", material);
        o.addProperty("coupon_amount", 0);
        o.addProperty("opd_insure_amount", opd);
        o.addProperty("vat_cod_poundage_amount", vatCod);
        o.addProperty("deductions_amount", 0);
        o.addProperty("happy_return_amount", happy);
        o.addProperty("region_surcharge_category", upcountry ? 1 : 0);
        o.addProperty("total_amount", total);
        return Json.project(o, OrderRoutes.CONFIRM);
    }

    private static void checkLimit(long max, long value, String what) throws BackendStub.Fail {
        if (max > 0 && value > max) throw new BackendStub.Fail(100712, what + " is above the limit of " + max);
    }

    static boolean speedAllowed(State st, String src, String dst) {
        boolean s = false, d = false;
        for (JsonElement e : array(object(st.seed, "rates"), "speed_provinces")) {
            s |= e.getAsString().equals(src);
            d |= e.getAsString().equals(dst);
        }
        return s && d;
    }
}
