/*
 * Pairs an Int id with an Int apply_num, both required.
 */
package com.velmebex.express.amazon.packing.data.model

data class ApplySendAgainItemData (
    val id: Int,
    val apply_num : Int
)
