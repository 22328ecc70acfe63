package com.velmebex.identity.data

/**
 * Why a certification was rejected, with the images that were sent.
 */
data class RejectBody(
    val nationality_category: Int,
    val remark: String,
    val image_info_list: List<ImageInfo>
)
