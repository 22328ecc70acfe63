package com.velmebex.express.amazon.history.data.model

import java.io.Serializable

/**
 * 历史详情列表
 *
 * @property article_category 物品类型code
 * @property article_category_text 物品类型
 * @property dst_city_code 城市编码
 * @property dst_city_name 城市名称
 * @property dst_detail_address 收货详细地址
 * @property dst_district_code 区编码
 * @property dst_district_name 区名称
 * @property dst_home_phone 收货人家庭电话
 * @property dst_name 收货人名称
 * @property dst_phone 收货人手机
 * @property dst_postal_code 收货邮编
 * @property dst_province_code 省编码
 * @property dst_province_name 省名称
 * @property height 高
 * @property id 订单号
 * @property length 长
 * @property pno 运单号
 * @property state_text 状态
 * @property total_amount 代收货款
 * @property weight 重量
 * @property width 宽
 */
data class OrderInfoList(
    val article_category: Int,
    val article_category_text: String,
    val dst_city_code: String,
    val dst_city_name: String,
    val dst_country_code: String,
    val dst_country_name: String,
    val dst_detail_address: String,
    val dst_district_code: String,
    val dst_district_name: String,
    val dst_home_phone: String,
    val dst_name: String,
    val dst_phone: String,
    val dst_postal_code: String,
    val dst_province_code: String,
    val dst_province_name: String,
    val height: Int,
    val id: String,
    val length: Int,
    val pno: String,
    val state: Int,
    val state_text: String,
    val total_amount: Long,
    val weight: Int,
    val width: Int,
    val batch_no: String,
    val cancel_enabled: Boolean
): Serializable
