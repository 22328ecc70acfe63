/*
 * Summary row with an id, holding ApplyDetail's fields except approve_at and the change list.
 */
package com.velmebex.express.amazon.apply.data.model

data class ApplyItems(
    val id: String,
    val apply_type: String,
    val apply_type_str: String,
    val approve_state: String,
    val approve_state_str: String,
    val apply_at: Double,
    val approve_remark: String
)
