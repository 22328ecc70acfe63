/*
 * Positive-button handler that asks the fragment's view model to cancel the current order by its
 * id.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

class CancelOrderConfirmClick(val fragment: SurePreFillFragment) : (DialogInterface) ->Unit {
    override fun invoke(dialog: DialogInterface) {
        // orderInfo must be set before the button is pressed, or the !! throws.
        fragment.preFillViewModel.cancelOrder(fragment.orderInfo!!.id)
    }

}
