/*
 * Pairs an item label with a code string.
 */
package com.velmebex.express.amazon.print.data.model

data class BigCode(val item: String, val code: String)
