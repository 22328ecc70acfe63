/*
 * One material item from listMaterial. applicant_num is its only mutable field, so it can be
 * updated in place after parsing.
 */
package com.velmebex.express.amazon.material.data.model

import java.io.Serializable

data class MaterialList(
    val id: Long,
    val materialName: String,
    val materialType: Int,
    val materialSize: String,
    val materialCategory: Int,
    val imageUrl: String,
    val price: Int,
    val inventory: Int,
    var applicant_num: Int,
) : Serializable
