/*
 * Holds one packing material record, with names in several languages, prices, stock and image
 * links, as a Java-serializable value.
 */
package com.velmebex.express.amazon.packing.data.model

import java.io.Serializable

/**
 * Only applicant_num and checkBoxVisible can change, yet the generated equals and hashCode read
 * them, so changing either breaks lookups of instances stored in hash sets or as map keys.
 */
data class ItemsPacking(
    val id :Int,
    val material_name :String,
    val material_name_cn :String,
    val material_name_en :String,
    val material_name_th :String,
    val material_type :Int,
    val created_at :Double,
    val updated_at :Double,
    val img_url:String?,
    val image_url:String?,
    val ka_profile_id :String,
    val customer_type_category :Int,
    val price :Int,
    val tax_price :Int,
    val added_tax :Int,
    val material_category :Int,
    val packaging_materials_id :Int,
    val material_size :String,
    val min_num :Int,
    val inventory :Int,
    var applicant_num :Int,
    var checkBoxVisible :Boolean
):Serializable
