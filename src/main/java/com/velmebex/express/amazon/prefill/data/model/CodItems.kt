/*
 * Wraps an optional list of CodItemType; @Keep preserves its field name.
 */
package com.velmebex.express.amazon.prefill.data.model

import androidx.annotation.Keep

@Keep
data class CodItems(
    var list: ArrayList<CodItemType>? = null,
)
