/*
 * Suspending helper that passes a receipt to printKAReturn on the shared PrintUtils instance and
 * returns its result.
 */
package com.velmebex.express.amazon.prefill

import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.data.model.PrintReceipt

suspend internal fun printOrderReceipt(receipt: PrintReceipt) =
    PrintUtils.getInstance().printKAReturn(receipt)
