/*
 * Serializable bundle of integer amounts and a category code; total_amount is stored as passed,
 * not computed from the other fields here.
 */
package com.velmebex.express.task

import java.io.Serializable

data class RejectAmountData(
    val total_amount: Int,
    val parcel_amount_before: Int,
    val material_amount: Int,
    val cod_poundage_amount: Int,
    val coupon_deduction_amount: Int,
    val receivable_type_category: Int,
    val freight_insure_amount: Int,
    val insure_amount: Int
) : Serializable
