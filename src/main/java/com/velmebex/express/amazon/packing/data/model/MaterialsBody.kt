/*
 * Describes one material: an id, four name variants, a type code, and integer price, tax, minimum
 * and applicant counts.
 */
package com.velmebex.express.amazon.packing.data.model

data class MaterialsBody(
    val id: Int,
    val material_name: String,
    val material_name_cn: String,
    val material_name_en: String,
    val material_name_th: String,
    val material_type: Int,
    val price: Int,
    val tax_price: Int,
    val added_tax: Int,
    val min_num: Int,
    val applicant_num: Int,
)
