/*
 * Dismiss callback that ignores which dialog closed and finishes the fragment's host activity.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

class FinishActivityOnDismiss(private val fragment: PreFillDetailFragment) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        fragment._mActivity.finish()
    }
}
