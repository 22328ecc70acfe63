/*
 * Holds paging fields as strings, defaulting to page number 1 and page size 300.
 */
package com.velmebex.express.amazon.material.data.model

data class MaterialOrderBody(
    val pageNum: String = "1",
    val pageSize: String = "300"
)
