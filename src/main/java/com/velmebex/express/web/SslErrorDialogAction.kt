/*
 * Dialog callback that lets the WebView continue loading after an SSL error, if a handler exists.
 */
package com.velmebex.express.web

import android.content.DialogInterface
import android.webkit.SslErrorHandler

class SslErrorDialogAction(private val handler: SslErrorHandler?) : Function1<DialogInterface, Unit> {

    override fun invoke(dialog: DialogInterface) {
        handler?.proceed()
    }

}
