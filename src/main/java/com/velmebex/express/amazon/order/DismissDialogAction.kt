/*
 * Dismisses the fragment's loading dialog, if one is set.
 */
package com.velmebex.express.amazon.order

class DismissDialogAction(private val fragment: PreViewFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadingDialog?.dismiss()
    }
}
