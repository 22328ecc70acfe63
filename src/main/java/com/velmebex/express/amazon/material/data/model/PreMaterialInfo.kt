/*
 * Pairs a material id with a quantity; PreMaterialInfoBody holds a list of these.
 */
package com.velmebex.express.amazon.material.data.model

data class PreMaterialInfo(
    val materialId: Long,
    val num: Int,
)
