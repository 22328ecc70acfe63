/*
 * Wraps just an order id, the same field QrInfo also carries.
 */
package com.velmebex.express.amazon.material.data.model

data class QrInfoBody(
    val orderId: String,
)
