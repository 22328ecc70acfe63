/*
 * Summary row for an order; many fields are typed Any, so they need casts before use.
 */
package com.velmebex.express.amazon.material.data.model

data class MaterialOrderList(
    val clientId: Any,
    val clientName: Any,
    val createAt: Long,
    val customerTypeCategory: Any,
    val id: Long,
    val kaInfoId: Any,
    val kaProfileId: Any,
    val mobile: Any,
    val orderDetailVOList: Any,
    val state: Int,
    val totalAddedTax: Int,
    val totalNum: Int,
    val totalPrice: Int,
    val totalTaxPrice: Int
)
