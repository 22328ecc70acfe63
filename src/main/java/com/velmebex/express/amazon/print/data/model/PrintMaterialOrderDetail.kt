/*
 * One packaging-material line of a print order, with material, quantity and integer price and tax
 * totals.
 */
package com.velmebex.express.amazon.print.data.model

data class PrintMaterialOrderDetail(
    val createdAt: Any,
    val id: Int,
    val num: Int,
    val orderId: Int,
    val packagingMaterialName: String,
    val packagingMaterialsId: Int,
    val totalAddedTax: Int,
    val totalPrice: Int,
    val totalTaxPrice: Int,
    val updatedAt: Any
)
