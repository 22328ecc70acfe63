/*
 * Dismisses the fragment's loading dialog, if one is set, through the safeDismiss extension.
 */
package com.velmebex.express.amazon.order

import extension.safeDismiss

class SafeDismissAction(private val fragment: PreViewFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadingDialog?.safeDismiss()
    }
}
