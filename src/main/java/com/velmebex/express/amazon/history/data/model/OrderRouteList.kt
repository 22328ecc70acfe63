/*
 * Holds one immutable routing record of an order, covering the operator, the store, a state code
 * with its text, and the route time.
 */
package com.velmebex.express.amazon.history.data.model

data class OrderRouteList(
    val id: String,
    val message: String,
    val operator_id: String,
    val operator_name: String,
    val operator_type: Int,
    val order_id: String,
    val remark: String,
    val route_action: String,
    val routed_at: Double,
    val state: Int,
    val state_text: String,
    val store_name: String
)
