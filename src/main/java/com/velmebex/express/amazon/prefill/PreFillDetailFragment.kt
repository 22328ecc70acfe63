/*
 * Shows one pre-fill order batch, loaded by the batch id from the arguments, and runs the batch's
 * main action over Bluetooth printers or the view model. onResume asks preFillViewModel for the
 * detail. The desc observer passes it to bindDetail, which stores it in orderBatchDetail, and
 * every click handler reads it from there. The main button's action depends on detail.state: fetch
 * a receipt and print it, print a pay-code image to the 711 printer, or confirm and finish the
 * batch. When no printer is connected, the Bluetooth steps are chained: a permission check on
 * Android 12+, then an enable request, then the device picker. onActivityResult stores the chosen
 * device and resumes the print, using printReceipt and printPending as the shared state.
 */
package com.velmebex.express.amazon.prefill

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.dialog.LoadingDialog
import app.result.onSuccess
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.print.Print711Utils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import extension.safeDismiss
import extension.toSelfSetting
import kotlinx.android.synthetic.main.fragment_pre_bill_detail_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager

/**
 * With PermissionsDispatcher, the annotated methods below are reached through
 * bluetoothWithPermissionCheck and the two-argument onRequestPermissionsResult, and the forwarding
 * override hands the grant results to that dispatch.
 */
@RuntimePermissions
@AndroidEntryPoint
class PreFillDetailFragment : HiltPreFillDetailFragment() {

    /**
     * Read from ARG_ORDER_BATCH_ID in onViewPrepared. While it is null, onResume loads nothing,
     * and the list screens opened by the count views receive a null id.
     */
    private var orderBatchId: String? = null
    /**
     * Set only by bindDetail. While it is null, the main button, the count views and the 711
     * device-picker branch do nothing.
     */
    var orderBatchDetail: OrderBatchDetail? = null

    val preFillViewModel by viewModels<PreFillViewModel>()
    private val printViewModel by viewModels<PrintViewModel>()

    /**
     * Receipt stored by tryPrintReceipt when no printer is connected. The non-711 branch of
     * onActivityResult prints it after a device is picked.
     */
    var printReceipt: PrintReceipt? = null
    private var printPending: Boolean = true


    override fun getLayoutRes(): Int {
        return com.velmebex.express.amazon.R.layout.fragment_pre_bill_detail_layout
    }

    /**
     * Reloads on every resume, so returning from the filled or unfilled list screens rebinds the
     * counts and button state.
     */
    override fun onResume() {
        super.onResume()
        orderBatchId?.let { preFillViewModel.getDesc(it) }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The two-argument call gives the grant results to the permission dispatch. It calls
        // bluetooth() when both permissions are granted and one of the denial handlers otherwise.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 12321 is the device-picker request code also used in checkBlueOpen and the 1003 branch.
        // A cancelled picker, or a result without a DeviceData extra, returns with no effect.
        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            val deviceData =
                data?.extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS) as? DeviceData ?: return
            val userInfo = UserDataServiceFileImpl.getInstance().getUserInfo()
            // A profile whose cp_tag_num equals 6 takes the 711 path. A null user or profile
            // compares as not equal, so it takes the regular printer path.
            val is711 = userInfo?.profile?.cp_tag_num == 6

            // Saves the device as the regular printer with updateBt, then prints the stored
            // receipt, if there is one.
            if (!is711) {
                BluetoothPrinterManager.updateBt(
                    deviceData.name,
                    deviceData.address
                )
                if (printPending) {
                    printReceipt?.let {
                        printOrder(it)
                    }
                }
            } else {
                // The 711 device is saved through updateBt711, apart from the regular printer.
                // This happens only once a detail is loaded, so picking a device before the first
                // load stores nothing on this path.
                orderBatchDetail?.let { detail ->
                    BluetoothPrinterManager.updateBt711(
                        deviceData.name,
                        deviceData.address
                    )

                    // The alert acts as a progress message. printPayPic's completion callback
                    // dismisses it.
                    val dialog = requireActivity().alert {
                        message = getString(com.velmebex.express.amazon.R.string.link_printer)
                    }.show() as Dialog

                    lifecycleScope.launch {
                        // The bitmap is built on the IO dispatcher. The code then returns to
                        // lifecycleScope's context before the print call.
                        val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                            activityResultPayCodeBitmap(detail)
                        }
                        Print711Utils.getInstance()
                            .printPayPic(bitmap, BluetoothPrinterManager.address711) {
                                dialog.safeDismiss()
                            }
                    }
                }
            }
        }

        // 1003 is the Bluetooth-enable request from checkBlueOpen. Accepting it chains straight to
        // the device picker; declining it ends the flow.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            startActivityForResult(
                Intent(context, DeviceListActivity::class.java),
                12321
            )
        }
    }

    /**
     * Returns true on both paths, so the back event is always consumed. It finishes the host
     * activity rather than popping the fragment, and it asks first only while unfilled orders
     * remain.
     */
    override fun onBackPressedSupport(): Boolean {

        if ((orderBatchDetail?.cp_order_info_list?.isNotEmpty() == true)) {
            requireActivity().alert(resources.getString(com.velmebex.express.amazon.R.string.sure_leave_page)) {
                positiveButton(com.velmebex.express.amazon.R.string.ensure_txt) {
                    _mActivity.finish()
                }
                negativeButton(com.velmebex.express.amazon.R.string.cancel) {}
            }.show()
            return true
        }
        _mActivity.finish()
        return true
    }

    @NeedsPermission(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
    )
    /**
     * Runs only after both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted.
     */
    fun bluetooth() {
        checkBlueOpen()
    }

    /**
     * Both branches end at the device picker with request code 12321. When Bluetooth is off, the
     * picker is reached through the 1003 enable request handled in onActivityResult.
     */
    fun checkBlueOpen() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        //蓝牙是否开启 未开启则申请开启
        if (!adapter.isEnabled) {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, 1003)
        } else {
            startActivityForResult(
                Intent(context, DeviceListActivity::class.java),
                12321
            )
        }
    }

    @OnPermissionDenied(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
    )
    /**
     * A denial sends the user to the app's system settings page instead of asking again.
     */
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @OnNeverAskAgain(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT
    )
    /**
     * A "never ask again" answer also opens the app settings, because the prompt can no longer be
     * shown.
     */
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.apply {
            orderBatchId = getString(ARG_ORDER_BATCH_ID)
        }
        // Each successful detail load rebinds the whole view and replaces orderBatchDetail.
        preFillViewModel.desc.observe(this, LiveDataObserver {
            it.onSuccess { _, _, desc ->
                bindDetail(desc)
            }
        })

        // When finishing succeeds, publishes ARG_FINISH = true under REQUEST_KEY_FINISH for a
        // fragment-result listener, then pops this fragment. The response body is not used.
        preFillViewModel.orderFinish.observe(this, LiveDataObserver {
            it.onSuccess { _, _, response ->
                val finish = Bundle().apply {
                    putBoolean(PreFillViewModel.ARG_FINISH, true)
                }
                setFragmentResult(PreFillViewModel.REQUEST_KEY_FINISH, finish)
                pop()
            }
        })

        // A receipt fetched for a state-2 batch goes straight to tryPrintReceipt, which prints it
        // now or after a printer is picked.
        printViewModel.printReceipt.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                tryPrintReceipt(result!!)
            }
        })

        _pre_fill_done.clickWithTrigger {
            val detail = orderBatchDetail ?: return@clickWithTrigger

            // State 2 only requests the receipt; printing continues in the printReceipt observer.
            // State 5 would fall into the else branch, but bindDetail disables the button for that
            // state.
            when (detail.state) {
                2 ->
                    orderBatchDetail?.let { printViewModel.printReceipt(it.id) }

                4 -> orderBatchDetail?.let { detail1 ->
                    if (BluetoothPrinterManager.isConnect711()) {
                        val dialog = requireActivity().alert {
                            message = getString(com.velmebex.express.amazon.R.string.link_printer)
                        }.show() as Dialog
                        lifecycleScope.launch {
                            val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                                payPicBitmap(detail1)
                            }
                            Print711Utils.getInstance()
                                .printPayPic(bitmap, BluetoothPrinterManager.address711) {
                                    dialog.safeDismiss()
                                }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bluetoothWithPermissionCheck()
                    } else {
                        checkBlueOpen()
                    }

                }

                else -> {
                    // 校验是否有未填单
                    if (detail.cp_order_info_list?.isNotEmpty() == true) {
                        requireActivity().alert(
                            getString(com.velmebex.express.amazon.R.string.sure_finish_pre_fill_msg),
                            getString(com.velmebex.express.amazon.R.string.sure_finish_pre_fill)
                        ) {
                            positiveButton(com.velmebex.express.amazon.R.string.ensure_txt) {
                                orderBatchDetail?.id?.let { orderId ->
                                    preFillViewModel.orderFinish(orderId)
                                }
                            }
                            negativeButton(com.velmebex.express.amazon.R.string.cancel) {}
                        }.show()
                    } else {
                        requireActivity().alert(
                            String.format(
                                getString(com.velmebex.express.amazon.R.string.parcel_num),
                                detail.order_info_list.size,
                                MoneyFormatter.getMoneyText(detail.total_amount)
                            ),
                            getString(com.velmebex.express.amazon.R.string.sure_pre_msg_and_amount)
                        ) {
                            positiveButton(com.velmebex.express.amazon.R.string.ensure_txt) {
                                orderBatchDetail?.id?.let { orderId ->
                                    preFillViewModel.orderFinish(orderId)
                                }
                            }
                            negativeButton(com.velmebex.express.amazon.R.string.cancel) {}
                        }.show()
                    }
                }
            }
        }

        // Opens UnPreFillFragment inside BaseActivity with the batch id, but only when the
        // unfilled list has entries. A null or empty list makes the tap do nothing.
        _un_collect_count.clickWithTrigger {
            if (orderBatchDetail?.cp_order_info_list?.isNullOrEmpty() == false) {
                val bundle = Bundle()
                bundle.putString(ARG_ORDER_BATCH_ID, orderBatchId)
                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to UnPreFillFragment::class.java.canonicalName,
                    "params" to bundle
                )
            }
        }

        // Same as the unfilled count, but it opens YetPreFillFragment and checks order_info_list.
        _collect_count.clickWithTrigger {
            if (orderBatchDetail?.order_info_list?.isNullOrEmpty() == false) {
                val bundle = Bundle()
                bundle.putString(ARG_ORDER_BATCH_ID, orderBatchId)
                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to YetPreFillFragment::class.java.canonicalName,
                    "params" to bundle
                )
            }
        }

        // The title-bar back button repeats onBackPressedSupport: it confirms while unfilled
        // orders remain and otherwise finishes the activity.
        _title_bar.back.clickWithTrigger {
            if ((orderBatchDetail?.cp_order_info_list?.isNotEmpty() == true)) {
                requireActivity().alert(resources.getString(com.velmebex.express.amazon.R.string.sure_leave_page)) {
                    positiveButton(com.velmebex.express.amazon.R.string.ensure_txt) {
                        _mActivity.finish()
                    }
                    negativeButton(com.velmebex.express.amazon.R.string.cancel) {}
                }.show()
            } else {
                _mActivity.finish()
            }
        }
    }


    @SuppressLint("SetTextI18n")
    fun bindDetail(desc: OrderBatchDetail) {
        // Stored first, so the click handlers and the back handling act on the newest load.
        orderBatchDetail = desc
        _custom_msg.text = desc.client_name
        _name.text = desc.src_name
        _phone.text = desc.src_phone
        // Province, city, district and postal code are joined by double tabs on one line.
        _region.text =
            "${desc.src_province_name}\t\t${desc.src_city_name}\t\t${desc.src_district_name}\t\t${desc.src_postal_code}"
        _address.text = desc.src_detail_address
        // A null or empty list shows "0". For example, three unfilled orders show "3".
        _un_collect_count.text =
            if (desc.cp_order_info_list.isNullOrEmpty()) {
                "0"
            } else {
                desc.cp_order_info_list.size.toString()
            }
        _collect_count.text =
            if (desc.order_info_list.isNullOrEmpty()) {
                "0"
            } else {
                desc.order_info_list.size.toString()
            }
        _estimated_cost.text =
            MoneyFormatter.getMoneyText(desc.total_amount)

        _cod_vat7.text =
            "COD-VAT 7%\t\t${MoneyFormatter.getMoneyText(desc.vat_cod_poundage_amount)}"
        _deductions.text =
            "${if (desc.deductions_amount == 0L) "-" else ""}${
                MoneyFormatter.getMoneyText(
                    desc.deductions_amount
                )
            }"

        // Sets the main button's label and enabled state for each state. In the default branch,
        // "done" stays disabled until at least one order is filled, so an empty order_info_list
        // cannot be finished.
        when (desc.state) {
            2 -> {
                _pre_fill_done.isEnabled = true
                _pre_fill_done.text =
                    resources.getString(com.velmebex.express.amazon.R.string.print_fill)
            }

            4 -> {
                _pre_fill_done.isEnabled = true
                _pre_fill_done.text =
                    resources.getString(com.velmebex.express.amazon.R.string.print_fill_pay_code)
            }

            5 -> {
                _pre_fill_done.isEnabled = false
                _pre_fill_done.text =
                    resources.getString(com.velmebex.express.amazon.R.string.pre_fill_done)
            }

            else -> {
                _pre_fill_done.text =
                    resources.getString(com.velmebex.express.amazon.R.string.pre_fill_done)
                _pre_fill_done.isEnabled = !desc.order_info_list.isNullOrEmpty()
            }
        }


        // The tag view is visible only for states 2, 4 and 5 and is removed from layout for every
        // other state.
        _pre_fill_tags.visibility =
            if (listOf(
                    2,
                    4,
                    5
                ).contains(desc.state)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Prints at once when the regular printer is connected. Otherwise it starts the permission or
     * enable or picker flow and keeps the receipt for onActivityResult to print.
     */
    fun tryPrintReceipt(result: PrintReceipt) {
        if (BluetoothPrinterManager.isConnect()) {
            printOrder(result)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bluetoothWithPermissionCheck()
            } else {
                checkBlueOpen()
            }
            // The stored receipt is read only when the picker result arrives. That always happens
            // after this method returns, so storing it after starting the flow is enough.
            printReceipt = result
            printPending = true
        }
    }

    /**
     * Reached from tryPrintReceipt when a printer is already connected, and from onActivityResult
     * after a regular printer is picked.
     */
    fun printOrder(mPrintReceipt: PrintReceipt) {
        // launchWhenCreated waits until the lifecycle is at least CREATED. The non-cancelable
        // dialog blocks input while printOrderReceipt runs on Default, and it is dismissed after
        // that returns.
        lifecycleScope.launchWhenCreated {
            val loadingDialog = LoadingDialog(_mActivity).apply {
                setCancelable(false)
                setMessage(resources.getString(com.velmebex.express.amazon.R.string.link_printer))
            }
            loadingDialog.show()
            withContext(Dispatchers.Default) {
                printOrderReceipt(mPrintReceipt)
            }
            loadingDialog.safeDismiss()
        }
    }

    companion object {

        /**
         * Key shared by the argument read in onViewPrepared and the bundles passed to the unfilled
         * and filled list screens.
         */
        const val ARG_ORDER_BATCH_ID = "orderBatchId"
    }
}
