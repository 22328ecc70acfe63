/*
 * Holds one return shipment's record: a return receipt number, exchange parcel number, express
 * category, and sender and recipient contacts with addresses split into codes and names. Being
 * Serializable lets the whole record travel as one object.
 */
package com.velmebex.express.task

import java.io.Serializable

/**
 * return_receipt_no and dst_home_phone may be null. delivery_pno is the only field with a default,
 * so callers may leave it out. Equality and copy cover every field.
 */
data class TransferReturnData(
        val return_receipt_no: String?,
        val exchange_pno: String,
        val express_category: Int, //快件种类
        val src_name: String,
        val src_phone: String,
        val src_country_code: String,  // 国家代码
        var src_country_name: String, //始发地国家名
        var src_province_code: String, //省代码
        var src_province_name: String,
        var src_city_code: String,
        var src_city_name: String,
        var src_district_code: String, //区代码
        var src_district_name: String,
        var src_detail_address: String, //详细地址
        var src_postal_code: String, //始发地邮编
        var dst_name: String,
        var dst_phone: String,
        val dst_home_phone: String?,
        val dst_country_code: String, // 目的地国家代码
        var dst_country_name: String, //目的地国家名

        var dst_province_code: String,
        var dst_province_name: String,
        var dst_city_code: String,
        var dst_city_name: String,
        var dst_district_code: String, //区代码
        var dst_district_name: String,
        var dst_detail_address: String, //详细地址
        var dst_postal_code: String, //目的地邮编
        var delivery_pno: String = ""
) : Serializable
