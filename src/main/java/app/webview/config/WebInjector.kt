package app.webview.config

import app.web.bridge.WebFeatureImpl
import app.web.bridge.WebFeatures
import app.webview.cookie.CookieInjector
import web.intercept.UrlInterceptor

/**
 * Only webSettingInjector has a default, so implementers must provide the other two hooks, and
 * either may be null.
 */
interface WebInjector {
  /**
   * use it to inject cookies into the WebView
   */
  fun cookieInjector(): CookieInjector?


  /**
   * intercept url
   */
  fun schemaIntercepter(): UrlInterceptor?

  /**
   * [WebFeatures] to add to the WebView settings
   */
  fun webSettingInjector(): WebFeatures = WebFeatureImpl
}
