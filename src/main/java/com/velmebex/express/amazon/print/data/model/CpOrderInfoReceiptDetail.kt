/*
 * Holds charging size and weight, COD settings, destination name and the parcel, material and
 * total amounts for one pno.
 */
package com.velmebex.express.amazon.print.data.model

data class CpOrderInfoReceiptDetail(
    val charging_size: Int,
    val charging_weight: Int,
    val cod_amount: Int,
    val cod_enabled: Boolean,
    val dst_name: String,
    val parcel_amount: Long,
    val happy_return_amount: Long,
    val pno: String,
    val total_material_amount: Int,
    val total_amount: Long,
    val price_policy: Int
)
