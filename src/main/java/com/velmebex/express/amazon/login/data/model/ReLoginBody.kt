/*
 * Carries a re-login request built from a saved session and tid; the remaining fields default to
 * client, OS and app-version values read each time an instance is constructed.
 */
package com.velmebex.express.amazon.login.data.model

import net.ClientIdManager
import appinfo.AppInfo
import java.io.Serializable

data class ReLoginBody(
    val sessionid: String,
    val tid: String,
    val clientsd: String? = ClientIdManager.getInstance().clientId,
    val os: String? = "android",
    val version: String? = AppInfo.getVersion(),
    val clientid: String? = ClientIdManager.getInstance().clientSd,
) :
    Serializable
