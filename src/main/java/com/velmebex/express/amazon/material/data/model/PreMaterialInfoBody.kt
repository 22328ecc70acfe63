/*
 * Bundles client fields, each nullable, with a non-null list of material id and quantity pairs.
 */
package com.velmebex.express.amazon.material.data.model

data class PreMaterialInfoBody(
    val mobile: String?,
    val clientId: String?, // 客户ID
    val clientName: String?,
    val customerTypeCategory: Int?, // 客户所属类别
    val materialInfoList: List<PreMaterialInfo>,
)
