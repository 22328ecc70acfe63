/*
 * Serializable province with a country code and a mutable city list; code and name override
 * AddressItemData.
 */
package com.velmebex.express.configuration.data

import java.io.Serializable

data class ProvinceItemData(
    val country_code: String,
    val cities: MutableList<CityItemData>,
    override val code: String,
    override val name: String
) : AddressItemData(), Serializable
