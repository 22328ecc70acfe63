/*
 * Sets up the cancel-order dialog for SurePreFillFragment. The positive button cancels the order
 * through CancelOrderConfirmClick, and the negative button runs the empty CancelOrderDismissClick.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

class CancelOrderAlert(val fragment: SurePreFillFragment) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(R.string.ensure_txt,CancelOrderConfirmClick(fragment))
        builder.negativeButton(R.string.cancel,CancelOrderDismissClick)
    }

}
