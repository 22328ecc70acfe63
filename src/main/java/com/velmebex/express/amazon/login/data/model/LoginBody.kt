/*
 * Builds the login request payload, filling client ids, platform, version and device details by
 * default.
 */
package com.velmebex.express.amazon.login.data.model

import appinfo.AppInfo
import net.ClientIdManager

/**
 * Default arguments are evaluated at each construction, so ids reflect the manager's current
 * state.
 */
data class LoginBody(
    val login: String,
    val password: String,
    val clientsd: String? = ClientIdManager.getInstance().clientId,
    val os: String? = "android",
    val version: String? = AppInfo.getVersion(),
    val deviceinfo: DeviceInfo = DeviceInfo(),
    val clientid: String? = ClientIdManager.getInstance().clientSd
)
