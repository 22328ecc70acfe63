/*
 * Caches the version name when init runs, so getVersion needs no Context. It returns the empty
 * default until init has run, or when the package reports no versionName.
 */
package appinfo

import android.content.Context

/** The installed app's version, read once at start. */
object AppInfo {

    private var version: String = ""

    fun init(context: Context) {
        version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun getVersion(): String = version
}
