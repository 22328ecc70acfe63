/*
 * Holds one parcel delivery task as a Serializable data class: tracking numbers, recipient address
 * and contact, status, COD and return amounts, and optional deadlines. Two read-only getters turn
 * the nullable Double deadline fields into Long values; neither getter changes any stored field.
 */
package com.velmebex.express.task

import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * 包裹任务列表数据
 * @property recent_pno 包裹的旧运单号，如果存在的话。新运单号 pno 与 旧运单号 recent_pno 一一对应
 * @property dst_name 收件人姓名
 * @property dst_phone 收件人电话
 * @property communication_timeout_at 联系时间限制，超过该时间如果无法联系上收件人，快递员可将包裹退回网点。默认null（无退件时限）
 * @property communicationTimeoutAt 联系时间限制，超过该时间如果无法联系上收件人，快递员可将包裹退回网点。默认null（无退件时限）
 * @property returned_parcel_amount 应退件数，已拒收货品（COD且CAD）不计在内
 * @property display_express_fee 是否显示应退物品费用，由服务端控制
 * @property speed_enabled 是否支持速运条码.默认false
 * @property priority_delivery_enabled 是否支持优速条码.默认false
 */

data class DeliveryData constructor(
        val id: Int,
        var pno: String,
        var pno_display: String,
        var recent_pno: String,
        var finished_at: Double,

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
        var dst_name: String,
        var dst_phone: String,
        val dst_home_phone: String?,
        val customer_type_category: Int,
        val customer_type_category_text: String,
        var abnormal: Boolean,
        var state: Int,
        var marker_category: Int,
        var marker_category_text: String,
        var dst_lat: Double,
        var dst_lng: Double,
        val settlement_category: Int,
        val settlement_category_text: String?,
        val cod_enabled: Boolean,
        val cod_amount: Int,
        val returned: Boolean,
        val returned_parcel_amount: Int,
        val deductions_amount: Int,
        val deducted_returned_amount: Int,
        var desired_at: Long?,
        var rejection_category: Long?,
        var rejection_category_text: String?,
        val delivery_category: Int,
        var exchange_enabled: Boolean,
        val ticket_detail_note: String?,
        var qr_code_payment_flag: Boolean,
        var receipt_pickup_enabled: Boolean ,  // 是否支持照单收
        val speed_enabled: Boolean = false,     /** 是否支持速运条码 */
        val priority_delivery_enabled: Boolean = false, /** 是否支持优速条码 */
        var dst_district_default: Boolean? = false,    //是否是默认 地址,如果有准确地址就值true,否则默认值false
        var countdown_enabled: Boolean = false,     //是否需要显示cod 倒计时
        var communication_timeout_at: Double? = null,
        var delivery_timeout_at: Double? = null, // 配送时限
        var current_at: Double = System.currentTimeMillis().toDouble(), //获取当前服务器的时间，用于判断联系时间限制是否已经过期
        var deliveryReorderIndex: Int? = null,
        var display_express_fee: Boolean? = null,
        /**为包裹创建一个固有id */
        var client_id: String?
) : Serializable {

    // Recomputed on every read from communication_timeout_at, so assigning that var changes the
    // result immediately.
    val communicationTimeoutAt: Long?
        get() {
            // A null deadline means there is no contact time limit, so the getter returns null
            // instead of a number.
            communication_timeout_at ?: return null
            // toLong drops any fractional part, so 1700000000.9 becomes 1700000000.
            return communication_timeout_at!!.toLong()
        }
    /**
     * 配送时限（秒），分钟数不超过30时归零，否则设为30
     */
    val deliveryTimeoutAt: Long?
        get() {
            // With no delivery deadline set, null is returned and no Calendar is created.
            delivery_timeout_at ?: return null
            // Calendar.getInstance uses the device's default time zone and locale when it splits
            // the moment into fields.
            Calendar.getInstance().run {
                // The stored value is read as epoch seconds and multiplied by 1000 because Date
                // takes milliseconds.
                time = Date(delivery_timeout_at!!.toLong() * 1000)
                set(Calendar.MINUTE, if (get(Calendar.MINUTE) - 30 <= 0) 0 else 30)
                // Dividing by 1000 returns epoch seconds again. The minute is set to 0 when it is
                // 30 or less and to 30 otherwise, so 10:10 and 10:30 become 10:00 and 10:45
                // becomes 10:30.
                return timeInMillis / 1000
            }
        }
}
