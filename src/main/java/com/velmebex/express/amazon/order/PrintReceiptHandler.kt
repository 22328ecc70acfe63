/*
 * Stores fetched receipt data on the fragment before handing it to the fragment's receipt print
 * attempt.
 */
package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.print.data.model.PrintReceipt

class PrintReceiptHandler(private val fragment: PreViewFragment) : (Int, String, PrintReceipt) -> Unit {
    override fun invoke(code: Int, message: String, data: PrintReceipt) {
        fragment.printReceiptData = data
        fragment.tryPrintReceipt(data)
    }
}
