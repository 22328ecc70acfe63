/*
 * Wraps a single id string, matching the id that ApplyItems carries.
 */
package com.velmebex.express.amazon.apply.data.model

data class CancelBody(
    val id: String
)
