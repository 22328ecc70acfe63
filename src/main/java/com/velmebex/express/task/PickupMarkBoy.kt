/*
 * Pairs an integer marker category with an optional desired_pickup_at value.
 */
package com.velmebex.express.task

data class PickupMarkBoy(
    val marker_category: Int,
    val desired_pickup_at: Double?,
)
