/*
 * A WebInjector that injects no cookies and intercepts no URLs, and keeps the interface's default
 * WebFeatureImpl settings.
 */
package app.webview.config

import app.web.bridge.WebFeatures
import app.webview.cookie.CookieInjector
import web.intercept.UrlInterceptor

object DefaultWebInjector : WebInjector {
  override fun cookieInjector(): CookieInjector? = null

  override fun schemaIntercepter(): UrlInterceptor? = null

  override fun webSettingInjector(): WebFeatures {
    return super.webSettingInjector()
  }
}
