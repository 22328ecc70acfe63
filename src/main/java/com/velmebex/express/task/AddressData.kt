/*
 * Holds one postal address with contact phones and region codes and names down to district level,
 * and is Serializable so it works with Java serialization.
 */
package com.velmebex.express.task

import java.io.Serializable

/**
 * from_channel defaults to 4, and request_id and addr_core_id default to null; only the second
 * phone and the district fields may be null.
 */
data class AddressData(
    val name: String,
    var phone: String = "",
    var phone2: String?,
    val country_code: String,
    var province_code: String,
    var province_name: String,
    var city_code: String,
    var city_name: String,
    var district_code: String?,
    var district_name: String?,
    var detail_address: String,
    var postal_code: String,
    val from_channel: Int? = 4,
    var request_id: String? = null,
    var addr_core_id: String? = null
) : Serializable
