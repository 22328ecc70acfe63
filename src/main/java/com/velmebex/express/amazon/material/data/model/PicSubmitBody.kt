/*
 * Groups three strings: an id, a QR code value and an image key.
 */
package com.velmebex.express.amazon.material.data.model

data class PicSubmitBody(
    val id: String,
    val qrcode: String,
    val image_key: String,
)
