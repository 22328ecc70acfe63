/*
 * Reloads the page through the owner interface when the held view's URL names an inventory route,
 * and logs any exception instead of throwing it.
 */
package com.velmebex.express.web

import android.webkit.WebView

internal class CameraScanResultCallback(
    private val scrollWebView: ScrollWebView,
    private val owner: WebViewJavaScriptInterface
) : (WebView) -> Unit {
    override fun invoke(it: WebView) {
        try {
            // The URL comes from the held ScrollWebView, not the WebView argument, and a null URL
            // makes every route check false.
            val url = scrollWebView.url
            // Inventory pages are reloaded after a scan
            if (url?.contains("#/inventoryList") == true || url?.contains("#/manualInventory") == true || url?.contains("#/inventoryTask") == true) {
                owner.fle_reloadPage()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
