/*
 * Shows a list of packing materials with their total price and lets the user place a pre-order or
 * print a material receipt. The list comes from fragment arguments, either as a DataItemsPacking
 * or as an existing MaterialOrderDetail. onViewPrepared sets the button visibility, wires the
 * listeners and then fills the adapter and the total. The listeners send clicks to
 * MaterialViewModel or PrintViewModel and react to their LiveData results. A successful pre-order
 * opens MaterialActivity hosting QrCodeCollectionFragment and finishes the current activity.
 * Printing first fetches a receipt, then prints at once if the printer is connected, and otherwise
 * first gets permission, turns Bluetooth on and picks a device.
 */
package com.velmebex.express.amazon.material

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.material.MaterialDetailAdapter
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.material.data.model.AccountMsg
import com.velmebex.express.amazon.material.data.model.DataItemsPacking
import com.velmebex.express.amazon.material.data.model.MaterialList
import com.velmebex.express.amazon.material.data.model.MaterialOrderDetail
import com.velmebex.express.amazon.material.data.model.MaterialReceiptBody
import com.velmebex.express.amazon.material.data.model.PreMaterialInfo
import com.velmebex.express.amazon.material.data.model.PreMaterialInfoBody
import com.velmebex.express.amazon.print.PrintUtils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.LoadingDialog
import extension.clickWithTrigger
import extension.safeDismiss
import extension.toSelfSetting
import app.util2.MoneyFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import app.result.onFail
import app.result.onSuccess
import app.ui.toast.ToastUtils

/**
 * Hilt supplies the view models, and RuntimePermissions makes PermissionsDispatcher generate
 * bluetoothWithPermissionCheck and the two-argument onRequestPermissionsResult used below.
 */
@AndroidEntryPoint
@RuntimePermissions

open class MaterialDetailFragment : MaterialDetailFragmentBase() {
    companion object {
        /**
         * onViewPrepared reads this argument after the packing data, so when it is present it
         * overwrites the adapter data, customer line and total set from the packing data.
         */
        const val ORDER_DETAIL_KEY = "material_order_detail"
    }

    /**
     * Assigned in onViewPrepared before any updateData call, so reading it before that throws.
     */
    private lateinit var mAdapter: MaterialDetailAdapter
    val mViewModel by viewModels<MaterialViewModel>()

    /**
     * Keeps the receipt from the last print request so that onActivityResult can still print it
     * after the user has picked a Bluetooth device.
     */
    private var mPrintReceipt: MaterialReceipt? = null
    /**
     * Read from the "customer_info" argument; qrCodeBuy sends nothing while this is null.
     */
    private var customer: AccountMsg? = null

    val printViewModel by viewModels<PrintViewModel>()
    var orderDetail: MaterialOrderDetail? = null

    /**
     * Checked in onActivityResult after a device is chosen, to decide whether the stored receipt
     * is printed.
     */
    private var needPrint: Boolean = true
    private var packingData: DataItemsPacking? = null
    /**
     * Runs first in onViewPrepared; by default it hides the print button and shows the buy group
     * and the title bar back arrow, so a subclass chooses which actions are visible by overriding
     * it.
     */
    open fun buttonStatus() {
        requireView().findViewById<Button>(R.id.printBtn).visibility = View.GONE
        requireView().findViewById<Group>(R.id._buy_group).visibility = View.VISIBLE
        requireView().findViewById<TitleBar>(R.id.titleBar).back.visibility = View.VISIBLE

    }

    /**
     * Title bar back and a successful cancel both call this, so an override changes both paths.
     */
    open fun back() {
        pop()
    }

    open fun cancelBuy() {
        pop()

    }

    /**
     * Builds one PreMaterialInfo per packing item from its id and applicant_num. With no packing
     * data the list stays empty but is still sent. The result arrives in the preOrder observer set
     * up in initListener.
     */
    open fun qrCodeBuy() {
        var materialInfo = mutableListOf<PreMaterialInfo>()
        packingData?.let {
            if (!it.data.isNullOrEmpty()) {
                materialInfo.addAll(it.data.map { item ->
                    PreMaterialInfo(
                        materialId = item.id,
                        num = item.applicant_num
                    )
                })
            }
        }
        // Inside run, mobile, id, name and customerTypeCategory are read from the customer.
        customer?.run {
            mViewModel.preOrder(
                PreMaterialInfoBody(
                    mobile,
                    this.id,
                    this.name,
                    this.customerTypeCategory,
                    materialInfo
                )
            )
        }


    }


    override fun getLayoutRes(): Int = R.layout.fragment_print_material

    /**
     * The order matters: buttonStatus and initListener need the inflated view, and the adapter
     * must be set on the RecyclerView before data is pushed to it.
     */
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {

        buttonStatus()
        initListener()
        mAdapter = MaterialDetailAdapter()
        requireView().findViewById<RecyclerView>(R.id.materialRecycler).let {
            it.adapter = mAdapter
        }
        arguments?.let {
            // The as? cast turns a missing or wrongly typed argument into null, which skips this
            // whole branch.
            packingData = it.getSerializable("DataItemsPacking") as? DataItemsPacking
            if (packingData != null) {
                mAdapter.updateData(packingData!!.data)
                // The total is the sum of price times applicant_num in the unit MoneyFormatter
                // takes, e.g. items (150, 2) and (100, 1) give 150*2 + 100*1 = 400.
                var totalPriceFee = 0
                packingData?.data?.map {
                    totalPriceFee += (it.price * it.applicant_num)
                }
                requireView().findViewById<TextView>(R.id.totalMaterialMoney).let {
                    it.text = Html.fromHtml(
                        String.format(
                            "<font color=#303133>%s</font> <font color=#1989FA>%s</font>",
                            getString(R.string.materialFeeTotal),
                            MoneyFormatter.getMoneyText(totalPriceFee)
                        )
                    )
                }
            }
            customer = it.getSerializable("customer_info") as? AccountMsg
            if (customer != null) {
                requireView().findViewById<TextView>(R.id.customer_name).text =
                    getString(R.string.custom_msg) + ":" + customer?.getTypeName()
            }
            // This branch runs after the packing and customer branches, so an order detail's name
            // replaces the customer line.
            orderDetail =
                it.getSerializable(ORDER_DETAIL_KEY) as? MaterialOrderDetail
            if (orderDetail != null) {
                requireView().findViewById<TextView>(R.id.customer_name).text =
                    getString(R.string.custom_msg) + ":" + orderDetail?.name()
                // A null materialName becomes an empty string, and a null orderDetailVOList gives
                // an empty list, so the adapter is cleared and the total shows zero.
                val materialList = orderDetail?.orderDetailVOList?.map {
                    MaterialList(
                        it.packagingMaterialsId,
                        it.materialName ?: "",
                        it.materialType,
                        it.materialSize,
                        it.materialCategory,
                        it.imageUrl,
                        it.taxPrice,
                        0,
                        it.num
                    )
                } ?: emptyList()
                mAdapter.updateData(materialList)

                var totalPriceFee = 0
                materialList.map {
                    totalPriceFee += (it.price * it.applicant_num)
                }
                requireView().findViewById<TextView>(R.id.totalMaterialMoney).let {
                    it.text = Html.fromHtml(
                        String.format(
                            "<font color=#303133>%s</font> <font color=#1989FA>%s</font>",
                            getString(R.string.materialFeeTotal),
                            MoneyFormatter.getMoneyText(totalPriceFee)
                        )
                    )
                }
            }

        }
    }

    fun initListener() {
        requireView().findViewById<Button>(R.id.cancel_buy).clickWithTrigger {
            cancelBuy()
        }

        // This button passes 3000 to clickWithTrigger, while the other buttons use its default.
        requireView().findViewById<Button>(R.id.qr_code_buy).clickWithTrigger(3000) {
            qrCodeBuy()
        }
        // Does nothing unless an order detail was passed in; the order id is sent as a string.
        requireView().findViewById<Button>(R.id.printBtn).clickWithTrigger {
            orderDetail?.run {
                printViewModel.printMaterialReceipt(MaterialReceiptBody("$id"))
            }
        }
        requireView().findViewById<TitleBar>(R.id.titleBar).back.clickWithTrigger {
            back()
        }
        // On success the pre-order result is passed as "qr_info" inside the "params" bundle, and
        // QrCodeCollectionFragment is named by its canonical class name so MaterialActivity can
        // host it. The current activity is then finished, so back does not return here.
        mViewModel.preOrder.observe(this, LiveDataObserver { state ->
            state.onSuccess { _, _, result ->
                val params = Bundle().apply {
                    putSerializable("qr_info", result)
                }
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    MaterialActivity::class.java,
                    arrayOf(
                        "fragment_class_name" to QrCodeCollectionFragment::class.java.canonicalName,
                        "params" to params
                    )
                )
                _mActivity.finish()
            }
            state.onFail { code, msg ->
                if (code == 580005) {
                    requireActivity().alert {
                        title = getString(R.string.pay_fail)
                        message = msg
                        positiveButton(getString(R.string.I_Know)) { pop() }
                        isCancelable = false
                    }.show()
                } else {
                    ToastUtils.dropToast(this@MaterialDetailFragment, msg)
                }

            }
        })

        // A fetched receipt is stored first, then handed to printWhenConnected, which either
        // prints it or starts the Bluetooth setup chain.
        printViewModel.printMaterialReceipt.observe(this, LiveDataObserver { resource ->

            resource.onSuccess { _, _, result ->
                mPrintReceipt = result
                printWhenConnected(mPrintReceipt!!)
            }
        })
        // On success this shows a toast and goes through back(), so a subclass's override of back
        // applies.
        mViewModel.cancelOrder.observe(this, LiveDataObserver { resource ->
            resource.onSuccess { status, message, result ->
                ToastUtils.dropToast(this@MaterialDetailFragment, getString(R.string.cancel_success))
                back()
            }

        })
        // Navigates the same way as a successful pre-order, but a failure finishes the activity
        // without showing a message.
        mViewModel.qrInfo.observe(this, LiveDataObserver { resource ->
            resource.onSuccess { status, message, result ->

                val params = Bundle().apply {
                    putSerializable("qr_info", result)
                }
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    MaterialActivity::class.java,
                    arrayOf(
                        "fragment_class_name" to QrCodeCollectionFragment::class.java.canonicalName,
                        "params" to params
                    )
                )
                _mActivity.finish()
            }

            resource.onFail { code, msg ->
                _mActivity.finish()
            }

        })
    }


    /**
     * From Android 12 (S) Bluetooth scan and connect are runtime permissions, so the generated
     * check runs bluetooth() only once they are granted. Older versions go straight to
     * checkBlueOpen. In both cases printing resumes in onActivityResult.
     */
    fun printWhenConnected(mPrintReceipt: MaterialReceipt) {
        if (BluetoothPrinterManager.isConnect()) {
            printOrder(mPrintReceipt)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bluetoothWithPermissionCheck()
            } else {
                checkBlueOpen()
            }
            needPrint = true
        }
    }


    /**
     * If Bluetooth is off, the system enable prompt is opened with request code 0x3eb; if it is
     * on, DeviceListActivity is opened with 0x3021. onActivityResult answers both.
     */
    fun checkBlueOpen() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            val enableBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBluetoothIntent, 0x3eb)
        } else {
            startActivityForResult(Intent(context, DeviceListActivity::class.java), 0x3021)
        }
    }

    /**
     * A two-step chain: an OK for 0x3eb opens the device list. An OK for 0x3021 saves the chosen
     * device's name and address through updateBt and prints the stored receipt. A cancelled
     * result, a missing extra or a non-DeviceData extra ends the chain without printing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, value: Intent?) {
        super.onActivityResult(requestCode, resultCode, value)

        when (requestCode) {
            0x3021 -> if (resultCode == RESULT_OK) {
                val extras = value?.extras
                val obj =
                    extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS)?.takeIf { it is DeviceData } ?: return
                val data = (obj as DeviceData)
                BluetoothPrinterManager.updateBt(data.name, data.address)
                if (needPrint) {
                    mPrintReceipt?.let {
                        printOrder(it)
                    }
                }
            }

            0x3eb -> if (resultCode == RESULT_OK) {
                startActivityForResult(Intent(context, DeviceListActivity::class.java), 0x3021)
            }
        }
    }

    /**
     * Returning true reports the back press as handled, so leaving this screen goes through the
     * title bar or the buttons.
     */
    override fun onBackPressedSupport(): Boolean {
        return true
    }

    /**
     * Called by the generated bluetoothWithPermissionCheck only after both permissions are
     * granted.
     */
    @NeedsPermission(value = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun bluetooth() {
        checkBlueOpen()
    }

    /**
     * Both the never-ask and the denied outcomes send the user to this app's system settings,
     * where the permissions can be granted by hand.
     */
    @OnNeverAskAgain(value = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    @OnPermissionDenied(value = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passing the result on to the generated dispatcher is what lets bluetooth() or the denial
        // handlers run after the permission dialog closes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * launchWhenCreated ties the job to the fragment's lifecycle. The non-cancelable loading
     * dialog is shown on the main thread, the print call runs on Dispatchers.Default to keep it
     * off the main thread, and the dialog is dismissed after that call returns.
     */
    fun printOrder(mPrintReceipt: MaterialReceipt) {
        lifecycleScope.launchWhenCreated {
            var printLoading = LoadingDialog(_mActivity).apply {
                setCancelable(false)
                setMessage(resources.getString(R.string.link_printer))
                show()
            }

            withContext(Dispatchers.Default) {
                PrintUtils.instance.printMaterialReturn(mPrintReceipt)
            }
            printLoading.safeDismiss()

        }
    }


}
