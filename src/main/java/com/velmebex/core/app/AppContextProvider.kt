/*
 * Process-wide holder filled by chained calls such as init(app).withApiHost(host). Both fields
 * stay null until set, and only these two methods can change them.
 */
package com.velmebex.core.app

import android.app.Application

/** The application and the API host last picked with the server switch. */
object AppContextProvider {
    var application: Application? = null
        private set
    var apiHost: String? = null
        private set

    fun init(application: Application?): AppContextProvider = apply { this.application = application }

    fun withApiHost(host: String): AppContextProvider = apply { apiHost = host }
}
