/*
 * Dismisses the fragment's loading dialog through safeDismiss, and does nothing while
 * loadingDialog is null.
 */
package com.velmebex.express.amazon.prefill

import extension.safeDismiss

class DismissLoadingAction(private val fragment:SurePreFillFragment ) : ()-> Unit {
    override fun invoke() {
        fragment.loadingDialog?.safeDismiss()
    }

}
