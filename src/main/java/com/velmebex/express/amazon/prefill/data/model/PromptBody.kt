/*
 * Carries paired source and destination area codes, a sub-client id and an article category, all
 * nullable, plus a required non-null list of prompt types.
 */
package com.velmebex.express.amazon.prefill.data.model

data class PromptBody(
    val cp_sub_client_id: String?,
    val src_province_code: String?,
    val src_city_code: String?,
    val src_district_code: String?,
    val src_postal_code: String?,
    val dst_province_code: String?,
    val dst_city_code: String?,
    val dst_district_code: String?,
    val dst_postal_code: String?,
    val article_category: Long?,
    val prompt_types: List<String>
)
