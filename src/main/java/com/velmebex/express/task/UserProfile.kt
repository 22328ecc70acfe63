/*
 * Holds a client's account, pricing, cash-on-delivery, address and parcel-size settings as one
 * serializable value, and exposes its size caps through the ShippingLimits interface. The
 * dimension getters read the mutable max_* fields and substitute a fixed default whenever a stored
 * cap is zero or negative, so callers receive a positive limit.
 */
package com.velmebex.express.task

import app.limits.ShippingLimits
import java.io.Serializable

/**
 * The size-field defaults equal the getters' fallbacks, so an omitted value and a non-positive
 * stored value give the same limit.
 */
data class UserProfile(
    val client_id: String,
    val client_grade: Int,
    val client_grade_text: String,
    val discount_rate: Int,
    val cod_enabled: Boolean,
    val cod_poundage_rate: Int,
    val cod_poundage_minimum: Int,
    val province_code: String?,
    val province_name: String?,
    val city_code: String?,
    val city_name: String?,
    val district_code: String?,
    val district_name: String?,
    val detail_address: String?,
    val postal_code: String?,
    val name: String?,
    val major_mobile: String,
    val price_strategy: String,
    val price_rule: String?,
    val weighing_category: Int?,
    val cod_settlement_category: Int?,
    val cod_uniform_amount: Int?,
    val use_self_price: Boolean, // 客户是否使用自定义价格
    val customer_type_category: Int? = null,
    var discount_limit_rule: String? = null,
    var trusted_enabled: Boolean = false, // 是否启用可靠包裹功能
    var insure_rate: Int? = 0,
    var insure_category: Int? = 0,
    var exclude_upcountry_enabled: Boolean? = null, // 是否剔除偏远地区
    var max_length: Long = 150,
    var max_width: Long = 150,
    var max_height: Long = 150,
    var max_sum_of_lwh: Long = 280,
    var customer_type_category_text: String? = null,
    var settlement_category: Int? = null,
    val agent_enabled: Boolean? = null,
    val speed_enabled: Boolean = false, // 急派权限
    val speed_note: String? = null, // 急派功能介绍
    val approve_state: Int, // 审核状态
    val settlement_category_text: String? = null,
    val speed_client_grade: Int,
    val speed_price_rule: String,
    val speed_discount_rate: Int,
    val restricted: Boolean = false,
    val client_type_category: Int? = null, // 商家类别
) : Serializable, ShippingLimits {
    override fun maxWeight(): Long {
        TODO("Not yet implemented")
    }

    // A stored height of 0 or -5 yields 150, while a positive value such as 90 is returned
    // unchanged.
    override fun maxHeight(): Long {
        return if (max_height <= 0) 150 else max_height
    }

    override fun maxLength(): Long {
        return if (max_length <= 0) 150 else max_length
    }

    // The sum falls back to 280 rather than 3 × 150, so three sides each at their 150 default (450
    // total) still exceed it.
    override fun maxSumOfLWH(): Long {
        return if (max_sum_of_lwh <= 0) 280 else max_sum_of_lwh
    }

    // Width is checked on its own, so a non-positive width becomes 150 even when the other sides
    // are set.
    override fun maxWidth(): Long {
        return if (max_width <= 0) 150 else max_width
    }
}
