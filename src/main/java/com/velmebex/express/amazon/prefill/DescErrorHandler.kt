/*
 * Error callback that ignores the error and asks the view model for the description of the current
 * batch id again.
 */
package com.velmebex.express.amazon.prefill

class DescErrorHandler(private val fragment: PreFillDetailFragment) : (Int, String, Any?) -> Unit {

    override fun invoke(code: Int, message: String, data: Any?) {
        // Throws NullPointerException if orderBatchDetail is null when the error arrives.
        fragment.preFillViewModel.getDesc(fragment.orderBatchDetail!!.id)
    }
}
