/*
 * Holds one province's code, name, country code and its nested list of cities.
 */
package com.velmebex.express.address_lib

data class ResProvinceItemData(
    val code: String,
    val name: String,
    val country_code: String,
    val cities: List<ResCityItemData>
)
