/*
 * Holds one record with a source name and phone, counts, a timestamp, a flag and an optional
 * address split into country, province, city, district, postal code and detail.
 */
package com.velmebex.express.amazon.prefill.data.model

import java.io.Serializable

/**
 * Serializable lets instances pass through Java object serialization; the address fields may be
 * null, while the other fields are required.
 */
data class Items(
    val id: String,
    val src_name: String,
    val src_phone: String,
    val total_number: Long,
    val created_at: Double,
    val cp_country_code: String?,
    val cp_country_name: String?,
    val cp_province_code: String?,
    val cp_province_name: String?,
    val cp_city_code: String?,
    val cp_city_name: String?,
    val cp_district_code: String?,
    val cp_district_name: String?,
    val cp_postal_code: String?,
    val cp_detail_address: String?,
    val unfinished_sum: Int,
    val lazada_buyer_order: Boolean
) : Serializable
