/*
 * Holds one pickup request as a single data class: sender and recipient contacts and address
 * codes, parcel weight and size, insurance, cash-on-delivery and settlement values, plus optional
 * tracking lists.
 */
package com.velmebex.express.task

/**
 * Most properties are var, so they can be changed after construction; dst_home_phone, cod_enabled,
 * cod_amount and freight_insure_enabled are val. Only call_duration, customer_type_category,
 * client_id and skipping_tips have defaults (zero, null, null and an empty list), so every other
 * argument must be passed. Null is allowed only where the type ends in a question mark.
 */
data class PickupBody(
    var express_category: Int,

    var article_category: Int,

    var material_category: Int?,

    var insured: Boolean,

    var insure_amount: Int?,

    var material_amount: Int?,

    var src_name: String,

    var src_phone: String,

    var src_country_code: String,

    // state
    var src_province_code: String,

    // city
    var src_city_code: String,

    // district
    var src_district_code: String,

    // detail address
    var src_detail_address: String,

    var src_postal_code: String,

    var dst_country_code: String,

    // state
    var dst_province_code: String,

    // city
    var dst_city_code: String,

    // district
    var dst_district_code: String,

    // detail address
    var dst_detail_address: String,

    var dst_postal_code: String,

    var dst_name: String,

    var dst_phone: String,

    val dst_home_phone: String?,

    var weight: Int?,

    var length: Int?,

    var width: Int?,

    var height: Int?,

    var total_amount: Int,

    var settlement_category: Int,

    var insure_declare_value: Int?,

    var remark: String?,

    var user_order_id: String?,

    val cod_enabled: Boolean,

    val cod_amount: Int,

    var parcel_note: String?,

    var call_duration: Long = 0,

    var customer_type_category: Int? = null,

    var client_id: String? = null,

    val freight_insure_enabled: Boolean,

    var skipping_tips: List<Int>? = listOf(),

    var request_ids: List<String>?,

    var addr_core_ids: List<String>?
)
