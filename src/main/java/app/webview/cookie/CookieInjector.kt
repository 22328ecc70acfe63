/*
 * Contract for an object that puts cookies into a given WebView.
 */
package app.webview.cookie

import android.webkit.WebView

interface CookieInjector {
  fun injectCookies(webView: WebView)
}
