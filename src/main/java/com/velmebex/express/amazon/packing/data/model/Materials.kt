/*
 * Wraps a list of MaterialsBody entries in one object under the materials property.
 */
package com.velmebex.express.amazon.packing.data.model

data class Materials(
    val materials: List<MaterialsBody>
)
