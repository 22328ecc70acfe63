/*
 * Configures a dialog with only a confirm button, which confirms the JsResult. No negative button
 * is added here.
 */
package com.velmebex.express.web

import com.velmebex.express.amazon.R
import android.content.DialogInterface
import android.webkit.JsResult
import org.jetbrains.anko.AlertBuilder

internal class JsConfirm(private val result: JsResult?) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton(R.string.web_ssl_confirm, JsConfirmListener(result))
    }
}
