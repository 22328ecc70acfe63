/*
 * Holds an order's batch id, id and pno as three non-null strings.
 */
package com.velmebex.express.amazon.order.data.model

data class OrderResponse(
    val order_batch_id: String,
    val id: String,
    val pno: String
)
