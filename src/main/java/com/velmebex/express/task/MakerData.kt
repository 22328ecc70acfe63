/*
 * Holds one marker on a delivery; being Serializable, it can go through Java object serialization.
 */
package com.velmebex.express.task

import java.io.Serializable

data class MakerData(
        val id: Int,                //标记id
        val delivery_id: Int,       //DeliveryID
        val marker_category: Int,   //标记分类
        val text: String,           //标记信息
        val created_at: Double,     //创建时间
) : Serializable
