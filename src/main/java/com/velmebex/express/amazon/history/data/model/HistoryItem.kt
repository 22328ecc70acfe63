/*
 * One row of a HistoryOrderList page. It holds cp_ address fields as code and name pairs, src_name
 * and src_phone, Double timestamps, a numeric state, and counts total_number, confirm_number and
 * finished_sum.
 */
package com.velmebex.express.amazon.history.data.model

data class HistoryItem(
    val cp_city_code: String,
    val cp_city_name: String,
    val cp_country_code: String,
    val cp_country_name: String,
    val cp_detail_address: String,
    val cp_district_code: String,
    val cp_district_name: String,
    val cp_postal_code: String,
    val cp_province_code: String,
    val cp_province_name: String,
    val created_at: Double,
    val finished_at: Double,
    val id: String,
    val state: Int,
    val src_name: String,
    val src_phone: String,
    val total_number: Int,
    val confirm_number: Int,
    val batch_no:String,
    val finished_sum:Int
)
