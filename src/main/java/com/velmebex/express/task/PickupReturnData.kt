/*
 * Immutable summary of a pickup's parcel count, weight and fee breakdown, Serializable so the
 * whole record can go through Java serialization.
 */
package com.velmebex.express.task

import java.io.Serializable

/**
 * Only upcountry has a default (false); every other field must be passed.
 */
data class PickupReturnData(
        val parcel_number:Int,
        val total_weight:Int,
        val total_amount:Int,//待支付运费
        val deductions_amount:Int,//优惠总金额
        val deducted_total_amount:Int,//减免后金额
        val parcel_info:ParcelData,
        val coupon_use_amount:Int,//优惠金额
        val receivable_amount:Int,//应收金额
        val upcountry: Boolean = false,//是否上长途
        val upcountry_amount:Int,//上长途费用
        val vat_cod_poundage_amount:Int,//代收手续费
        val ticket_pickup_id:Int//揽件单id
        ):Serializable{
}
