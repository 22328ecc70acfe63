/*
 * Holds a cancel category and an image key; remark and receivable_type_category may be null.
 */
package com.velmebex.express.task

data class RejectBody(
    val cancel_marker_category: Int,
    val remark: String?,
    val image_key: String,
    val receivable_type_category: Int?
)
