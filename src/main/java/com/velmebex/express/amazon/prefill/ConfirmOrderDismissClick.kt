/*
 * Negative-button handler with an empty body, so pressing the button only closes the dialog.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

object ConfirmOrderDismissClick : (DialogInterface) ->Unit {
    override fun invoke(dialog: DialogInterface) {
    }

}
