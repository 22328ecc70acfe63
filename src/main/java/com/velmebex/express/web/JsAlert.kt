/*
 * Configures a two-button dialog for a WebView JavaScript alert. Cancel cancels the JsResult and
 * confirm confirms it. A null result makes both buttons do nothing.
 */
package com.velmebex.express.web

import com.velmebex.express.amazon.R
import android.content.DialogInterface
import android.webkit.JsResult
import org.jetbrains.anko.AlertBuilder

internal class JsAlert(private val result: JsResult?) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.negativeButton(R.string.web_ssl_cancel, JsAlertCancelListener(result))
        alert.positiveButton(R.string.web_ssl_confirm, JsAlertConfirmListener(result))
    }
}
