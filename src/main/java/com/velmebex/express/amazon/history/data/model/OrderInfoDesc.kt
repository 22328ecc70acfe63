/*
 * Holds one order's details as a single immutable value: sender and recipient address parts, each
 * area given as a code plus a name, along with parcel size and weight, category codes paired with
 * their text, fee amounts and yes/no flags. The amounts are split between Long and Int fields, so
 * sums that mix them widen to Long. src_lat and src_lng are typed Any, so readers must check their
 * runtime type before using them as numbers.
 */
package com.velmebex.express.amazon.history.data.model

/**
 * As a data class it gets equals, hashCode, copy and toString built from every constructor
 * property. label_keyword is the only nullable property and the only one with a default, so every
 * other argument must be supplied when building an instance.
 */
data class OrderInfoDesc(

    val article_category: Int,
    val article_category_text: String,

    //COD价格
    val cod_amount: Long,

    //是否为COD，是否开启COD
    val cod_enabled: Boolean,

    val cod_poundage_amount: Long,
    val dst_city_code: String,
    val dst_city_name: String,
    val dst_country_code: String,
    val dst_country_name: String,

    //目的地，收件人地址
    val dst_detail_address: String,
    val dst_district_code: String,
    val dst_district_name: String,
    val dst_home_phone: String,

    //目的地，收件人姓名
    val dst_name: String,

    //目的地，收件人电话
    val dst_phone: String,

    //邮编
    val dst_postal_code: String,
    val dst_province_code: String,
    val dst_province_name: String,
    val express_category: Int,
    val express_category_text: String,

    //运费保费
    val freight_insure_amount: Long,
    val freight_insure_enabled: Boolean,

    //高
    val height: Int,
    val id: String,

    //保价(保费)
    val insure_amount: Long,

    //声明价值。
    //申报货值
    val insure_declare_value: Int,

    //是否保价
    val insured: Boolean,

    //长度
    val length: Int,
    val order_batch_id: String,

    //订单金额
    val parcel_amount: Long,

    //是否走线路
    val parcel_route_enabled: Boolean,
    val pno: String,
    val remark: String,
    val settlement_category: Int,
    val settlement_category_text: String,

    //寄件员，发件人
    val src_city_code: String,
    val src_city_name: String,
    val src_country_code: String,
    val src_country_name: String,
    val src_detail_address: String,
    val src_district_code: String,
    val src_district_name: String,
    val src_lat: Any,
    val src_lng: Any,

    //寄件员，发件人信息
    val src_name: String,

    //寄件员，联系方式
    val src_phone: String,
    val src_postal_code: String,
    val src_province_code: String,
    val src_province_name: String,
    val state: Int,
    val state_text: String,

    //订单总额
    val total_amount: Long,

    //重量
    val weight: Int,

    //宽度
    val width: Int,

    //上门订单
    val upcountry: Boolean,

    //上门费用
    val upcountry_amount: Int,

    //是否可取消
    val cancel_enabled: Boolean,

    //加急费用
    val speed_amount: Int,

    //耗材费用
    val material_amount: Int,

    //优惠券金额
    val coupon_amount: Int,

    val opd_insure_amount: Int,
    val label_keyword: String? = null,
    //退货金额
    val happy_return_amount: Long,
    val region_surcharge_category: Int//偏远类型

)
