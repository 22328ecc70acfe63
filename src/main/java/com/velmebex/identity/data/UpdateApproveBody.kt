package com.velmebex.identity.data

/**
 * A resubmitted certification that sends the object keys of images already in storage.
 */
data class UpdateApproveBody(
    val nationality_category: Int,
    val credentials_num: String,
    val image_info_list: List<ImageInfo>
)
