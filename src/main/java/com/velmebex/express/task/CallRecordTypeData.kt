/*
 * Carries a call's type, phone, durations, start time and channel; its generated equality covers
 * all six properties.
 */
package com.velmebex.express.task

data class CallRecordTypeData(
    val call_type: Int,
    val phone: String,
    val diabolo_duration: Long,
    val call_duration: Long,
    val start_time: Long,
    val calling_channel: Int
)
