/*
 * Payload of listMaterial: a total count plus the MaterialList items.
 */
package com.velmebex.express.amazon.material.data.model

data class MaterialListData(
    val total: Int,
    val list: List<MaterialList>,
)
