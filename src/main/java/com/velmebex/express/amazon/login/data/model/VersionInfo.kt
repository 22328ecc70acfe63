/*
 * Describes an app version, whether updating to it is compulsory, and its download URL.
 */
package com.velmebex.express.amazon.login.data.model

data class VersionInfo(
    val version: String,
    val compulsory: Boolean,
    val download_url: String,
    var release_note: String,
)
