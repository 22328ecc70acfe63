package com.velmebex.express.amazon.prefill

import android.app.Dialog

/**
 * When built with a null dialog, invoking this does nothing.
 */
internal class DismissDialogAction(private val dialog: Dialog?) : Function0<Unit> {
    override fun invoke() {
        dialog?.dismiss()
    }
}
