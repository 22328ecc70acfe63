/*
 * Pairs a required integer id with an optional remark that defaults to null.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApprovalConfirmBody(
    val id: Int,
    val remark: String? = null
)
