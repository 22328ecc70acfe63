/*
 * Holds nullable start and end dates; both must be passed, since neither has a default.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingStatisticsBody(
    val start_date: Long?,
    val end_date: Long?
)
