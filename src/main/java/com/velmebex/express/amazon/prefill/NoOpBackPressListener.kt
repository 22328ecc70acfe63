/*
 * Dialog callback singleton whose invoke ignores the dialog it receives.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

object NoOpBackPressListener : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        //do nothing
    }
}
