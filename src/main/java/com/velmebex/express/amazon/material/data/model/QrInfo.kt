/*
 * Holds two trade numbers, a QR image string, cur, an order id and an integer payment amount.
 */
package com.velmebex.express.amazon.material.data.model

import java.io.Serializable

data class QrInfo(
    val tradeNo: String,
    val outTradeNo: String,
    val qrImage: String,
    val cur: String,
    val orderId: String,
    val paymentAmount: Int,
) : Serializable
