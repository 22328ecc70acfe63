/*
 * Success callback for print info. It stores the result on the fragment before calling
 * checkPrinterAndPrint, so code that reads fragment.printInfo, such as loadPaperBitmap, finds it
 * set.
 */
package com.velmebex.express.amazon.prefill

import com.velmebex.express.amazon.print.data.model.PrintInfo

class PrintInfoSuccess(private val fragment: SurePreFillFragment) : (Int, String, PrintInfo) -> Unit {
    override fun invoke(code: Int, message: String, result: PrintInfo) {
        fragment.printInfo = result
        fragment.checkPrinterAndPrint(result)
    }

}
