/*
 * One page of batch search results: paging numbers plus its HistoryItem rows, with order left
 * untyped.
 */
package com.velmebex.express.amazon.history.data.model

data class HistoryOrderList(
    val per_page: Int,
    val current_page: Int,
    val offset: Int,
    val total_count: Int,
    val order: Any,
    val items: MutableList<HistoryItem>
)
