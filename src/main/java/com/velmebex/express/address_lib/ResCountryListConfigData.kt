/*
 * Country record with its phone code and nested list of provinces.
 */
package com.velmebex.express.address_lib

data class ResCountryListConfigData(
    val code: String,
    val name: String,
    val phone_code: String,
    val provinces: List<ResProvinceItemData>
)
