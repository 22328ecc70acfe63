/*
 * Requires a time range and an email list; the region and state filters default to null.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApprovalExportBody(
    val start_time: Long,
    val end_time: Long,
    val email_list: List<String>,
    val region: Int? = null,
    val state: Int? = null
)
