/*
 * Adds the order-finish dialog's two buttons to an Anko alert builder: confirm sends the
 * order-finish request for the current batch, and cancel adds no action of its own.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

/**
 * 结单对话框的按钮
 */
class OrderFinishAlertBuilder(private val fragment: PreFillDetailFragment) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<out DialogInterface>) {
        with(alertBuilder) {
            // The confirm listener reads the batch id only when clicked, not when the dialog is
            // built.
            positiveButton(R.string.ensure_txt, OrderFinishConfirmListener(fragment))
            negativeButton(R.string.cancel, OrderFinishCancelListener)
        }
    }
}
