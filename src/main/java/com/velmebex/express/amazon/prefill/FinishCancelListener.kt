/*
 * Cancel handler with an empty body, so pressing cancel triggers nothing.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

object FinishCancelListener : (DialogInterface) -> Unit {

    override fun invoke(di: DialogInterface) {
    }

}
