/*
 * Holds one application record as an immutable data class: applicant, approver and manager names
 * and phones, the raw Int state beside its state_name text, a nested RecordList list, and six
 * Double timestamps.
 */
package com.velmebex.express.amazon.packing.data.model

/**
 * All properties are non-null with no defaults, so every value must be given when building one.
 */
data class ApplyDetail (
    val id : Int,
    val ka_info_id : String,
    val region_type : Int,
    val applicant_name : String,
    val applicant_phone : String,
    val ka_profile_id : String,
    val approver_name : String,
    val approver_phone : String,
    val state : Int,
    val state_name : String,
    val record_list : List<RecordList>,
    val remark : String,
    val approved_at : Double,
    val refused_at : Double,
    val revoked_at : Double,
    val confirm_at : Double,
    val created_at : Double,
    val updated_at : Double,
    val manager_name: String,
    val manager_phone : String)
