/*
 * Prints the ticket. If printing succeeds, it requests the print route for the current order id.
 * If it fails, it dismisses the loading dialog.
 */
package com.velmebex.express.amazon.prefill

import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.data.model.PrintInfo
import extension.safeDismiss

internal suspend fun SurePreFillFragment.printAndRoute(printInfo: PrintInfo) {

    // 打印
    val result = PrintUtils.getInstance().print(printInfo)

    // 胜利了 路由
    if (result) {
        val order = orderInfo ?: return
        printViewModel.printRoute(order.id)
    }
    // 失败取消loading
    else {
        loadingDialog?.safeDismiss()
    }

}
