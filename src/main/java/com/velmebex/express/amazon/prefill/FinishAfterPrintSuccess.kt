/*
 * Success callback that ignores the code, message and result, and finishes the fragment's host
 * activity.
 */
package com.velmebex.express.amazon.prefill

class FinishAfterPrintSuccess(val fragment: SurePreFillFragment) : (Int, String, Any?) -> Unit {
    override fun invoke(code: Int, message: String, result: Any?) {
        fragment._mActivity.finish()
    }

}
