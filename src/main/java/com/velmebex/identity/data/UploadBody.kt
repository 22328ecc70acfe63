package com.velmebex.identity.data

/**
 * Signed object-storage credentials for uploading one image under object_key.
 */
data class UploadBody(
    val endpoint: String,
    val access_key_id: String,
    val signature: String,
    val bucket_name: String,
    val object_key: String,
    val date: String
)
