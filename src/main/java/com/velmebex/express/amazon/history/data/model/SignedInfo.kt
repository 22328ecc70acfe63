/*
 * Holds signing image URLs, with three fields each for the main image and the other image, and can
 * be Java-serialized.
 */
package com.velmebex.express.amazon.history.data.model

import java.io.Serializable

data class SignedInfo(
    val image_url: String,
    val image_url_th: String,
    val image_url_x3: String,
    val other_image_url: String,
    val other_image_url_th: String,
    val other_image_url_x3: String
): Serializable
