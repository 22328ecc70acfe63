/*
 * Closes the screen by finishing the fragment's _mActivity once the user confirms.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

class FinishConfirmListener(private val fragment: PreFillDetailFragment) :
    (DialogInterface) -> Unit {

    override fun invoke(di: DialogInterface) {
        fragment._mActivity.finish()
    }

}
