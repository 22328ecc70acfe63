/*
 * Carries an order id, parcel dimensions, and nullable weight, material and packaging fields.
 */
package com.velmebex.express.amazon.prefill.data.model

data class ConfirmOrderBody(
    val order_id: String,
    val weight: Int?,
    val length: Int,
    val width: Int,
    val height: Int,
    val material_category: Int?,
    val packaging_material_id: Int?,
)
