/*
 * Holds one district's codes, name, parent city, province and country codes, postal codes and
 * opened flag.
 */
package com.velmebex.express.address_lib

data class ResDistrictItemData(
    val code: String,
    val name: String,
    val city_code: String,
    val province_code: String,
    val country_code: String,
    val postal_codes: List<Int>,
    val opened: Boolean
)
