/*
 * Holds one address record as an immutable value, with every field kept as a plain string,
 * including the codes and the count.
 */
package com.velmebex.express.amazon.address.data.model

import java.io.Serializable

/**
 * Because every field is a String, Java serialization of instances works through Serializable.
 */
data class HisAddressData(
    val addr_crc32: String,
    val city_code: String,
    val city_name: String,
    val country_code: String,
    val country_name: String,
    val detail_address: String,
    val district_code: String,
    val district_name: String,
    val name: String,
    val postal_code: String,
    val province_code: String,
    val province_name: String,
    val total_num: String
) : Serializable
