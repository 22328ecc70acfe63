/*
 * Body holding an order id for the cancel and flp result calls; trade_no is optional.
 */
package com.velmebex.express.amazon.material.data.model

data class FormalMaterialOrderBody(
    val id: String,
    val trade_no: String? = null,
)
