/*
 * Shows the orders of one batch, opens a receipt detail screen for a chosen order, and prints a
 * receipt on a Bluetooth printer. The id and batchNo come from the fragment arguments, and the
 * order list is reloaded through HistoryOrderBatchListViewModel on each resume. Printing runs as a
 * chain: print() asks PrintViewModel for the receipt, its observer caches the receipt and calls
 * ensurePrinterAndPrint, and an already connected printer prints at once. Otherwise the code
 * checks permissions on Android 12+, asks the user to enable Bluetooth, and lets them pick a
 * device in DeviceListActivity. onActivityResult then stores that device and continues the print.
 * Without an id, no list is loaded and no print is started.
 */
package com.velmebex.express.amazon.history

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.history.adapter.HisYetPreFillAdapter
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import extension.safeDismiss
import extension.toSelfSetting
import app.dialog.LoadingDialog
import app.result.Response
import app.result.onSuccess
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livedata.LiveDataObserver
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

@AndroidEntryPoint
@RuntimePermissions
open class HistoryYetPreFillFragment : HistoryYetPreFillFragmentBase() {

    /**
     * Argument keys that onViewPrepared reads into id and batchNo.
     */
    companion object {
        const val ARG_ID = "id"
        const val ARG_BATCH_NO = "batch_no"
    }

    /**
     * A null id skips both the list load in onResume and the receipt request in print().
     */
    var id: String? = null
    lateinit var mAdapter: HisYetPreFillAdapter
    /**
     * Holds the last receipt from the printReceipt observer, so onActivityResult can print it
     * after a device has been picked.
     */
    private var receipt: PrintReceipt? = null


    var batchNo: String? = null
    private val orderBatchListViewModel: HistoryOrderBatchListViewModel by viewModels()
    private val printViewModel: PrintViewModel by viewModels()

    /**
     * In the branch where cp_tag_num is not 6, onActivityResult reprints the cached receipt only
     * while this is true; ensurePrinterAndPrint sets it to true before it sends the user to pick a
     * device.
     */
    var printStandard = true

    //检查蓝牙权限
    @NeedsPermission(
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,

        )
    /**
     * The PermissionsDispatcher processor generates a permission-checking wrapper that calls this
     * only after both scan and connect are granted; ensurePrinterAndPrint uses it on Android 12
     * and later.
     */
    fun bluetooth() {
        checkBlueOpen()
    }


    /**
     * A null user or profile counts as "not 6", so the bottom bar stays visible. The method is
     * open so subclasses can change this rule.
     */
    open fun bottomState() {
        val mUserInfo = UserDataServiceFileImpl.instance.getUserInfo()
        val bottom = requireView().findViewById<ConstraintLayout>(R.id._yet_pre_fill_bottom)

        if (mUserInfo?.profile?.cp_tag_num == 6) {
            bottom.visibility = View.GONE
        } else {
            bottom.visibility = View.VISIBLE
        }
    }

    /**
     * Two-step chain. If Bluetooth is off, the system enable dialog opens with request 1003, and
     * onActivityResult opens the device list once the user agrees. If Bluetooth is on, the device
     * list opens directly with request 12321.
     */
    fun checkBlueOpen() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                1003
            )
        } else {
            val intent = Intent(context, DeviceListActivity::class.java)
            startActivityForResult(intent, 12321)
        }
    }

    override fun getLayoutRes() = R.layout.fragment_yet_pre_fill_layout


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 12321) {
            if (resultCode == Activity.RESULT_OK) {
                // The device comes back as a Serializable DeviceData. The safe cast yields null
                // for a missing or mismatched extra, and then nothing happens.
                val device =
                    data?.extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS) as? DeviceData
                device?.let {
                    val mUserInfo = UserDataServiceFileImpl.instance.getUserInfo()

                    // When cp_tag_num is 6, the device is saved with updateBt711 and print()
                    // fetches the receipt again. Otherwise the device is saved with updateBt and
                    // the cached receipt is printed. If no receipt is cached, nothing is printed.
                    if (mUserInfo?.profile?.cp_tag_num != 6) {
                        BluetoothPrinterManager.updateBt(
                            it.name,
                            it.address
                        )
                        if (printStandard) {
                            receipt?.let { it1 -> printOrder(it1) }
                        }
                    } else {
                        BluetoothPrinterManager.updateBt711(
                            it.name,
                            it.address
                        )
                        print()
                    }
                }
            }
        }
        // If the user declines to enable Bluetooth, the flow ends here with no message.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                val intent = Intent(context, DeviceListActivity::class.java)
                startActivityForResult(intent, 12321)
            }
        }
    }

    private fun initListener() {

        requireView().findViewById<TitleBar>(R.id._title_bar).back.clickWithTrigger {
            _mActivity.finish()
        }


        // Starts the chain: fetch the receipt, then make sure a printer is ready, then print.
        requireView().findViewById<Button>(R.id._print_fill).clickWithTrigger {

            print()
        }
    }

    override fun onViewPrepared(view: View?, saveInstanceState: Bundle?) {
        arguments?.let {
            id = it.getString(ARG_ID)
            batchNo = it.getString(ARG_BATCH_NO)
        }
        bottomState()
        requireView().findViewById<TitleBar>(R.id._title_bar).tvTitle.text =
            resources.getString(R.string.yet_fill)

        // The adapter's look callback and a plain item click both open the same detail screen.
        // BaseActivity receives the fragment class name and a bundle that holds the order under
        // "OrderInfoList".
        mAdapter = HisYetPreFillAdapter(object : HisYetPreFillAdapter.OrderLookListener {
            override fun look(data: OrderInfoList) {

                val params = Bundle()
                params.putSerializable("OrderInfoList", data)


                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to ReceiptDetailFragment::class.java.canonicalName,
                    "params" to params
                )
            }
        })

        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<OrderInfoList> {
            override fun onItemClick(item: OrderInfoList, position: Int) {
                val params = Bundle()
                params.putSerializable("OrderInfoList", item)

                _mActivity.startActivity<BaseActivity>(
                    "fragment_class_name" to ReceiptDetailFragment::class.java.canonicalName,
                    "params" to params
                )
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_yet_fill).adapter = mAdapter

        // Each successful response replaces the adapter data. An empty list hides the print
        // button, and a later non-empty list does not show it again while this view exists.
        orderBatchListViewModel.orderInfoList.observe(this,
            LiveDataObserver<Response<List<OrderInfoList>>> {
                it.onSuccess { _, _, result ->
                    mAdapter.updateData(result)

                    if (result.isEmpty()) {
                        requireView().findViewById<Button>(R.id._print_fill).visibility =
                            View.GONE
                    }
                }
            })


        initListener()

        // Each successful receipt response is cached and passed on to printing; other outcomes are
        // not handled here.
        printViewModel.printReceipt.observe(this, LiveDataObserver<Response<PrintReceipt?>> {
            it.onSuccess { _, _, data ->
                receipt = data
                ensurePrinterAndPrint(data!!)
            }
        })
    }

    /**
     * 印刷
     */
    open fun print() {
        id?.let {
            printViewModel.printReceipt(it)
        }
    }

    /**
     * 检查打印机连接状态
     */
    private fun ensurePrinterAndPrint(mPrintReceipt: PrintReceipt) {
        // A connected printer prints at once. Otherwise the user goes through permissions (API
        // 31+) or the Bluetooth enable step. printStandard is set so the cached receipt prints
        // after a device is chosen.
        if (BluetoothPrinterManager.isConnect()) {

            printOrder(mPrintReceipt)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 请求蓝牙权限，并在权限请求成功后进入打印流程
                bluetoothWithPermissionCheck()
            } else {
                checkBlueOpen()
            }
            printStandard = true
        }
    }

    /**
     * Both a plain denial and "never ask again" send the user to the app's system settings page.
     */
    @OnPermissionDenied(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT)
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @OnNeverAskAgain(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT)
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    /**
     * 打印
     */
    fun printOrder(mPrintReceipt: PrintReceipt) {
        // The non-cancelable loading dialog is shown on the main thread. printKAReturn runs on
        // Dispatchers.Default so the printer work does not block the UI, and the dialog is
        // dismissed when it returns.
        lifecycleScope.launchWhenCreated {
            val progressDialog = LoadingDialog(_mActivity)
            progressDialog.setCancelable(false)
            progressDialog.setMessage(resources.getString(R.string.link_printer))
            progressDialog.show()
            withContext(Dispatchers.Default) {

                PrintUtils.getInstance().printKAReturn(mPrintReceipt)
            }

            progressDialog.safeDismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passes the results to the PermissionsDispatcher-generated overload, which calls bluetooth()
     * or one of the denial handlers.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
    /**
     * Reloads the list each time the fragment resumes, so returning from the detail screen shows
     * current data.
     */
    override fun onResume() {
        super.onResume()
        id?.let {
            orderBatchListViewModel.orderInfoList(it)
        }
    }
}
