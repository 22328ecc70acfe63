/*
 * Confirms the held JsResult when its dialog button is clicked and ignores null results.
 */
package com.velmebex.express.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsConfirmListener(private val result: JsResult?) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        result?.confirm()
    }
}
