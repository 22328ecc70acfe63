/*
 * Pairs a test of whether a URI is handled with the call that handles it in a web view.
 */
package web.intercept

import android.content.Context
import android.net.Uri
import android.webkit.WebView

interface UrlInterceptor {
    fun shouldInterceptUrl(uri: Uri): Boolean

    fun interceptUrl(context: Context, uri: Uri, webView: WebView, webMetaData: WebMetaData)
}
