/*
 * Carries one required flag, show_all, which has no default value.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingStockNumListBody (
    val show_all: Boolean
)
