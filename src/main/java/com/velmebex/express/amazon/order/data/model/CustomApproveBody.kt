/*
 * Carries approval request fields; only credentials_num and client_id have defaults, and client_id
 * alone can be reassigned.
 */
package com.velmebex.express.amazon.order.data.model

data class CustomApproveBody(
    val nationality_category: Int,
    val image_list: List<String>?,
    val credentials_num: String? = "",
    val customer_type_category: Int?,
    val mobile: String?,
    val credentials_category: Int,
    var client_id: String? = null
)
