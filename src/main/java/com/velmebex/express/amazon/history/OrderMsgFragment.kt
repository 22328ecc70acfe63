/*
 * Shows the detail of one history order and prints its waybill over Bluetooth. The fragment reads
 * an OrderInfoList from its arguments and asks historyViewModel for the detail on each resume.
 * When the detail arrives it fills the views. The print button asks printViewModel for print data,
 * and handlePrintInfo then takes either the 711 image path or the regular PrintUtils path,
 * depending on the user's cp_tag_num. With no printer connected, the flow checks permissions on
 * Android 12+, enables the adapter if needed, picks a device, and onActivityResult resumes
 * printing from the stored printInfo.
 */
package com.velmebex.express.amazon.history

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.livedata.LiveDataObserver
import androidx.lifecycle.lifecycleScope
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.history.data.model.OrderInfoDesc
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.print.Print711Utils
import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.PrintInfo
import app.dialog.LoadingDialog
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import app.result.onResponse
import app.result.onSuccess
import app.util2.BitmapUtils
import app.util2.MoneyFormatter
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import extension.safeDismiss
import extension.toSelfSetting
import kotlinx.android.synthetic.main.fragment_order_msg_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.alert
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * Hilt supplies the view models; RuntimePermissions has PermissionsDispatcher generate
 * bluetoothWithPermissionCheck and the two-argument onRequestPermissionsResult helper used below.
 */
@AndroidEntryPoint
@RuntimePermissions
class OrderMsgFragment : OrderMsgFragmentBase() {
    private val historyViewModel by viewModels<HistoryOrderBatchListViewModel>()
    private val printViewModel by viewModels<PrintViewModel>()

    /**
     * Order summary passed in through the arguments; only its id is used, to fetch the detail in
     * onResume.
     */
    private var orderInfoList: OrderInfoList? = null
    /**
     * Latest detail shown on screen; its id is what the print button and the print-route update
     * send.
     */
    private var orderInfoDesc: OrderInfoDesc? = null
    /**
     * Print data from the last parcelPrint success; onActivityResult reads it after a device is
     * picked, so printing resumes only if it was already fetched.
     */
    private var printInfo: PrintInfo? = null

    /**
     * Shown by printOrder and closed either there or by the printRoute response.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Runs only after both Android 12 Bluetooth permissions are granted, reached through the
     * generated bluetoothWithPermissionCheck.
     */
    @NeedsPermission(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    fun bluetooth() {
        checkBlueOpen()
    }

    /**
     * Asks to enable Bluetooth first (request 1003); once the adapter is on, it goes straight to
     * picking a printer (request 12321); onActivityResult matches both codes.
     */
    private fun checkBlueOpen() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!bluetoothAdapter.isEnabled) {
            //弹出对话框提示用户是后打开
            val enabler = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enabler, 1003)
        } else {
            startActivityForResult(Intent(context, DeviceListActivity::class.java), 12321)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showOrderDetail(desc: OrderInfoDesc) {
        orderInfoDesc = desc
        _order_no.text = desc.pno
        _name_om.text = desc.src_name
        _phone_om.text = desc.src_phone
        // Region lines join province, city, district and postal code with tabs.
        _region_om.text =
            "${desc.src_province_name}\t${desc.src_city_name}\t${desc.src_district_name}\t${desc.src_postal_code}"
        _address_om.text = desc.src_detail_address
        _name_om_2.text = desc.dst_name
        _phone_om_2.text = desc.dst_phone
        _region_om_2.text =
            "${desc.dst_province_name}\t${desc.dst_city_name}\t${desc.dst_district_name}\t${desc.dst_postal_code}"
        _address_om_2.text = desc.dst_detail_address
        // Weight text is dropped when weight is 0; size is the sum of the three sides, e.g. width
        // 30, length 20, height 10 shows "60cm".
        val weight = if (desc.weight != 0) "${MoneyFormatter.getWeightText(desc.weight)}kg," else ""
        _size_om.text = "$weight${desc.width + desc.length + desc.height}cm"

        _send_type_om.text = desc.express_category_text

        // Optional fees show "--" when zero or negative instead of a formatted amount.
        _cod_cost_om.text =
            if (desc.cod_poundage_amount > 0) MoneyFormatter.getMoneyText(desc.cod_poundage_amount) else "--"
        _parcel_insure_om.text =
            if (desc.insure_amount > 0) MoneyFormatter.getMoneyText(desc.insure_amount) else "--"

        // The freight insurance row and its label are hidden entirely when there is no positive
        // amount.
        if (desc.freight_insure_amount > 0) {
            _insure_amount_om.visibility = View.VISIBLE
            _insure_amount_om_txt.visibility = View.VISIBLE
            _insure_amount_om.text =
                if (desc.freight_insure_amount > 0) MoneyFormatter.getMoneyText(desc.freight_insure_amount) else "--"
        } else {
            _insure_amount_om.visibility = View.GONE
            _insure_amount_om_txt.visibility = View.GONE
        }

        _speed_cost_om.text = if (desc.speed_amount > 0) MoneyFormatter.getMoneyText(desc.speed_amount) else "--"
        // Freight shows parcel_amount and happy_return_amount added into one figure.
        _freight_om.text = MoneyFormatter.getMoneyText(desc.parcel_amount + desc.happy_return_amount)
        _total_cost_om.text = MoneyFormatter.getMoneyText(desc.total_amount)
        _pay_type_om.text = desc.settlement_category_text

        // The surcharge row needs both the upcountry flag and a positive amount; category 0 or 1
        // picks the remote-area text, and any other value picks the tourist-area text.
        if (desc.upcountry && desc.upcountry_amount > 0) {
            _group_upcountry.visibility = View.VISIBLE
            _upcountry_txt.text = when (desc.region_surcharge_category) {
                1, 0 -> getString(R.string.including_upcountry_amount)//包含偏远地区附加费
                else -> getString(R.string.include_travel_area_fee)//表示包含旅游区地址附加费
            }
            _upcountry.text = MoneyFormatter.getMoneyText(desc.upcountry_amount)
        } else {
            _group_upcountry.visibility = View.GONE
        }

        // A coupon is shown as a deduction, with a minus sign in front of the formatted amount.
        if (desc.coupon_amount > 0) {
            _group_preferential_deduction.visibility = View.VISIBLE
            _preferential_deduction.text = "-" + MoneyFormatter.getMoneyText(desc.coupon_amount)
        } else {
            _group_preferential_deduction.visibility = View.VISIBLE
            _preferential_deduction.text = "--"
        }

        _material_amount.text = if (desc.material_amount > 0) MoneyFormatter.getMoneyText(desc.material_amount) else "--"
        _opt_amount_om.text = if (desc.opd_insure_amount > 0) MoneyFormatter.getMoneyText(desc.opd_insure_amount) else "--"
    }

    private fun handlePrintInfo(printInfo: PrintInfo) {
        // A cp_tag_num of 6 selects the 711 printer path; a missing user or profile counts as not
        // 711.
        val is711 = UserDataServiceFileImpl.getInstance().userInfo?.profile?.cp_tag_num == 6

        when (is711) {
            false -> {
                // The regular path prints at once if the printer is connected; otherwise it starts
                // device selection, with a permission check first on Android 12 (S) and up.
                if (BluetoothPrinterManager.isConnect()) {
                    printOrder(printInfo)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bluetoothWithPermissionCheck()
                    } else {
                        checkBlueOpen()
                    }
                }
            }
            true -> {
                //711打印
                if (BluetoothPrinterManager.isConnect711()) {
                    // The message stays up until printPayPic reports back through its callback.
                    val dialog = requireActivity().alert {
                        message = getString(R.string.link_printer)
                    }.show() as Dialog?

                    lifecycleScope.launch {
                        // The label view is turned into a bitmap on the IO dispatcher, scaled to
                        // 855 by 600, rotated 90 degrees and compressed, then sent to address711.
                        val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                            val bitmap1 = BitmapUtils.convertViewToBitmap(
                                Print711Utils.getInstance().getPaperView(_mActivity, this@OrderMsgFragment.printInfo!!)
                            )
                            //在旋转回来
                            val bitmap4 = BitmapUtils.zoomImg(bitmap1, 855.0F, 600.0F)
                            return@withContext BitmapUtils.compressImage(
                                BitmapUtils.adjustPhotoRotation(bitmap4, 90.0F)
                            )
                        }

                        //处于连接状态发送数据
                        Print711Utils.getInstance().printPayPic(bitmap, BluetoothPrinterManager.address711) {
                            dialog?.dismiss()
                        }
                    }
                } else {
                    // With no 711 connection, it follows the same device-selection route as the
                    // regular path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bluetoothWithPermissionCheck()
                    } else {
                        checkBlueOpen()
                    }
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_order_msg_layout

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chosen DeviceData is saved as the 711 or the regular printer according to
        // cp_tag_num, and printing continues with the stored printInfo.
        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            //处理回调
            val serializable = data?.extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS)
            // A missing or wrongly typed extra gives null, and then nothing happens.
            val deviceData = serializable as? DeviceData

            deviceData?.also {
                when (UserDataServiceFileImpl.getInstance().userInfo?.profile?.cp_tag_num == 6) {
                    true -> {
                        BluetoothPrinterManager.updateBt711(deviceData.name, deviceData.address)
                        val dialog = requireActivity().alert {
                            message = getString(R.string.link_printer)
                        }.show() as Dialog?

                        lifecycleScope.launch {
                            val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                                val bitmap1 = BitmapUtils.convertViewToBitmap(
                                    Print711Utils.getInstance().getPaperView(_mActivity, printInfo!!)
                                )
                                //在旋转回来
                                val bitmap4 = BitmapUtils.zoomImg(bitmap1, 855.0F, 600.0F)
                                return@withContext BitmapUtils.compressImage(
                                    BitmapUtils.adjustPhotoRotation(bitmap4, 90.0F)
                                )
                            }

                            //处于连接状态发送数据
                            Print711Utils.getInstance().printPayPic(bitmap, BluetoothPrinterManager.address711) {
                                dialog?.dismiss()
                            }
                        }
                    }
                    false -> {
                        BluetoothPrinterManager.updateBt(deviceData.name, deviceData.address)
                        // The regular printer prints only if print data was already fetched;
                        // otherwise the device is just remembered.
                        if (printInfo != null) {
                            printOrder(printInfo!!)
                        }
                    }
                }

            }
        }
        // The user enabled Bluetooth, so the flow moves on to device selection.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            startActivityForResult(Intent(context, DeviceListActivity::class.java), 12321)
        }
    }

    /**
     * Denial and never-ask-again are handled the same way, through toSelfSetting.
     */
    @OnPermissionDenied(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @OnNeverAskAgain(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the generated PermissionsDispatcher handler, so bluetooth() or the denial
        // callbacks run.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The detail is fetched again on every resume; nothing loads if the argument was missing.
        orderInfoList?.let { historyViewModel.orderInfoDesc(it.id) }
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let { arguments ->
            orderInfoList = arguments.getSerializable(ARG_ID) as? OrderInfoList
        }

        // Observers use the fragment as lifecycle owner; a successful detail response fills the
        // views.
        historyViewModel.orderInfoDesc.observe(this, LiveDataObserver {
            it.onSuccess { _, _, data -> showOrderDetail(data) }
        })

        // Print data is stored before handling, so the device-selection callback can reuse it.
        printViewModel.parcelPrint.observe(this, LiveDataObserver {
            it.onSuccess { _, _, data ->
                printInfo = data
                handlePrintInfo(data!!)
            }
        })

        printViewModel.printRoute.observe(this, LiveDataObserver {
            // The route update response, whether it succeeds or fails, closes the loading dialog
            // opened by printOrder.
            it.onResponse { loadingDialog?.safeDismiss() }
        })

        // Print does nothing until the detail has loaded, because it needs orderInfoDesc.id.
        _print_om.clickWithTrigger {
            orderInfoDesc?.let { printViewModel.orderBatchList(it.id) }
        }
    }

    fun printOrder(mPrintReceipt: PrintInfo) {
        // The dialog is shown on the main thread and the Bluetooth print runs on
        // Dispatchers.Default; a successful print reports the route through printRoute(id).
        lifecycleScope.launchWhenCreated {
            //打开加载框
            loadingDialog = LoadingDialog(_mActivity).apply {
                setCancelable(false)
                setMessage(resources.getString(R.string.link_printer))
                show()
            }
            //主动链接蓝牙，发送打印
            withContext(Dispatchers.Default) {
                val result = PrintUtils.getInstance().print(mPrintReceipt)
                //打印成功,更新状态
                if (result) {
                    orderInfoDesc?.let { printViewModel.printRoute(it.id) }
                } else {
                    loadingDialog?.safeDismiss()
                }
            }
            //关闭加载框
            loadingDialog?.safeDismiss()
        }
    }

    companion object {
        private const val ARG_ID = "id"

        /**
         * Builds the fragment with the order summary serialized under ARG_ID, which onViewPrepared
         * reads back.
         */
        fun newInstance(orderInfoList: OrderInfoList) =
            OrderMsgFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_ID, orderInfoList)
                }
            }
    }
}
