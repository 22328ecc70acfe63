/*
 * Carries a material order receipt; receiptName chooses its customer label by category.
 */
package com.velmebex.express.amazon.print.data.model

data class MaterialReceipt(
    val clientId: String,
    val createdAt: Any,
    val customerTypeCategory: Int,
    val customerTypeCategoryText: String,
    val id: Int,
    val mobile: String,
    val clientName: String,
    val orderDetailList: List<PrintMaterialOrderDetail>,
    val state: Int,
    val totalAddedTax: Int,
    val totalNum: Int,
    val totalPrice: Int,
    val totalTaxPrice: Int,
    val updatedAt: Any
) {
    fun receiptName(): String {
        // Category 1 with mobile "0812" and text "VIP" gives "0812(VIP)". Category 2 combines
        // clientId and clientName, and 0 or any unknown value falls back to the mobile alone.
        return when (customerTypeCategory) {
            0 -> {
                mobile
            }
            1 -> {
                "$mobile($customerTypeCategoryText)"
            }
            2 -> {
                "$clientId($clientName)"
            }
            else -> {
                mobile
            }
        }
    }
}
