/*
 * Wraps a single object key string for an attachment.
 */
package com.velmebex.express.task

data class AttachmentData(
    val object_key: String
)
