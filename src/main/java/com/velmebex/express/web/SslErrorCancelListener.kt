/*
 * Cancels the held SslErrorHandler on click, stopping the failing load, and skips a null handler.
 */
package com.velmebex.express.web

import android.content.DialogInterface
import android.webkit.SslErrorHandler

internal class SslErrorCancelListener(private val handler: SslErrorHandler?) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        handler?.cancel()
    }
}
