/*
 * Pairs an overall order count with a list of order summary rows.
 */
package com.velmebex.express.amazon.material.data.model

data class MaterialOrder(
    val totalCount: Int,
    val items: List<MaterialOrderList>
)
