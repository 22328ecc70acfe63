/*
 * City level of the address tree, linked to its province and country by code and holding its
 * districts.
 */
package com.velmebex.express.configuration.data

import java.io.Serializable

data class CityItemData(
    val province_code:String,
    val country_code: String,
    override val code: String,
    override val name: String,
    val districts: List<DistrictData>,
): AddressItemData(), Serializable
