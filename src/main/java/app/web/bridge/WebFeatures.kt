/*
 * Contract for WebView setup and camera scanning.
 */
package app.web.bridge

import android.content.Context
import android.webkit.WebView
import com.velmebex.express.web.WebViewFragment
import web.intercept.WebMetaData

interface WebFeatures {
    fun injectSetting(webView: WebView, webMetaData: WebMetaData)

    /**
     * Both scan variants default to doing nothing, so an implementer that overrides only one
     * leaves the other a no-op.
     */
    fun startCameraScan(webViewFragment:WebViewFragment, context: Context) {}
    fun startCameraScan(webViewFragment:WebViewFragment, context: Context, callback: ((error: String) -> Unit)?) { }
}
