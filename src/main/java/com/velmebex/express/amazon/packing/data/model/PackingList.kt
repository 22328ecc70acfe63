/*
 * Has the same paging shape as PackingApprovalList, but its items are ItemsPacking entries.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingList(
    val per_page: Int,
    val current_page: Int,
    val offset: Int,
    val total_count: Int,
    val items: List<ItemsPacking>
)
