/*
 * Full application record: type and approval state each come as a raw value plus _str text, with
 * Double timestamps and a list of ChangeDetail entries.
 */
package com.velmebex.express.amazon.apply.data.model

data class ApplyDetail(
    val apply_at: Double,
    val apply_type: String,
    val apply_type_str: String,
    val approve_at: Double,
    val approve_remark: String,
    val approve_state: String,
    val approve_state_str: String,
    val change_detail_list: List<ChangeDetail>
)
