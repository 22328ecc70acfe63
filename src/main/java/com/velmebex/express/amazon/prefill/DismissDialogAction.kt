/*
 * Closes the given dialog if there is one. A null dialog makes the call a no-op.
 */
package com.velmebex.express.amazon.prefill

import android.app.Dialog

class DismissDialogAction(val dialog: Dialog?) : () ->Unit {
    override fun invoke() {
        dialog?.let {
            dialog.dismiss()
        }
    }

}
