/*
 * One page of Items with per_page, current_page, offset and total_count paging values.
 */
package com.velmebex.express.amazon.prefill.data.model

data class OrderBatchList(
    val per_page: Long,
    val current_page: Long,
    val offset: Long,
    val total_count: Long,
    val order: Any,
    val items: List<Items>
)
