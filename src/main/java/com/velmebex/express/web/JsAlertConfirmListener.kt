/*
 * Click handler that confirms the held JsResult and skips the call when it is null.
 */
package com.velmebex.express.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsAlertConfirmListener(private val result: JsResult?) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        result?.confirm()
    }
}
