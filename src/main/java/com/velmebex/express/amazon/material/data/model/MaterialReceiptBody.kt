/*
 * Wraps a single id held as a String, while order ids elsewhere are Long.
 */
package com.velmebex.express.amazon.material.data.model

data class MaterialReceiptBody(
    val id: String
)
