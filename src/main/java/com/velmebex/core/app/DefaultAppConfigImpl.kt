/*
 * Fallback configuration used when the manifest names no implementation: its hooks do nothing, and
 * every host lookup returns one fixed URL.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application

open class DefaultAppConfigImpl : AppConfigInterface {

    override fun config(app: Application) {

    }

    override fun getAppHostUrl(nativeServer: Boolean, urlType: String): String = "https://www.parcel.example"

    override fun onAppToFront(lastTopActivity: Activity?) {

    }

    override fun unConfig(app: Application) {

    }
}
