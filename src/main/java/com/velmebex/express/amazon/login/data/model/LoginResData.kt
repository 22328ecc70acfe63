/*
 * Holds a login response: the profile, session and tid strings, and version information.
 */
package com.velmebex.express.amazon.login.data.model

data class LoginResData(
    val profile: Profile,
    val sessionid: String,
    val tid: String, val version_info: VersionInfo,
)
