/*
 * Holds nullable source and destination province, city, district and postal codes together with
 * cp_sub_client_id in one value.
 */
package com.velmebex.express.amazon.prefill.data.model

data class SlaInfoAreaBody(
    val cp_sub_client_id: String?,
    val src_province_code: String?,
    val src_city_code: String?,
    val src_district_code: String?,
    val src_postal_code: String?,
    val dst_province_code: String?,
    val dst_city_code: String?,
    val dst_district_code: String?,
    val dst_postal_code: String?
)
