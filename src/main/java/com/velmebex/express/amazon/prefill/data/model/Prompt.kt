/*
 * Pairs a message text with a type string, both required and non-null.
 */
package com.velmebex.express.amazon.prefill.data.model

data class Prompt(
    val type: String,
    val message: String
)
