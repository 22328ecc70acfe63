/*
 * Wraps a single declared value, held as a Long.
 */
package com.velmebex.express.amazon.prefill.data.model

data class InsureBody(
    val insure_declare_value: Long,
)
