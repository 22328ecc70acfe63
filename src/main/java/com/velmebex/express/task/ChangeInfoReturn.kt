/*
 * Carries one parcel's sender block and recipient block of contact and address fields, each region
 * given as a code plus a name, along with category values and two parcel numbers.
 */
package com.velmebex.express.task

import java.io.Serializable

/**
 * Serializable lets instances pass through Java serialization. Most address fields are var and can
 * be reassigned after construction. Only out_trade_no and dst_home_phone accept null, and
 * delivery_pno is empty when omitted.
 */
data class ChangeInfoReturn(
        val out_trade_no: String?,
        //包裹号
        val exchange_pno: String,
        val express_category: Int,

        val src_name: String,
        val src_phone: String,
        val src_country_code: String,
        var src_country_name: String,
        var src_province_code: String,
        var src_province_name: String,
        var src_city_code: String,
        var src_city_name: String,
        var src_district_code: String,
        var src_district_name:String,
        var src_detail_address: String,
        var src_postal_code: String,

        var dst_name: String,
        var dst_phone: String,
        val dst_home_phone: String?,
        val dst_country_code: String,
        var dst_country_name: String,
        var dst_province_code: String,
        var dst_province_name: String,
        var dst_city_code: String,
        var dst_city_name: String,
        var dst_district_code: String,
        var dst_district_name: String,
        var dst_detail_address: String,
        var dst_postal_code: String,

        val article_category_text: String,
        val article_category: Int,
        var delivery_pno:String=""
) :Serializable
