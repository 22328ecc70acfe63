/*
 * Hosts a print flow in a fragment: the PrintAction handed over through the bridge callback is
 * stored, and activity results then drive it. A device picked with request 12321 is connected
 * through the delivery service by name and address, and printing then resumes from the Connect
 * stage so that connectDevice is not called again.
 */
package com.velmebex.express.amazon.print

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.constants.ScanConstants
import app.tabs.BaseFragment
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.helper.DeliveryHelper

abstract class PrintBaseFragment : BaseFragment(), InterceptPrinterBridge {

    var mPrintAction: PrintAction? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            // 回调处理
            val deivce =
                intent?.extras?.getSerializable(ScanConstants.EXTRA_DEVICE_ADDRESS) as? DeviceData
            if (deivce != null) {
                DeliveryHelper.deliveryService.deviceConnect(
                    deivce.name,
                    deivce.address
                )


                lifecycleScope.launchWhenCreated {
                    mPrintAction?.printWrapper(PrintState.Connect)
                }
            }
        }

        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // Request 1003 re-runs connectDevice only; its returned pair is discarded and no
            // printing follows.
            mPrintAction?.connectDevice()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun printAction(printAction: PrintAction) {
        this.mPrintAction = printAction
    }
}
