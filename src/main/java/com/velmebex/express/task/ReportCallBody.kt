/*
 * Describes one call with its tickets, phone, Long durations and start time, plus channel and type
 * codes.
 */
package com.velmebex.express.task

data class ReportCallBody(
    val ticket_list: List<ReportCallItem>,
    val phone: String,
    val diabolo_duration: Long,
    val call_duration: Long,
    val start_time: Long,
    val calling_channel: Int,
    val call_type: Int
)
