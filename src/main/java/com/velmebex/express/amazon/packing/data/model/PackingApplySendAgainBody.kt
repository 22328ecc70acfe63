/*
 * Pairs the apply_id with the list of detail entries to send.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingApplySendAgainBody(
    val apply_id: Int,
    val details_param_list: List<ApplySendAgainItemData>
)
