/*
 * Holds one order with its totals, customer fields and typed detail rows; name() builds a display
 * label from the customer category.
 */
package com.velmebex.express.amazon.material.data.model

import java.io.Serializable

data class MaterialOrderDetail(
    val id: Long,
    val totalNum: Int,
    val totalPrice: Int,
    val totalTaxPrice: Int,
    val totalAddedTax: Int,
    val state: Int,
    val mobile: String,
    val clientId: String,
    val clientName: String,
    val customerTypeCategoryName: String,
    val customerTypeCategory: Int,
    val createAt: Long,
    val orderDetailVOList: List<OrderDetailVO>
) : Serializable {
    /**
     * Chooses the label by customerTypeCategory: 0 or any unlisted value gives mobile alone, 1
     * gives e.g. "5550100(Retail)", 2 or 3 gives clientId with clientName.
     */
    fun name(): String {
        return when (customerTypeCategory) {
            0 -> mobile
            1 -> {
                "$mobile($customerTypeCategoryName)"
            }
            2, 3 -> {
                "$clientId($clientName)"
            }
            else -> {
                mobile
            }
        }
    }
}
