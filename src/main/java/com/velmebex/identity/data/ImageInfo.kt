package com.velmebex.identity.data

/**
 * One stored image: object_key names it in object storage, object_url is where it can be read.
 */
data class ImageInfo(
    val image_name: String?,
    val object_key: String?,
    val object_url: String = ""
)
