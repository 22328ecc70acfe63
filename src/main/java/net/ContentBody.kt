/*
 * Stores a request body's content type and text so it can be rebuilt.
 */
package net

class ContentBody(
    val contentType: String,
    val content: String,
)
