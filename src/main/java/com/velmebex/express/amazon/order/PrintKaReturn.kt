/*
 * Prints a KA return receipt through the shared PrintUtils instance and returns whether printing
 * succeeded.
 */
package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.data.model.PrintReceipt

internal suspend fun printKaReturn(receipt: PrintReceipt): Boolean {
    return PrintUtils.instance.printKAReturn(receipt)
}
