/*
 * Carries signer details and two nullable image keys; the last three properties are mutable and
 * default to 1, false and 0L, so callers may omit them.
 */
package com.velmebex.express.task

data class DeliveryConfirmRequestBody(
    val signer_category: Int,
    val signer_content: String,
    val sign_image_key: String?,
    val other_image_key: String?,
    var payment_category: Int = 1,
    var continue_payment_flag: Boolean = false,
    var call_duration: Long = 0L
)
