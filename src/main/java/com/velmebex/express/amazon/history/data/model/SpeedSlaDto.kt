/*
 * Holds one speed SLA record in which most numeric values sit beside a matching text field, and is
 * Serializable so the whole record can be passed as one object.
 */
package com.velmebex.express.amazon.history.data.model

import java.io.Serializable

/**
 * Every one of the eighteen fields is non-null and has no default, so each must be supplied when
 * building a record.
 */
data class SpeedSlaDto(
	val actual_finished_at: Double,
	val actual_finished_at_text: String,
	val actual_sla: Int,
	val actual_sla_text: String,
	val compensation_amount: Long,
	val compensation_rate: Long,
	val overtime_enabled: Boolean,
	val pno: String,
	val sla_evaluation_category: Int,
	val sla_evaluation_category_text: String,
	val speed_cut_time: Long,
	val speed_cut_time_text: String,
	val speed_sla: Int,
	val speed_sla_text: String,
	val theoretical_finished_at: Double,
	val theoretical_finished_at_text: String,
	val theoretical_sla: Int,
	val theoretical_sla_text: String
) : Serializable
