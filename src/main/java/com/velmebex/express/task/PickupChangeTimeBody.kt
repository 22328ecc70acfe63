/*
 * Immutable payload holding only the new desired pickup time as Long.
 */
package com.velmebex.express.task

data class PickupChangeTimeBody(val desired_pickup_at: Long)
