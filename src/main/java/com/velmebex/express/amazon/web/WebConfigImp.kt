package com.velmebex.express.amazon.web

import androidx.annotation.Keep
import cookie.CookieInjector
import web.intercept.UrlInterceptor
import app.webview.config.WebInjector

@Keep
class WebConfigImp : WebInjector {
    /**
     * Null means no URL interception.
     */
    override fun schemaIntercepter(): UrlInterceptor? {
        return null
    }

    override fun cookieInjector(): CookieInjector {
        return CookieInjector
    }

}
