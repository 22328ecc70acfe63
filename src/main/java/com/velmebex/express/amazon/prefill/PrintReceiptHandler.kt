/*
 * Result callback that ignores code and message, saves the received receipt on the fragment and
 * then tries to print it.
 */
package com.velmebex.express.amazon.prefill

import com.velmebex.express.amazon.print.data.model.PrintReceipt

class PrintReceiptHandler(private val fragment: PreFillDetailFragment) : (Int, String, PrintReceipt) -> Unit {

    override fun invoke(code: Int, message: String, data: PrintReceipt) {
        // The receipt is saved first, so the field already holds this receipt while
        // tryPrintReceipt runs.
        fragment.printReceipt = data
        fragment.tryPrintReceipt(data)
    }
}
