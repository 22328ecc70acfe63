/*
 * Shows the prefilled buyer order for one order batch, lets the user confirm it, and then prints a
 * cover sheet on a Bluetooth printer. The batch id from the arguments drives a buyerDesc request,
 * and the first result fills the views. One button does two jobs: before confirmation it confirms
 * the order, and afterwards it requests print data whose parcelPrint result starts printing.
 * Printing renders a bitmap at once if BluetoothPrinterManager reports a connection. Otherwise it
 * goes through the permission check, the Bluetooth enable request and the device picker, and
 * onActivityResult resumes with the saved printInfo.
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.livedata.LiveDataObserver
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import app.result.onSuccess
import app.util2.BitmapUtils
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.prefill.data.model.BuyerDesc
import com.velmebex.express.amazon.print.Print711Utils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.PrintInfo
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import extension.toSelfSetting
import kotlinx.android.synthetic.main.fragment_buyer_order_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.support.v4.alert
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates bluetoothWithPermissionCheck and the two-argument
 * onRequestPermissionsResult from these annotations, and routes grant, denial and never-ask to the
 * annotated methods below.
 */
@RuntimePermissions
@AndroidEntryPoint
class BuyerOrderFragment : HiltBuyerOrderFragment() {


    private val preFillViewModel by viewModels<PreFillViewModel>()
    /**
     * Read once from the arguments; while null, no buyer data is requested and the views stay
     * empty.
     */
    private var orderBatchId: String? = null
    /**
     * Set from the first loaded result; its id is the key for both confirmFinish and
     * orderBatchList, so the button does nothing until it arrives.
     */
    private var buyerDesc: BuyerDesc? = null
    /**
     * Decides the button's role and is held only in this field; it turns true only when
     * confirmFinish succeeds.
     */
    private var coverSheetShown = false


    //打印
    private val printViewModel by viewModels<PrintViewModel>()
    /**
     * Kept so that printing can resume in onActivityResult after the enable and picker activities
     * return; it must be set before the picker returns a device.
     */
    private var printInfo: PrintInfo? = null

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * readArguments must run before loadBuyerDesc, which needs orderBatchId.
     */
    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        readArguments()
        initListeners()
        loadBuyerDesc()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadBuyerDesc() {
        val orderBatchId = orderBatchId ?: return
        preFillViewModel.buyerDesc(orderBatchId)
    }

    private fun initListeners() {
        title_buyer_fill.back.clickWithTrigger {
            _mActivity.finish()
        }
        // The first taps ask for confirmation in an alert; once coverSheetShown is true, a tap
        // requests print data instead.
        _bt_spf.clickWithTrigger {
            if (!coverSheetShown) {
                alert {
                    message = getString(R.string.buyer_order_tips)
                    positiveButton(getString(R.string.confirm_txt)) {
                        // Confirming before the buyer data has loaded is silently ignored.
                        val desc = buyerDesc ?: return@positiveButton
                        preFillViewModel.confirmFinish(desc.id)
                    }
                }.show()
            } else {
                //打印
                val desc = buyerDesc ?: return@clickWithTrigger
                printViewModel.orderBatchList(desc.id)
            }
        }


        preFillViewModel.buyerDesc.observe(this, LiveDataObserver { it ->
            it.onSuccess { _, _, result ->
                if (result.isNullOrEmpty().not()) {
                    buyerDesc = result[0]
                    fillBuyerDesc(buyerDesc ?: return@onSuccess)
                }
            }
        })

        preFillViewModel.confirmFinish.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                coverSheetShown = true
                _pre_fill_tags.visibility = View.VISIBLE
                _bt_spf.text = getString(R.string.print_cover_sheet)
            }
        })

        printViewModel.parcelPrint.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                //保存
                printInfo = result
                toPrintReturnOrder(result!!)
            }
        })

    }

    private fun fillBuyerDesc(desc: BuyerDesc) {
        _name_spf.text = desc.dstName
        _phone_spf.text = desc.dstPhone


        // Tab-separated, e.g. province "A", city "B", district "C" and postal code "100000" give
        // "A\tB\tC\t100000".
        val region =
                "${desc.dstProvinceName}\t${desc.dstCityName}\t${desc.dstDistrictName}\t${desc.dstPostalCode}"

        _region_spf.text = region

        _address_spf.text = desc.dstDetailAddress
        _item_type_spf.text = desc.articleCategoryText
        _send_way_spf.text = desc.expressCategoryText

        _custom_spf.text = desc.srcPhone
        _remarks_spf.text = desc.remark

        // If any of the three flags is set, the service container is shown with only the matching
        // rows, e.g. insured alone shows only _increment_insured. With none set, the plain
        // _increment_service_spf view is shown instead.
        if (desc.codEnabled || desc.insured || desc.opdInsureEnabled) {
            _increment_service_spf.visibility = View.GONE
            _service_view.visibility = View.VISIBLE
            _increment_insured.visibility = if (desc.insured) View.VISIBLE else View.GONE
            _increment_cod.visibility = if (desc.codEnabled) View.VISIBLE else View.GONE
            _opt_insure.visibility = if (desc.opdInsureEnabled) View.VISIBLE else View.GONE
        } else {
            _service_view.visibility = View.GONE
            _increment_service_spf.visibility = View.VISIBLE
        }

        // A weight of 0 is left out entirely; otherwise the formatted value gets a "kg," suffix.
        val weight = if (desc.weight != 0) "${MoneyFormatter.getWeightText(desc.weight)}kg," else ""

        // The size is the sum of the three sides, e.g. 30 + 20 + 10 gives "60cm", or
        // "<weight>kg,60cm" with a nonzero weight.
        _size_spf.text =
                "$weight${desc.length + desc.width + desc.height}cm"

    }


    private fun readArguments() {
        val arg = arguments ?: return
        orderBatchId = arg.getString("orderBatchId")
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_buyer_order_layout
    }


    //打印
    private fun toPrintReturnOrder(printInfo: PrintInfo) {
        this.printInfo = printInfo
        // The connected case prints at once; on Android 12 (S) and later, the runtime Bluetooth
        // permissions are checked first; older versions go straight to the Bluetooth check.
        when {
            BluetoothPrinterManager.isConnect711() -> {
                //打印已连接的蓝牙打印机
                val dialog = alert {
                    message = getString(R.string.link_printer)
                }.show() as Dialog?

                lifecycleScope.launch {
                    // Rendering runs on the IO dispatcher. The paper view becomes a bitmap, which
                    // is scaled with 855 and 600, rotated 90 degrees and compressed. printPayPic
                    // then runs back on the lifecycleScope dispatcher.
                    val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                        Print711Utils.getInstance().getPaperView(_mActivity, printInfo).let {
                            BitmapUtils.zoomImg(
                                BitmapUtils.convertViewToBitmap(it),
                                855f,
                                600f
                            )
                        }.let {
                            BitmapUtils.adjustPhotoRotation(it, 90f)
                        }.let {
                            BitmapUtils.compressImage(it)
                        }
                    }

                    Print711Utils.getInstance().printPayPic(
                        bitmap,
                        BluetoothPrinterManager.address711
                    ) {
                        dialog?.dismiss()
                    }

                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                bluetoothWithPermissionCheck()
            }
            else -> {
                checkBlueOpen()
            }
        }

    }

    @NeedsPermission(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    )
    /**
     * Called by the generated check only once both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
     * granted.
     */
    fun bluetooth() {
        checkBlueOpen()
    }

    @SuppressLint("MissingPermission")
    private fun checkBlueOpen() {
        val blue = BluetoothAdapter.getDefaultAdapter()
        // A disabled adapter leads to the system enable request (code 1003); an enabled one opens
        // the device picker (code 12321). onActivityResult matches on both codes.
        if (blue.isEnabled.not()) {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1003)
        } else {

            startActivityForResult(
                Intent(context, DeviceListActivity::class.java),
                12321
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns DeviceData as a Serializable under EXTRA_DEVICE_ADDRESS; a missing
        // extra or a different type gives null, and nothing is printed.
        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            val bundle: Bundle? = data?.extras
            val deviceData: DeviceData? = if (data != null && bundle != null) {
                (bundle.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS) as? DeviceData)
            } else {
                null
            }


            if (deviceData != null) {


                // Stores the chosen device's name and address; address711, read below, supplies
                // the target for printPayPic.
                BluetoothPrinterManager.updateBt711(deviceData.name, deviceData.address)

                val dialog = alert {
                    message = getString(R.string.link_printer)
                }.show() as Dialog?

                lifecycleScope.launch {
                    // Same render pipeline as in toPrintReturnOrder, using the printInfo saved
                    // before the activities were launched.
                    val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                        Print711Utils.getInstance().getPaperView(_mActivity, printInfo!!).let {
                            BitmapUtils.zoomImg(
                                BitmapUtils.convertViewToBitmap(it),
                                855f,
                                600f
                            )
                        }.let {
                            BitmapUtils.adjustPhotoRotation(it, 90f)
                        }.let {
                            BitmapUtils.compressImage(it)
                        }
                    }

                    Print711Utils.getInstance().printPayPic(
                        bitmap,
                        BluetoothPrinterManager.address711
                    ) {
                        dialog?.dismiss()
                    }

                }
            }
        }
        // After the user enables Bluetooth, the chain continues to the device picker; if the user
        // refuses, the flow simply ends.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            startActivityForResult(Intent(context, DeviceListActivity::class.java), 12321)
        }
    }

    @OnPermissionDenied(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    )
    /**
     * A denial sends the user to this app's settings page, where the permissions can be granted by
     * hand.
     */
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @OnNeverAskAgain(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    )
    /**
     * Handled like a plain denial, since the system dialog will no longer appear.
     */
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }
}
