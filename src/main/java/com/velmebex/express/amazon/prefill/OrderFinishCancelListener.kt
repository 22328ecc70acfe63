/*
 * Singleton listener for the order-finish cancel button that performs no action.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

object OrderFinishCancelListener : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        //do nothing
    }
}
