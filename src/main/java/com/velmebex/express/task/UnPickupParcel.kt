/*
 * Holds one parcel record as a flat set of properties: sender and recipient contacts, region codes
 * with their names, category codes each paired with a text form, state, size, and insurance and
 * cash-on-delivery amounts. Implementing Serializable lets instances pass through Java object
 * serialization, since every property is a String, Int or Boolean.
 */
package com.velmebex.express.task

import java.io.Serializable

/**
 * As a data class, its equality, hashCode, toString and copy use every constructor property, vars
 * included, so changing a var alters an instance's hash. Only dst_home_phone, remark, the three
 * dimensions, sub_channel_category and insure_amount may be null.
 */
data class UnPickupParcel(
        var user_order_id: String,
        var express_category: Int,
        var express_category_text: String,
        var article_category: Int,
        var article_category_text: String,
        val customer_type_category: Int,
        val customer_type_category_text: String,
        val channel_category: Int,
        val channel_category_text: String,
        var src_name: String,
        var src_phone: String,
        val src_country_code: String,
        var src_country_name: String,

        var src_province_code: String,
        var src_province_name: String,
        var src_city_code: String,
        var src_city_name: String,
        var src_district_code: String,
        var src_district_name: String,

        var src_detail_address: String,
        var src_postal_code: String,

        var dst_name: String,
        var dst_phone: String,
        val dst_home_phone: String?,
        val dst_country_code: String,
        var dst_country_name: String,

        var dst_province_code: String,
        var dst_province_name: String,
        var dst_city_code: String,
        var dst_city_name: String,
        var dst_district_code: String,
        var dst_district_name: String,

        var dst_detail_address: String,
        var dst_postal_code: String,
        var state: Int,
        var state_text: String,
        var weight: Int,
        var length: Int?,
        var height: Int?,
        var width: Int?,

        var insured: Boolean,
        var insure_declare_value: Int,
        val cod_enabled: Boolean,
        val cod_amount: Int,
        val total_amount: Int,
        val handover_thailandpost_enabled: Boolean,
        val bar_code: String,
        val remark: String?,
        val sub_channel_category: Int?,
        val freight_insure_enabled: Boolean,
        val insure_amount: Int?
): Serializable
