/*
 * Dialog listener that asks the view model to finish the batch identified by the fragment's
 * current orderBatchDetail id.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface

/**
 * 结单对话框确认的事件监听
 */
class OrderFinishDialogListener(private val fragment: PreFillDetailFragment) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        // The id is read when the listener fires, and the call throws if orderBatchDetail is null.
        fragment.preFillViewModel.orderFinish(fragment.orderBatchDetail!!.id)
    }
}
