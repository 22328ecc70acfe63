/*
 * Stores fetched print info on the fragment, then passes it to the fragment's order print attempt.
 */
package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.print.data.model.PrintInfo

class PrintInfoHandler(private val fragment: PreViewFragment) : (Int, String, PrintInfo) -> Unit {
    override fun invoke(code: Int, message: String, data: PrintInfo) {
        fragment.printInfo = data
        fragment.tryPrintOrder(data)
    }
}
