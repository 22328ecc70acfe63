/*
 * Carries a payment_flag boolean together with a message string.
 */
package com.velmebex.express.amazon.material.data.model

data class PaymentResult(
    val payment_flag: Boolean,
    val message: String,
)
