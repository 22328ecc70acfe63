/*
 * Holds one page of ItemsPackingApproval entries with paging counters and the overall total_count.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApprovalList(
    val per_page: Int,
    val current_page: Int,
    val offset: Int,
    val total_count: Int,
    val items: List<ItemsPackingApproval>
)
