/*
 * Holds one pickup's details as a serializable value: parcel counts, weight, money amounts, two
 * optional notes and a state code, plus lists of collected, uncollected and cancelled parcels.
 */
package com.velmebex.express.task

import java.io.Serializable

/**
 * The last three properties have defaults, so callers may leave them out; of the parcel lists,
 * only cancel_parcels may be null.
 */
data class PickupDetailData(
    var id: Int?,
    var collected_parcel_number: Int,
    var not_collected_parcel_number: Int,
    var parcel_number: Int,
    var total_weight: Int,
    var total_amount: Int,
    var coupon_use_amount: Int,
    var deductions_amount: Int,
    var deducted_total_amount: Int,
    var receivable_amount: Int,
    val profile_info: UserProfile?,
    val not_collected_parcels: ArrayList<UnPickupParcel>,
    var collected_parcels: ArrayList<ParcelData>,
    var state: Int,
    var cancel_parcel_number: Int,
    var cancel_parcels: ArrayList<ParcelData>?,
    val ticket_detail_note: String?,
    val ticket_charging_note: String?,

    var vat_cod_poundage_amount : Int = 0,
    //揽收单id
    var ticket_pickup_id:Int?=null,

    /**
     * lazada查询未完成订单是否可用
     */
    var lazada_query_unfinished_order_enabled: Boolean = false,

): Serializable
