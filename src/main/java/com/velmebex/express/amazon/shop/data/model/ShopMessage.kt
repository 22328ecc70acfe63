/*
 * Holds the shop profile returned by the address endpoint, covering contact details, region codes
 * and names, identifiers and a QR code link; Serializable lets it be passed in an Intent or
 * Bundle.
 */
package com.velmebex.express.amazon.shop.data.model

import java.io.Serializable

data class ShopMessage(
    val city_code: String,
    val city_name: String,
    val country_code: String,
    val country_name: String,
    val customer_type_category: Int,
    val detail_address: String,
    val district_code: String,
    val district_name: String,
    val email: String,
    val ka_info_id: String,
    val ka_self_id: String,
    val ka_profile_id: String,
    val manager_name: String,
    val manager_phone: String,
    val name: String,
    val postal_code: String,
    val province_code: String,
    val province_name: String,
    val qr_code_link: String,
    val modify_enable: Boolean
): Serializable
