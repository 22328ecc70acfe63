/*
 * Holds one order record as a single data class: its identifiers and state, sender and receiver
 * address parts, parcel weight and dimensions, COD, insurance and fee amounts, and an optional
 * list of item entries. Nothing here computes values, so amounts such as total_amount are stored
 * as given, not derived from the other fees.
 */
package com.velmebex.express.amazon.prefill.data.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Being a data class, equals, hashCode and copy cover all constructor properties, so two records
 * with the same id but a different state are not equal. Only state, client_id, the size fields,
 * the material fields and the opd insurance fields can change after construction. Java
 * serialization also writes order_item_info_list, which needs each CodItemType element to be
 * Serializable; left at its null default, it carries no items.
 */
data class OrderInfoList(
    val id: String,
    var state: Int,
    var client_id: String,
    val state_text: String,
    val order_batch_id: String,
    val pno: String,
    val express_category: Long,
    val express_category_text: String,
    val article_category: Long,
    val article_category_text: String,
    val src_name: String,
    val src_phone: String,
    val src_country_code: String,
    val src_country_name: String,
    val src_province_code: String,
    val src_province_name: String,
    val src_city_code: String,
    val src_city_name: String,
    val src_district_code: String,
    val src_district_name: String,
    val src_detail_address: String,
    val src_postal_code: String,
    val src_lat: String?,
    val src_lng: String?,
    val dst_name: String,
    val dst_phone: String,
    val dst_home_phone: String,
    val dst_country_code: String,
    val dst_country_name: String,
    val dst_province_code: String,
    val dst_province_name: String,
    val dst_city_code: String,
    val dst_city_name: String,
    val dst_district_code: String,
    val dst_district_name: String,
    val dst_detail_address: String,
    val dst_postal_code: String,

    //重量
    var weight: Int,
    var length: Int, //长
    var width: Int,   //宽
    var height: Int, //高


    val cod_enabled: Boolean, //是否开启COD
    val cod_amount: Long, //COD金额
    val cod_poundage_amount: Long, //COD手续费
    val insured: Boolean, //保价 开关
    val insure_declare_value: Long, //物品价值
    val insure_amount: Long, //声明价值保费
    val freight_insure_enabled: Boolean, //保价
    val freight_insure_amount: Long, //保费
    val parcel_amount: Long, //订单金额
    val total_amount: Long, //合计总金额
    val remark: String,
    val upcountry: Boolean, //偏远地区运费
    val upcountry_amount: Int,
    val speed_amount: Int,
    var material_amount: Int, //包材
    val material_category_text: String?, //包材类型
    var material_category: Int?, //包材类型
    var packaging_material_id: Int?, //包材ID
    val coupon_id: String,
    val coupon_amount: Int,

    var opd_insure_enabled: Boolean, //是否绑定保价
    var opd_insure_amount: Int,

    val vat_cod_poundage_amount: Long, //税金cod手续费
    val deductions_amount: Long, //减免金额
    val happy_return_amount: Long,
    val region_surcharge_category: Int,//偏远地区类型

    val order_item_info_list: ArrayList<CodItemType>? = null //商品信息
) : Serializable
