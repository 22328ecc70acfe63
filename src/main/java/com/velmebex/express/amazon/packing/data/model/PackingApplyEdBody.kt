/*
 * Holds paging and filter values; page_size defaults to 20, other filters null.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApplyEdBody(
    val page_num: Int,
    val page_size: Int = 20,
    val state: Int? = null,
    val region: Int? = null,
    val start_time: Int? = null,
    val end_time: Int? = null,
)
