/*
 * Request body pairing an id string with a qrcode string.
 */
package com.velmebex.express.amazon.material.data.model

data class ScanResultBody(
    val id: String,
    val qrcode: String
)
