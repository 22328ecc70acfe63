/*
 * Data holder pairing a list of file names with one bucket type string.
 */
package com.velmebex.core.image

import androidx.annotation.Keep

@Keep
data class ImageUploadCommonBody(
    val file_names: List<String>,
    val oss_bucket_type: String
)
