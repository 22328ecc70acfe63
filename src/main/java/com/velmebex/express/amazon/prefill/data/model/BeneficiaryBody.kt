/*
 * Only client_id and appellation_category are nullable; client_name and identity_num are always
 * required.
 */
package com.velmebex.express.amazon.prefill.data.model

data class BeneficiaryBody(
    val client_id: String?,
    val appellation_category: Long?,
    val client_name: String,
    val identity_num: String,
)
