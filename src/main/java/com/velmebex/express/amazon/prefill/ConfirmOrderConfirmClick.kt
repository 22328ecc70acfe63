/*
 * Positive-button handler that builds a ConfirmOrderBody from the fragment's orderInfo and
 * weightData and passes it to the view model's confirmOrder.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

import com.velmebex.express.amazon.prefill.data.model.ConfirmOrderBody

class ConfirmOrderConfirmClick(val fragment: SurePreFillFragment) : (DialogInterface) ->Unit {
    override fun invoke(dialog: DialogInterface) {
        // Without weightData nothing is sent and the press is ignored.
        if(fragment.weightData!=null) {
            fragment.preFillViewModel.confirmOrder(
                ConfirmOrderBody(
                    fragment.orderInfo!!.id,
                    if (fragment.weightData!!.weight != 0) fragment.weightData!!.weight else null,
                    fragment.weightData!!.length!!,
                    fragment.weightData!!.width!!,
                    fragment.weightData!!.height!!,
                    fragment.orderInfo?.material_category,
                    fragment.orderInfo?.packaging_material_id
            ))
        }
    }

}
