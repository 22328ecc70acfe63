/*
 * Holds one material's name, image URL and an integer count, num.
 */
package com.velmebex.express.amazon.packing.data.model

data class PackingStatistics(
    val num: Int,
    val img_url: String,
    val material_name: String
)
