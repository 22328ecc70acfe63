/*
 * Wraps a single required integer id and has no optional fields.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingReceiveAgainBody(
    val id: Int
)
