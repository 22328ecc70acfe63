// Stand-in for gpversionchecker's SharedDataProvider (com.robohorse.gpversionchecker, not served
// here): remembers, in SharedPreferences, when the store was last checked and the version it named.
package com.robohorse.gpversionchecker.provider

import android.content.Context
import com.robohorse.gpversionchecker.domain.Version

class SharedDataProvider(context: Context) {
    private val preferences = context.getSharedPreferences("gpvch_prefs", Context.MODE_PRIVATE)

    fun provideLastCheckTime(): Long = preferences.getLong(KEY_LAST_CHECK_TIME, 0L)

    fun saveCurrentDate() {
        preferences.edit().putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis()).apply()
    }

    fun provideLastVersionCode(): String? = preferences.getString(KEY_LAST_VERSION_CODE, null)

    fun saveCurrentVersion(version: Version) {
        preferences.edit().putString(KEY_LAST_VERSION_CODE, version.newVersionCode).apply()
    }

    private companion object {
        const val KEY_LAST_CHECK_TIME = "last_check_time"
        const val KEY_LAST_VERSION_CODE = "last_version_code"
    }
}
