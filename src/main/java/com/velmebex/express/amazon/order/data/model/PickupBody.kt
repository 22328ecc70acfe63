/*
 * Holds one pickup order as a single data class: sender (src_), recipient (dst_) and cp_ address
 * fields, parcel length, width, height and weight as whole numbers, and optional cash-on-delivery,
 * coupon, insurance and item-list settings that have defaults.
 */
package com.velmebex.express.amazon.order.data.model

import com.velmebex.express.amazon.prefill.data.model.CodItemType
import java.util.ArrayList

/**
 * Callers must pass every field before cod_enabled, while the rest fall back to defaults (the
 * insure values default to 0 rather than null). order_item_info_list is the only var, so it can be
 * replaced after construction, and because it is a constructor property this changes equals,
 * hashCode and copy results.
 */
data class PickupBody(
    val article_category: Int,
    val client_id: String,
    val cp_city_code: String,
    val cp_client_id: String,
    val cp_country_code: String,
    val cp_customer_type_category: Int,
    val cp_detail_address: String,
    val cp_district_code: String,
    val cp_postal_code: String,
    val cp_province_code: String,
    val cp_sub_client_id: String,
    val customer_type_category: Int,
    val dst_city_code: String,
    val dst_country_code: String,
    val dst_detail_address: String,
    val dst_district_code: String,
    val dst_name: String,
    val dst_phone: String,
    val dst_postal_code: String,
    val dst_province_code: String,
    val express_category: Int,
    val height: Int,
    val length: Int,
    val src_city_code: String,
    val src_country_code: String,
    val src_detail_address: String,
    val src_district_code: String,
    val src_name: String,
    val src_phone: String,
    val src_postal_code: String,
    val src_province_code: String,
    val weight: Int,
    val width: Int,
    val cod_enabled: Boolean = false,
    val cod_amount: Int = 0,
    val coupon_id: String? = null,
    val insured: Boolean = false,
    val insure_declare_value: Long? = 0,
    val insure_amount: Long? = 0,
    val freight_insure_enabled: Boolean = false,
    val opd_insure_enabled: Boolean = false,
    var order_item_info_list: ArrayList<CodItemType>? = null
)
