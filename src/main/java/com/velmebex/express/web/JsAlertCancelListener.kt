/*
 * Click handler that cancels the held JsResult and does nothing when it is null.
 */
package com.velmebex.express.web

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsAlertCancelListener(private val result: JsResult?) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        result?.cancel()
    }
}
