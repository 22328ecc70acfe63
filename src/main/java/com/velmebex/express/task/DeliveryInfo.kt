/*
 * Carries one parcel's delivery details as plain data: parcel numbers, settlement and COD amounts,
 * destination and payment flags.
 */
package com.velmebex.express.task

/**
 * Only qr_code_payment_flag, exchange_enabled and receipt_pickup_enabled are var and can change
 * after construction; delivery_category and the last two may be null.
 */
data class DeliveryInfo(
        val pno: String,                        //快件单号
        val recent_pno: String,
        val pno_display: String,                //快件单号显示用
        val store_total_amount: Int,            //商家总金额
        val settlement_type: Int,               //结算类型
        val settlement_type_text: String,       //结算类型文案
        val settlement_category: Int,           //结算类型
        val settlement_category_text: String,   //结算类型文案
        val cod_enabled: Boolean,
        val cod_amount: Int,                    //COD金额
        val dst_name: String,                   //目的地
        var qr_code_payment_flag: Boolean,                     //是否支持使用二维码支付，true 支持   false  不支持
        val delivery_category: Int?,
        var exchange_enabled: Boolean?,
        var receipt_pickup_enabled: Boolean?
)
