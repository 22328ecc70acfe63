/*
 * Marks an OkHttp request for offline storage with a tag keyed by OfflineSupport's class.
 */
package net

import okhttp3.Request

/** Whether a request that fails to send may be stored and sent again later. */
class OfflineSupport(val enabled: Boolean)

fun Request.Builder.supportOffline(support: Boolean): Request.Builder =
    tag(OfflineSupport::class.java, OfflineSupport(support))
