/*
 * Adds two buttons to an SSL error dialog, both sharing one SslErrorHandler. Confirm goes to
 * SslErrorDialogAction and cancel cancels the handler.
 */
package com.velmebex.express.web

import com.velmebex.express.amazon.R
import android.content.DialogInterface
import android.webkit.SslErrorHandler
import org.jetbrains.anko.AlertBuilder

internal class SslErrorAlert(private val handler: SslErrorHandler?) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton(R.string.web_ssl_confirm, SslErrorDialogAction(handler))
        alert.negativeButton(R.string.web_ssl_cancel, SslErrorCancelListener(handler))
    }
}
