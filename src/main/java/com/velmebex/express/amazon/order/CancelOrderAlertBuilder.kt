/*
 * Fills an Anko alert so that confirming cancels the fragment's current order through its
 * place-order model.
 */
package com.velmebex.express.amazon.order

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

internal class CancelOrderAlertBuilder(private val fragment: PreViewFragment) :
    (AlertBuilder<DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<DialogInterface>) {
        alertBuilder.positiveButton(R.string.ensure_txt) {
            // Before an order number is set, confirming returns without sending any request.
            val printOrderNo = fragment.printOrderNo ?: return@positiveButton
            fragment.placeOrderModel.cancelOrder(printOrderNo)
        }
        alertBuilder.negativeButton(R.string.cancel) {
        }
    }
}
