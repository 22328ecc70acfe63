/*
 * Reads client id, client sd and app version once at construction, next to a fixed "android" OS
 * value, and exports all four as a string map.
 */
package net

import net.ClientIdManager
import appinfo.AppInfo

open class DeviceInfo {
    var clientid : String = ""
    var clientsd: String = ""
    val os: String = "android"
    var version: String = ""

    init {
        clientid = ClientIdManager.getInstance().clientId
        clientsd = ClientIdManager.getInstance().clientSd
        version = AppInfo.getVersion()
    }

    /**
     * Keys equal the field names, and values are read at call time.
     */
    fun convertToMap(): Map<String, String> {
        return mapOf("clientid" to clientid,
            "clientsd" to clientsd,
            "os" to os,
            "version" to version)
    }
}
