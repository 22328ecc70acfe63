/*
 * Holds one page of PackingApplyItem entries with its paging counters: per_page, current_page,
 * offset and total_count.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApplyEd(
    val per_page: Int,
    val current_page: Int,
    val offset: Int,
    val total_count: Int,
    val items: List<PackingApplyItem>
)
