/*
 * Holds the itemised amounts and flags of a confirmed order in one value.
 */
package com.velmebex.express.amazon.prefill.data.model

/**
 * Only the six Long amounts and opd_insure_amount have no defaults, so callers must pass them;
 * opd_insure_amount is also the only var field.
 */
data class ConfirmOrder(
    val cod_amount: Long,
    val cod_poundage_amount: Long,
    val insure_amount: Long,
    val freight_insure_amount: Long,
    val parcel_amount: Long,
    val total_amount: Long,
    val upcountry: Boolean = false,
    val upcountry_amount: Int = 0,
    val speed_amount: Int = 0,
    val material_amount: Int = 0,
    val coupon_amount: Int = 0,
    var opd_insure_amount: Int,
    val note: String? = null,
    val vat_cod_poundage_amount: Long = 0,
    val deductions_amount: Long = 0,
    val happy_return_amount: Long = 0,
    val region_surcharge_category: Int = 0
)
