/*
 * Sets up the first of two chained parcel dialogs for one order batch. Confirming opens the second
 * dialog, and cancelling stops the chain with no action.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import org.jetbrains.anko.AlertBuilder

class ParcelSummaryAlert(
    private val fragment: PreFillDetailFragment,
    private val detail: OrderBatchDetail
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // The batch detail is passed along so the next dialog can show the parcel count and the
        // total.
        alert.positiveButton(
            R.string.ensure_txt,
            ParcelSummaryConfirmListener(fragment, detail)
        )
        alert.negativeButton(R.string.cancel, ParcelSummaryCancelListener)
    }
}
