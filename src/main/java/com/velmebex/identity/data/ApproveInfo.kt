package com.velmebex.identity.data

/**
 * An existing certification; credentials_category 1 is an ID card, any other value a passport.
 */
data class ApproveInfo(
    val credentials_num: String?,
    val credentials_category: Int,
    val images: List<ImageInfo>
)
