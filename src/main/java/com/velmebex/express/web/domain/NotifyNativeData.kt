package com.velmebex.express.web.domain

/** A notice the page sends to the app (fle_notifyNative). */
data class NotifyNativeData(val type: String?, val data: Any?)
