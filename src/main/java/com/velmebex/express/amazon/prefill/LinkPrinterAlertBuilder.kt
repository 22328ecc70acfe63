/*
 * Configures an Anko alert builder by setting its message to the fragment's link_printer string.
 */
package com.velmebex.express.amazon.prefill

import android.content.DialogInterface
import com.velmebex.express.amazon.R
import org.jetbrains.anko.AlertBuilder

class LinkPrinterAlertBuilder(private val fragment: PreFillDetailFragment) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<out DialogInterface>) {
        // The string is resolved when the builder runs, so the fragment must still be attached at
        // that point.
        alertBuilder.message = fragment.getString(R.string.link_printer)
    }
}
