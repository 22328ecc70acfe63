/*
 * Holds one packaging material line of an order: material identity and descriptors, image, integer
 * prices and tax, creation time and quantity.
 */
package com.velmebex.express.amazon.material.data.model

import java.io.Serializable

/**
 * Implements Serializable, so Java serialization can write and read whole instances.
 */
data class OrderDetailVO(
    val id: Long,
    val orderId: String,
    val packagingMaterialsId: Long,
    val materialName: String,
    val materialType: Int, // 材料类型
    val materialSize: String, // 尺寸
    val materialCategory: Int, // 材料种类
    val imageUrl: String,
    val price: Int,
    val taxPrice: Int,
    val addedTax: Int,
    val createAt: Long,
    val num: Int
) : Serializable
