/*
 * Holds SLA figures for one item, covering theoretical, speed and actual results, most of them
 * paired with a matching text field.
 */
package com.velmebex.express.amazon.prefill.data.model

/**
 * Actual-result, compensation and pno fields are typed Any, so callers must check their type
 * before use; speed_msg is the only nullable field.
 */
data class SlaInfoArea(
    val actual_finished_at: Any,
    val actual_finished_at_text: Any,
    val actual_sla: Any,
    val actual_sla_text: Any,
    val compensation_amount: Any,
    val compensation_rate: Any,
    val overtime_enabled: Boolean,
    val pno: Any,
    val sla_evaluation_category: Int,
    val sla_evaluation_category_text: String,
    val speed_cut_time: Int,
    val speed_cut_time_text: String,
    val speed_sla: Int,
    val speed_sla_text: String,
    val theoretical_finished_at: Double,
    val theoretical_finished_at_text: String,
    val theoretical_sla: Int,
    val theoretical_sla_text: String,
    val speed_enabled: Boolean,
    val speed_msg: String?
)
