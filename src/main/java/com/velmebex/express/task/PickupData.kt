/*
 * Holds one pickup task as a serializable record and derives two Long timestamps from its Double
 * time fields. Both getters return null when their source field is null. timeoutAt also moves the
 * deadline's minute down to the hour or the half hour.
 */
package com.velmebex.express.task

import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * Every property is declared in the primary constructor, so equals, hashCode and copy cover all of
 * them. The trailing defaults let callers leave those fields out, and current_at defaults to the
 * device clock in milliseconds at the moment the object is built.
 */
data class PickupData(
        var id: Int
        , var finished_at: Double
        , var express_category: Int
        , var express_category_text: String
        , var article_category: Int
        , var article_category_text: String
        , var src_name: String? // 取件 取件联系人
        , var src_phone: String
        , var src_country_code: String
        , var src_country_name: String
        , var src_province_code: String
        , var src_province_name: String
        , var src_city_code: String
        , var src_city_name: String
        , var src_district_code: String
        , var src_district_name: String
        , var src_postal_code: String
        , var src_detail_address: String
        , var src_lat: Double
        , var src_lng: Double
        , var settlement_category: Int
        , var settlement_category_text: String
        , var distance_text: String
        , var distance_meter: Int
        , val estimate_total_amount: Int
        , val remark: String
        , var abnormal: Boolean
        , var state: Int
        , var marker_category: Int
        , var marker_category_text: String
        , var desired_pickup_at: Double
        , val customer_type_category: Int // 网点类型 0、农（乡）村网点
        , val customer_type_category_text: String
        , val channel_category: Int // 0：非冷冻 1：冷冻
        , val channel_category_text: String
        , val estimate_parcel_number: Int // 参考件数
        , var pickup_category: Integer // 见State_pickup值
        , val contact_name: String? // 寄件 寄件联系人
        , val client_name: String? // 寄件 寄件人
        , var start_enabled: Boolean
        , val agent_id: String?
        , val ticket_detail_note: String?
        , val weighing_category_note: String?
        , val up_country_note: String?
        , val convert_enabled: Boolean = false // 重量转换类型是否开启
        , var signature_enabled: Boolean = false // true：显示电子签名
        , val speed_enabled: Boolean = false // true：快速完成  仅调用领取接口 false：正常流程
        , val speed_note: String? = null // 快速完成按钮名称
        , var countdown_enabled: Boolean = false
        , var communication_timeout_at: Double? = null // 接单在线
        , var timeout_at: Double? = null // 接单倒计时
        , var current_at: Double = System.currentTimeMillis().toDouble()
        , var parcel_number: Int = 0
        , var transfer_timeout_at: Double? = null
        , var lazada_enabled: Boolean = false
) : Serializable {

    companion object {
        const val STATE_FINISH = 2
    }

    // Converts the Double to Long by dropping any fraction, and stays null when
    // communication_timeout_at is null.
    val communicationTimeoutAt: Long?
        get() = communication_timeout_at?.toLong()

    // timeout_at (seconds) with the minute set to 0 or 30, returned in seconds
    val timeoutAt: Long?
        get() = if (timeout_at == null) null else (Calendar.getInstance().apply {
            // At 10:17, 17 - 30 = -13, so the minute becomes 0 (10:00). At 10:45, 45 - 30 = 15, so
            // the minute becomes 30 (10:30). Only the minute field changes, read in the default
            // time zone; hours and seconds are kept.
            time = Date(timeout_at!!.toLong() * 1000)
            set(Calendar.MINUTE, (get(Calendar.MINUTE) - 30).let { if (it < 0) 0 else 30 })
        }.timeInMillis / 1000)
}
