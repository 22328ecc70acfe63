/*
 * Holds one warehouse record: address parts as code and name pairs, coordinates, store links and
 * contact details, as an immutable value.
 */
package com.velmebex.express.amazon.login.data.model

/**
 * Fields typed Any have no declared shape, so callers must check or cast them before use.
 */
data class KaDefaultWarehouse(
    val city_code: String,
    val city_name: String,
    val country_code: String,
    val country_name: String,
    val detail_address: String,
    val district_code: String,
    val district_name: String,
    val id: String,
    val ka_id: String,
    val ka_info_id: String,
    val lat: Any,
    val lng: Any,
    val name: String,
    val ntc_enabled: Any,
    val opened: Any,
    val phone: String,
    val postal_code: String,
    val province_code: String,
    val province_name: String,
    val src_name: String,
    val store_id: Any,
    val store_manager_email: Any,
    val store_manager_id: Any,
    val store_name: Any,
    val warehouse_no: String
)
