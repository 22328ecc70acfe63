/*
 * Serializable wrapper that holds a list of MaterialList entries.
 */
package com.velmebex.express.amazon.material.data.model

import java.io.Serializable

data class DataItemsPacking(
    val data: List<MaterialList>
) : Serializable
