/*
 * Adapts a nullable dialog into a no-argument callback that dismisses it and does nothing when the
 * dialog is null.
 */
package com.velmebex.express.amazon.prefill

import android.app.Dialog

class ActivityResultDismissAction(private val dialog: Dialog?) : () -> Unit {

    override fun invoke() {
        dialog?.dismiss()
    }
}
