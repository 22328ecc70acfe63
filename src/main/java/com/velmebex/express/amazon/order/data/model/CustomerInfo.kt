/*
 * Holds one customer's profile: grade, discount, cash-on-delivery, address, pricing, insurance and
 * approval data, plus package size and weight caps. It is Serializable and implements
 * ShippingLimits, whose getters return the stored caps, with defaults substituted when a stored
 * cap is not positive.
 */
package com.velmebex.express.amazon.order.data.model

import app.limits.ShippingLimits
import java.io.Serializable

/**
 * Parameters without defaults, including approve_state, realApproveState, the speed_* fields and
 * beneficiary_enabled, must be passed at construction. The var fields, including the five caps,
 * can be reassigned later, so the getters read whatever value is current when called.
 */
data class CustomerInfo(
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
    val use_self_price: Boolean,
    val customer_type_category: Int? = null,
    var discount_limit_rule: String? = null,
    var trusted_enabled: Boolean = false,
    var insure_rate: Int? = 0,
    var insure_category: Int? = 0,
    var exclude_upcountry_enabled: Boolean? = null,
    var max_length: Long = 150,
    var max_width: Long = 150,
    var max_height: Long = 150,
    var max_sum_of_lwh: Long = 280,
    var max_weight: Long = 50000,
    var customer_type_category_text: String? = null,
    var settlement_category: Int? = null,
    val agent_enabled: Boolean? = null,
    val speed_enabled: Boolean = false,
    val speed_note: String? = null,
    val approve_state: Int,
    val realApproveState: Int,
    val settlement_category_text: String? = null,
    val speed_client_grade: Int,
    val speed_price_rule: String,
    val speed_discount_rate: Int,
    val restricted: Boolean = false,
    val client_type_category: Int? = null,
    var insure_minimum: Long? = null,
    var insure_declare_maximum: Long? = null,
    var can_freight_insure_enabled: Boolean? = null,
    var has_pickup_identity_authentication: Boolean,
    var pickup_approve_record_id: String? = null,
    var diff_store_weight_limit: Boolean? = null,
    var special_customer_type: Int?,
    var beneficiary_enabled: Boolean
) : Serializable, ShippingLimits {
    // Non-positive limits fall back to the default values.
    override fun maxLength() = if (max_length <= 0) 150L else max_length

    // For example, max_width 0 or -5 yields 150, while 200 is returned unchanged; there is no
    // upper clamp.
    override fun maxWidth() = if (max_width <= 0) 150L else max_width

    override fun maxHeight() = if (max_height <= 0) 150L else max_height

    // The sum cap stands apart from the per-side caps: with defaults, 150+150+150 is 450, which is
    // above 280.
    override fun maxSumOfLWH() = if (max_sum_of_lwh <= 0) 280L else max_sum_of_lwh

    // A stored -1 yields 50000, but any positive value, however large, is returned unchanged.
    override fun maxWeight() = if (max_weight <= 0) 50000L else max_weight

}
