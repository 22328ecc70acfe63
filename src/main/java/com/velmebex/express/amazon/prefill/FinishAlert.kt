/*
 * Sets up the finish confirmation dialog: confirming finishes the fragment's activity through
 * FinishConfirmListener, while cancelling runs a listener that does nothing.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

class FinishAlert(private val fragment: PreFillDetailFragment) :
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // A new listener is built for each dialog, bound to this fragment.
        alert.positiveButton(R.string.ensure_txt, FinishConfirmListener(fragment))
        alert.negativeButton(R.string.cancel, FinishCancelListener)
    }

}
