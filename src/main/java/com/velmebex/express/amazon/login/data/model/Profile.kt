/*
 * Holds a merchant account's profile: identifiers, settlement data, feature switches and parcel
 * size and weight limits. Only the four dimension limits are var, so they alone can be reassigned
 * after construction.
 */
package com.velmebex.express.amazon.login.data.model

/**
 * As a data class, equality and copy() cover every field listed here. The material switch and the
 * dimension limits are nullable, while the default addresses are typed Any.
 */
data class Profile(
    val material_switch: Boolean?,//物料菜单开关
    val authentication_type: Int,
    val beneficiary_enabled: Boolean,
    val client_grade: Int,
    val cod_enabled: Boolean,
    val cp_tag_num: Int,
    val dst_default_address: Any,
    val id: String,
    val ka_self_id: String,//商户id
    val ka_default_warehouse: KaDefaultWarehouse,
    val ka_id: String,
    val ka_name: String,//商户名
    val mobile: String,//登录手机号
    val name: String,
    val otp_id: Int,
    val otp_token: String,
    val primary_account: Boolean,
    val restricted: Boolean,
    val settlement_category: Int,
    val settlement_category_text: String,
    val src_default_address: Any,
    var max_length: Long?,
    var max_width: Long?,
    var max_height: Long?,
    var max_sum_of_lwh: Long?,
    val account_name: String,
    val max_weight: Long,
    val bulky_enable: Boolean,
    val cod_enable: Boolean,
    val opd_insure_enable: Boolean,//OPD包裹投保功能
    val insured: Boolean,//当前开启状态
    val freight_insure_enable: Boolean,//运费包裹投保功能
    val speed_enabled: Boolean,//时效开关
    val fruit_product_enable: Boolean,//是否可以寄水果
    val happy_return_enable: Boolean,//开启欢乐退
    val fruit_rule:FruitRule
)
