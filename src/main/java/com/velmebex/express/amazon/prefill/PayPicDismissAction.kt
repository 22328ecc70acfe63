/*
 * Wraps a nullable dialog as a callback that dismisses it and skips null.
 */
package com.velmebex.express.amazon.prefill

import android.app.Dialog

class PayPicDismissAction(private val dialog: Dialog?) : () -> Unit {

    override fun invoke() {
        dialog?.dismiss()
    }
}
