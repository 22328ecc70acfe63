/*
 * Prints a batch's pay code by rendering its bitmap first and then passing it to Print711Utils
 * with the address711 value from AppConfig and a callback that dismisses the given dialog.
 */
package com.velmebex.express.amazon.prefill

import android.app.Dialog
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.print.Print711Utils
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext

/**
 * 打印付款码
 */
suspend fun PreFillDetailFragment.printPayPicWithBitmap(
    detail: OrderBatchDetail,
    dialog: Dialog?
) {
    // Bitmap is rendered on the IO dispatcher
    val bitmap = withContext(currentCoroutineContext() + Dispatchers.IO) {
        payPicBitmap(detail)
    }
    // Execution resumes in the caller's context once the bitmap is ready. A null dialog makes the
    // dismiss callback a no-op.
    Print711Utils.getInstance().printPayPic(
        bitmap,
        BluetoothPrinterManager.address711,
        PayPicDismissAction(dialog)
    )
}
