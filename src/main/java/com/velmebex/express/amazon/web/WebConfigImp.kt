/*
 * Hands a WebInjector host the shared UrlInterceptor and CookieInjector objects; @Keep keeps the
 * class through code shrinking.
 */
package com.velmebex.express.amazon.web

import androidx.annotation.Keep
import app.web.CookieInjector
import web.intercept.UrlInterceptor
import app.webview.config.WebInjector

@Keep
class WebConfigImp : WebInjector {
    override fun schemaIntercepter(): UrlInterceptor? {
        return app.zalvinia.UrlInterceptor
    }

    override fun cookieInjector(): CookieInjector {
        return CookieInjector
    }

}
