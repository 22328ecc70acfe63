/*
 * Holds a numeric code paired with its description text.
 */
package com.velmebex.express.amazon.prefill.data.model

data class Appellation(
    val code: Long,
    val description: String
)
