/*
 * Resolves server base URLs by asking the app config held by ApplicationHolder on every call, so
 * nothing is cached here; photoOssPres only supplies a relative path to append to such a URL.
 */
package com.velmebex.core.app

/**
 * Base URLs of the app's servers, as the app config gives them for the current server mode.
 */
object AppUrls {

    /**
     * @param nativeServer true for the API hosts, false for the web hosts
     * @param urlType the group of the URL, e.g. "amazon-common", "amazon-shop"
     */
    fun fetchCallUrl(nativeServer: Boolean = true, urlType: String = "common"): String =
        ApplicationHolder.appConfig().getAppHostUrl(nativeServer, urlType)

    /** Path of the presign request for several files, grouped by bucket (relative to fetchCallUrl()). */
    fun photoOssPres(): String = "common/photo_oss_pres"
}

/**
 * Top-level shortcut with the same defaults, so Kotlin callers can write fetchCallUrl() without
 * the object name.
 */
fun fetchCallUrl(nativeServer: Boolean = true, urlType: String = "common"): String =
    AppUrls.fetchCallUrl(nativeServer, urlType)
