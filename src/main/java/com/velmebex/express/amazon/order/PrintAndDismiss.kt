package com.velmebex.express.amazon.order

import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.data.model.PrintInfo
import extension.safeDismiss

/** Prints the label; on success reports the print route, otherwise closes the loading dialog. */
internal suspend fun PreViewFragment.printAndDismiss(printInfo: PrintInfo) {
    val success: Boolean = PrintUtils.instance.print(printInfo)
    // On success the loading dialog is not closed here, and printRoute is skipped when
    // printOrderNo is null.
    if (success) {
        printOrderNo?.let { placeOrderModel.printRoute(it) }
    } else {
        loadingDialog?.safeDismiss()
    }
}
