/*
 * District level of the address tree, linked upward by province, country and city codes, holding
 * its postal codes as strings.
 */
package com.velmebex.express.configuration.data

import java.io.Serializable

data class DistrictData(
    val province_code: String,
    val country_code:String,
    val city_code:String,
    override val code: String,
    override val name: String,
    val postal_codes: List<String>

) : AddressItemData(), Serializable
