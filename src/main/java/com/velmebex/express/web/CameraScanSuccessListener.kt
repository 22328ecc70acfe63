package com.velmebex.express.web

import org.json.JSONObject

internal class CameraScanSuccessListener(private val webView: ScrollWebView?) : (String) -> Unit {
    override fun invoke(waybillNo: String) {
        // Posted so the JavaScript runs on the view's thread; nothing happens when webView is
        // null.
        webView?.post {
            // The scanned text is passed as a quoted JS string literal
            webView.evaluateJavascript(
                "javascript:cameraScanSuccess(${JSONObject.quote(waybillNo)})"
            ) { s ->
            }
        }
    }
}
