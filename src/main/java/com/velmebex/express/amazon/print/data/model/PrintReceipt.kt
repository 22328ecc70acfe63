/*
 * Holds the data needed to print one receipt: customer and sender contact fields, a QR URL, a list
 * of per-order detail rows, and many integer amounts split into pre-VAT, VAT and post-VAT parts
 * for freight, insurance, COD, material and deductions.
 */
package com.velmebex.express.amazon.print.data.model

/**
 * Every amount is an Int. Only email, tax_id and tel are nullable, so they are the only fields
 * that need null checks. As a data class, equality and copy cover every property, including the
 * detail list.
 */
data class PrintReceipt(
    val cod_poundage_amount: Int,
    val cp_order_info_receipt_details: List<CpOrderInfoReceiptDetail>,
    val customer_addr: String,
    val customer_name: String,
    val customer_no: String,
    val email: String?,
    val freight_insure_amount: Int,
    val insure_amount: Int,
    val qr_url: String,
    val receipt_amount: Int,
    val receipt_no: String,
    val receivable_amount: Int,
    val tax_id: String?,
    val tel: String?,
    val total_amount: Int,
    val vat_after_total_amount: Int,
    val vat_mater_and_cod_total_amount: Int,
    val vat_cod_after_total_amount: Int,
    val vat_cod_poundage_amount: Int,
    val vat_cod_pre_total_amount: Int,
    val vat_freight_insure_amount: Int,
    val vat_insure_after_total_amount: Int,
    val vat_insure_amount: Int,
    val vat_insure_pre_total_amount: Int,
    val vat_insure_total_amount: Int,
    val vat_pre_total_amount: Int,
    val vat_receipt_amount: Int,
    val vat_total_amount: Int,
    val vat_material_amount: Int,
    val vat_pre_cod_material_amount: Int,
    val vat_cod_material_amount: Int,
    val vat_after_cod_material_amount: Int,
    val material_amount: Int,
    val deductions_amount: Int,
    val src_name: String,
    val src_phone: String,
    val opd_insure_amount: Int,
    val vat_opd_insure_amount: Int
)
