/*
 * Shows a payment success screen with the amount from the "qr_info" argument, and prints a
 * material receipt on a Bluetooth printer. Tapping print sends the order id to PrintViewModel. The
 * observed receipt is stored in pendingReceipt and printed at once if a printer is connected.
 * Otherwise the fragment asks for Bluetooth permissions on Android 12+, turns Bluetooth on if
 * needed, and opens DeviceListActivity. onActivityResult chains request 1003 (enable Bluetooth)
 * into request 12321 (pick device), which saves the device and prints pendingReceipt.
 */
package com.velmebex.express.amazon.material

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.material.data.model.MaterialReceiptBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.MaterialReceipt

import app.dialog.LoadingDialog
import app.result.onSuccess
import app.util2.MoneyFormatter
import extension.clickWithTrigger
import extension.safeDismiss
import extension.toSelfSetting
import app.livedata.LiveDataObserver
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.fragment_pay_success_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates bluetoothWithPermissionCheck and the two-argument
 * onRequestPermissionsResult from the annotated methods below.
 */
@RuntimePermissions
@AndroidEntryPoint
class PaySuccessFragment : PaySuccessFragmentBase() {

    private val viewModel: PrintViewModel by viewModels()

    /**
     * Read from the "qr_info" argument; while null, the print button sends no request.
     */
    var qrInfo: QrInfo? = null
    /**
     * Kept so the receipt can still be printed after the permission, enable and device-pick round
     * trip ends in onActivityResult.
     */
    private var pendingReceipt: MaterialReceipt? = null
    /**
     * Checked when a device is picked: while true, picking a device also prints pendingReceipt.
     */
    private var printAfterBluetooth = true

    override fun getLayoutRes(): Int {
        return R.layout.fragment_pay_success_layout
    }

    /**
     * Reached through bluetoothWithPermissionCheck and runs only once both permissions are
     * granted.
     */
    @NeedsPermission(value = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun bluetooth() { // 打開藍牙
        checkBlueOpen()
    }

    private fun handleReceipt(receipt: MaterialReceipt) {
        if (BluetoothPrinterManager.isConnect()) {
            printOrder(receipt)
        } else {
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12
            // (S), so older versions go straight to the adapter check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bluetoothWithPermissionCheck()
            } else {
                checkBlueOpen()
            }
            // Setting the flag after launching is enough, because activity results arrive later
            // through onActivityResult.
            printAfterBluetooth = true
        }
    }

    private fun checkBlueOpen() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // When Bluetooth is off, the enable request comes back as 1003, and an OK result there
        // opens the same device list, so either path ends at 12321.
        if (!adapter.isEnabled) {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1003)
        } else {
            val intent = Intent(context, DeviceListActivity::class.java)
            startActivityForResult(intent, 12321)
        }
    }

    /**
     * @param requestCode 调用 startActivityForResult 传入的requestCode,会原样返回
     * @param resultCode  子Activity返回时随Intent携带的,接受方对应的值有RESULT_OK[-1]、RESULT_CANCELED[0]
     * @param data 子Activity返回时随Intent携带的参数
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            // The picked device arrives as a Serializable DeviceData under EXTRA_DEVICE_ADDRESS;
            // with missing extras or another type the as? cast gives null, and nothing is saved or
            // printed.
            var mDeviceData = (if (data != null && data.extras != null) data.extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS) else null) as? DeviceData
            if (mDeviceData != null) {
                //链接蓝牙
                BluetoothPrinterManager.updateBt(
                    mDeviceData.name,
                    mDeviceData.address
                )
                // Prints the receipt that was waiting for a printer; with no stored receipt, only
                // the device is saved.
                if (printAfterBluetooth) {
                    pendingReceipt?.let { printOrder(it) }
                }
            }
        }

        // A cancelled enable request stops the flow here without printing.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            val intent = Intent(context, DeviceListActivity::class.java)
            startActivityForResult(intent, 12321)
        }
    }

    /**
     * Both denial paths send the user to the app's settings page to grant the permissions by hand.
     */
    @OnNeverAskAgain(value = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    @OnPermissionDenied(value = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Calls the generated overload so the @NeedsPermission, @OnPermissionDenied or
        // @OnNeverAskAgain method matching the result runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 交给 PermissionsDispatcher 生成的代码处理
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // 获取 Arguments 中的 qrInfo
        arguments?.let {
            qrInfo = it.getSerializable("qr_info") as? QrInfo
            // 设置金额显示
            val amountText = requireView().findViewById<TextView>(R.id._amount_on_money)
            // With a null qrInfo the amount shown is the formatted value of 0.
            amountText.text = MoneyFormatter.getMoneyText((qrInfo?.paymentAmount ?: 0))
        }

        // 设置按钮点击监听器
        _done.clickWithTrigger {
            _mActivity.finish()
        }

        _print_receipt.clickWithTrigger {
            // 发送打印请求
            qrInfo?.let {
                // The order id is sent as a string; the answer comes back through the observer
                // below.
                viewModel.printMaterialReceipt(
                    MaterialReceiptBody(
                        "${it.orderId}"
                    )
                )
            }
        }

        _title_pay_success.back.clickWithTrigger {
            // 返回上一页
            _mActivity.finish()
        }

        // 打印结果观察者
        viewModel.printMaterialReceipt.observe(viewLifecycleOwner, LiveDataObserver { it ->
            it.onSuccess { _, _, receipt ->
                pendingReceipt = receipt
                // Only the success case is handled; the receipt is stored before handling so the
                // Bluetooth flow can print it later.
                handleReceipt(receipt!!)
            }
        })
    }

    fun printOrder(mPrintReceipt: MaterialReceipt) {
        // The block is tied to the fragment's lifecycle and only runs while the fragment is at
        // least CREATED.
        lifecycleScope.launchWhenCreated {
            val loadingDialog = LoadingDialog(_mActivity)
            loadingDialog.setCancelable(false)
            loadingDialog.setMessage(resources.getString(R.string.link_printer))
            loadingDialog.show()
            // The print call runs on the Default dispatcher, off the main thread, and the dialog
            // is dismissed back on the main thread once it returns.
            withContext(Dispatchers.Default) {
                PrintUtils.instance.printMaterialReturn(mPrintReceipt)
            }
            loadingDialog.safeDismiss()
        }
    }
}
