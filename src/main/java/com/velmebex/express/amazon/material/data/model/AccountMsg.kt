/*
 * Sender account returned by the client info lookup, with a display label chosen by
 * customerTypeCategory.
 */
package com.velmebex.express.amazon.material.data.model

import java.io.Serializable

data class AccountMsg(
    val customerTypeCategory: Int,
    val id: String,
    val mobile: String,
    val name: String,
    val customerTypeCategoryName: String
) : Serializable {
    // Display label depends on the customer category
    fun getTypeName() = when (customerTypeCategory) {
        // Categories 2 and 3 render as id(name), category 1 as mobile(categoryName), any other as
        // mobile.
        2, 3 -> {
            "$id($name)"
        }
        1 -> {
            "$mobile($customerTypeCategoryName)"
        }
        else -> mobile
    }
}
