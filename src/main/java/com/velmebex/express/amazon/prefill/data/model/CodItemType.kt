/*
 * All-nullable, mutable item details; @Keep stops the shrinker from renaming them, and
 * Serializable allows Java serialization.
 */
package com.velmebex.express.amazon.prefill.data.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CodItemType(
    var item_name: String? = null,
    var item_weight_size: String? = null,
    var item_color: String? = null,
    var item_quantity: Int? = null
) : Serializable
