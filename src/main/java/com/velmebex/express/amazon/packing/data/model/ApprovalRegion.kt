/*
 * Holds a region code with its text form.
 */
package com.velmebex.express.amazon.packing.data.model

/**
 * Only region may be null, and it defaults to null, so region_str alone can build one.
 */
data class ApprovalRegion (
    val region: Int? = null,
    val region_str: String
)
