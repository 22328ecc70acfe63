/*
 * Provides the app-wide configuration hooks. config initializes app info, the database and Fresco
 * at startup. envType decides whether WebView debugging is on. getAppHostUrl hands host lookup to
 * UrlConfig with the current server mode. The foreground and background hooks drive
 * SessionTimeoutHandler's cached login check.
 */
package com.velmebex.express.core

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import appinfo.AppInfo
import com.facebook.drawee.backends.pipeline.Fresco
import com.velmebex.core.app.AppConfigInterface
import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.login.CheckVersionUpdate
import app.db.DbInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.CodeHandler as ResponseHandler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppConfigImp @Inject constructor(): AppConfigInterface {

    override fun config(app: Application) {
        AppInfo.init(app.applicationContext)
        DbInitializer.init(app)
        Fresco.initialize(app)
        // envType always yields the first declared BuildEnvType constant, so remote WebView
        // debugging is enabled only when that constant is Develop.
        if (envType == BuildEnvType.Develop) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    override fun unConfig(app: Application) {

    }

    override val envType: BuildEnvType
        get() = BuildEnvType.values()[0]

    override fun getAppHostUrl(nativeServer: Boolean, urlType: String): String {
        // Server mode is read on every call, so a mode change applies to the next lookup.
        val mode = ExpressApplication.serverMode
        return if (nativeServer) {
            UrlConfig.nativeHostUrl(mode, urlType)
        } else {
            UrlConfig.webHostUrl(mode, urlType)
        }
    }

    override fun specifiedCodeHandlers(): List<ResponseHandler> {
        return listOf(SessionTimeoutHandler)
    }

    override fun onAppToFront(activity: Activity?) {
        // Each return to the foreground re-runs the login check on the main dispatcher, in a scope
        // not tied to any screen's lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            CheckVersionUpdate.checkLoginStatus(true)
        }
    }

    override fun onAppToBackend(activity: Activity?) {
        super.onAppToBackend(activity)

        // 切后台 重置登录检测标识
        SessionTimeoutHandler.clearData()
    }
}
