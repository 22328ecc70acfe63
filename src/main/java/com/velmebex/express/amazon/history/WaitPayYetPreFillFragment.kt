/*
 * Reuses the history detail screen for orders awaiting payment, showing the bottom bar and
 * relabeling its button to print a pay code. print runs only with a batch number; with the 711
 * printer connected it shows a waiting dialog, renders the pay code view to a bitmap on the IO
 * dispatcher, sends it to the stored printer address and dismisses the dialog in the print
 * callback. Otherwise it first gets Bluetooth ready.
 */
package com.velmebex.express.amazon.history

import android.app.Dialog
import android.os.Build
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.print.Print711Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.alert
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import app.util2.BitmapUtils

class WaitPayYetPreFillFragment : HistoryYetPreFillFragment() {
    override fun bottomState() {
        view!!.findViewById<ConstraintLayout>(R.id._yet_pre_fill_bottom).visibility = View.VISIBLE
        // Both lookups need the view to exist, because view!! throws before creation or after
        // destruction.
        view!!.findViewById<Button>(R.id._print_fill).text = getString(R.string.print_fill_pay_code)
    }

    override fun print() {
        batchNo?.let {

            if (BluetoothPrinterManager.isConnect711()) {
                // The cast leaves the dialog nullable, so the later dismissal uses a safe call.
                val dialog = requireActivity().alert {
                    message = getString(R.string.link_printer)
                }.show() as Dialog?
                lifecycleScope.launch {
                    // Render the pay code view to a bitmap off the main thread
                    val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                        // The pay code view takes the number of loaded list items along with the
                        // batch number.
                        val s = BitmapUtils.convertViewToBitmap(
                                Print711Utils.getInstance().getPayCodeView(_mActivity, mAdapter.mData.size, batchNo!!))
                        s
                    }
                    Print711Utils.getInstance()
                            .printPayPic(bitmap, BluetoothPrinterManager.address711) {
                                dialog?.dismiss()
                            }
                }
            } else {
                // On Android 12 and later the runtime Bluetooth permissions come first; older
                // versions go straight to checkBlueOpen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bluetoothWithPermissionCheck()
                } else {
                    checkBlueOpen()
                }
            }
        }
    }


}
