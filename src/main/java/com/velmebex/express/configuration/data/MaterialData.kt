/*
 * Serializable material entry: fixed id, text, size and price, plus a count that defaults to zero.
 */
package com.velmebex.express.configuration.data

import java.io.Serializable

data class MaterialData(
    val materialId: Int, val materialText: String, val materialSize: String, val materialPrice: Int,
    var materialNumber: Int = 0
) : Serializable
