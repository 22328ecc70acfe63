/*
 * Sets up the confirm-order dialog for SurePreFillFragment. The positive button sends the
 * confirmation through ConfirmOrderConfirmClick, and the negative button runs the empty
 * ConfirmOrderDismissClick.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

class ConfirmOrderAlert(val fragment: SurePreFillFragment) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(R.string.ensure_txt,ConfirmOrderConfirmClick(fragment))
        builder.negativeButton(R.string.cancel,ConfirmOrderDismissClick)
    }

}
