/*
 * Holds one approval record as immutable values: applicant and approver names and phones, a
 * numeric state with its name, a list of RecordList entries, a remark, and six Double timestamps.
 */
package com.velmebex.express.amazon.packing.data.model

/**
 * As a data class, equals and hashCode compare all nineteen properties, record_list included.
 */
data class ItemsPackingApproval(
    val id: Int,
    val ka_info_id: String,
    val region_type: Int,
    val region_type_name: String,
    val applicant_name: String,
    val applicant_phone: String,
    val ka_profile_id: String,
    val approver_name: String,
    val approver_phone: String,
    val state: Int,
    val state_name: String,
    val record_list: List<RecordList>,
    val remark: String,
    val approved_at: Double,
    val refused_at: Double,
    val revoked_at: Double,
    val confirm_at: Double,
    val created_at: Double,
    val updated_at: Double,
)
