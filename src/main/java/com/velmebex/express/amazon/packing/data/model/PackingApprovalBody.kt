/*
 * Holds a page number with optional filters; page_size defaults to 20 and pending to false.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApprovalBody(
    val page_num: Int,
    val page_size: Int = 20,
    val pending: Boolean? = false,
    val region: Int? = null,
    val start_time: Long? = null,
    val end_time: Long? = null,
)
