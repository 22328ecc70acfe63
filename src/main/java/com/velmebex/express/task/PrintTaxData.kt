/*
 * Carries everything needed to print one tax receipt: integer amounts split into pre-tax,
 * after-tax and tax parts per fee group (insurance, or COD fee plus packaging), along with the
 * receipt number, invoice QR URL and customer number. Only the five customer contact fields can be
 * reassigned after construction.
 */
package com.velmebex.express.task

/**
 * The generated equals, hashCode and copy cover every constructor property, including the var
 * customer fields, so changing a customer field after construction changes equality and the hash.
 */
data class PrintTaxData(
        val cod_poundage_amount: Int,
        val freight_insure_amount: Int,
        val insure_amount: Int,
        val material_amount: Int,
        val receipt_amount: Int,
        val receipt_no: String,
        val ticket_pickup_id: Int,
        val vat_after_total_amount: Int,
        val vat_cod_poundage_amount: Int,
        val vat_pre_total_amount: Int,
        val vat_total_amount: Int,
        val vat_receipt_amount: Int,

        //增值稅銷項金額明細
        val vat_material_amount: Int,//包材費
        val vat_freight_insure_amount: Int,//運費保險費
        val vat_insure_amount: Int,//保險費所對應之稅額

        val receivable_amount: Int, //應收金額
        val total_amount: Int,//收據總金額
        val qr_url: String,//統一發票QRcode
        val customer_no: String,//客戶編號

        //隨時可能改變的字段
        var customer_name: String,
        var customer_addr: String,
        var tax_id: String,
        var tel: String,
        var email: String,

        //保險費 前稅額
        val vat_insure_pre_total_amount:Int,
        //保險費 後稅額
        val vat_insure_after_total_amount:Int,
        //COD手續費&包材費 前稅額
        val vat_mater_and_cod_pre_total_amount:Int,
        //COD手續費&包材費 後稅額
        val vat_mater_and_cod_after_total_amount:Int,

        //保險費對應之稅額
        val vat_insure_total_amount:Int,
        //COD手續費&包材費 對應之稅額
        val vat_mater_and_cod_total_amount:Int,


        )
