package app.prefs

/**
 * Changing these strings loses values already stored under them.
 */
object PrefKeys {
    /** VersionChecker : 時刻保存時のキー **/
    const val TIME_KEY = "gpvch_time"
    /** VersionChecker : バージョンチェック時のキー **/
    const val VERSION_KEY = "gpvch_version"
}
