// Stand-in for gpversionchecker's VersionDataProvider (com.robohorse.gpversionchecker, not served
// here): reads the app's store page and takes the current version and the "what's new" text from it.
package com.robohorse.gpversionchecker.provider

import com.robohorse.gpversionchecker.domain.ProjectModel
import com.robohorse.gpversionchecker.domain.Version
import java.net.HttpURLConnection
import java.net.URL

class VersionDataProvider {

    /** Null when the page cannot be read or names no version. */
    fun obtainDataFromGooglePlay(model: ProjectModel): Version? {
        val page = try {
            val connection = URL(model.storeUrl + model.packageName).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            return null
        }
        val newVersion = Regex("itemprop=\"softwareVersion\">\\s*([^<]+?)\\s*<").find(page)?.groupValues?.get(1)
            ?: return null
        val changes = Regex("itemprop=\"description\">(.*?)</div>", RegexOption.DOT_MATCHES_ALL).find(page)
            ?.groupValues?.get(1)?.replace(Regex("<br\\s*/?>"), "\n")?.replace(Regex("<[^>]+>"), "")?.trim()
        return Version(newVersion, changes, newVersion != model.currentVersion)
    }
}
