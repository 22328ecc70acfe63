/*
 * Carries QR payment data as a Serializable value; pno is its only mutable field and defaults to
 * an empty string.
 */
package com.velmebex.express.task

import java.io.Serializable

data class QrInfoData(
    val reference_no: String,
    val qrcode: String,
    val result_code: String?,
    val gbp_reference_no: String?,
    var pno: String = "",
    val scb_biller_id: String,
    val payment_bank_scb_list: List<BankBean>,
) : Serializable
