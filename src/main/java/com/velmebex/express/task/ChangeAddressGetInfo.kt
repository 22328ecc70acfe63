/*
 * Holds the source and destination contact and address fields, plus print and status values, as a
 * data carrier with no logic of its own.
 */
package com.velmebex.express.task

/**
 * Names, phones, region, detail and postal fields are var and can be edited in place; identifiers,
 * country codes, home phone, print values and status are fixed. id and dst_district_default may be
 * omitted.
 */
data class ChangeAddressGetInfo(
    val pno: String?,
    val pkg_code: String?,
    val recent_pno: String?,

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

    val printing_count: Int,
    val print_enabled: Boolean,
    val status: Int,

    val id: String = "",
    val dst_district_default: Boolean = false
)
