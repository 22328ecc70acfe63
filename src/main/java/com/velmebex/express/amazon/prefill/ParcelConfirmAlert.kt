/*
 * Sets up the second and last dialog in the parcel confirmation chain, which opens after the
 * summary dialog is confirmed.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

class ParcelConfirmAlert(private val fragment: PreFillDetailFragment) :
    (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // Confirming hands the fragment to OrderFinishDialogListener.
        alert.positiveButton(R.string.ensure_txt, OrderFinishDialogListener(fragment))
        // Cancelling ends the two-step chain without any action.
        alert.negativeButton(R.string.cancel, ParcelConfirmCancelListener)
    }
}
