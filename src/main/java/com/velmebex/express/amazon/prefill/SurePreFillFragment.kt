/*
 * Shows one pre-filled shipping order and lets the user confirm or cancel it, or print a label
 * once it is confirmed. onViewPrepared reads the order and the fragment state from the arguments
 * and fills the form through bindOrderInfo. It also subscribes to the view-model streams that
 * close the screen or start printing. Size and weight come from dialogs or child pages chosen by
 * the profile's cp_tag_num, and a packing material comes from a child page. Each new value is
 * written into orderInfo by updateEstimate, and the estimate that comes back is kept in
 * confirmOrder for the cost dialog. Printing picks the 711 path or the general Bluetooth path,
 * asking for permission, the adapter and a device first when no printer is connected.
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
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.dialog.CostDialog
import com.velmebex.express.amazon.dialog.NewSizeDialog
import com.velmebex.express.amazon.dialog.SizeDialog
import com.velmebex.express.amazon.dialog.WeightInputDialog
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean
import com.velmebex.express.amazon.itemtype.PreViewCodItemFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.express.amazon.packing.select.PackingSelectPreFragment
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import com.velmebex.express.amazon.print.Print711Utils
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.task.WeightData
import com.velmebex.widget.titlebar.TitleBar
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.LoadingDialog
import extension.clickWithTrigger
import extension.toSelfSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.limits.ProfileShippingLimits
import app.livedata.LiveDataObserver as EventObserver
import org.jetbrains.anko.alert
import org.jetbrains.anko.cancelButton
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import app.result.onResponse
import app.result.onSuccess
import app.util2.MoneyFormatter

@AndroidEntryPoint
@RuntimePermissions
class SurePreFillFragment : HiltSurePreFillFragment() {
    /**
     * Set from startUserInfo at the start of onViewPrepared; if no user is stored, the activity is
     * finished before any view binding, so later code can rely on it.
     */
    private lateinit var userInfo: LoginResData
    /**
     * Fragment-level state from the arguments, separate from orderInfo.state; bindOrderInfo reads
     * it, and values 2 or 4 lock the size, material and item-type fields.
     */
    private var state: Int? = null
    /**
     * Mutable copy of the order: updateEstimate and the packing result write the dimensions and
     * material into it before it is sent for estimation.
     */
    var orderInfo: OrderInfoList? = null
    /**
     * Set only by the size dialogs or the 257 fragment result; while it is null, material changes
     * are stored but no estimate is requested.
     */
    var weightData: WeightData? = null
    /**
     * Feeds CostDialog; filled either by the estimatedCost observer or, for orders with state 1,
     * built directly from the order's stored amounts.
     */
    var confirmOrder: ConfirmOrder? = null
    /**
     * Kept from the last parcelPrint result so that printing can resume after the user has picked
     * a Bluetooth device in onActivityResult.
     */
    var printInfo: PrintInfo? = null
    val preFillViewModel: PreFillViewModel by viewModels()
    /**
     * Read once, when the fragment is constructed; later code that calls UserDataServiceFileImpl
     * again may see a different value.
     */
    val startUserInfo = UserDataServiceFileImpl.getInstance().userInfo
    val printViewModel by viewModels<PrintViewModel>()
    /**
     * Created by printOrder and dismissed by the printRoute observer.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Latest packing choice; updateEstimate copies its price, category and id over orderInfo every
     * time an estimate is requested.
     */
    private var packing: ItemsPacking? = null
    override fun getLayoutRes(): Int {
        return R.layout.fragment_sure_pre_fill_layout
    }

    @SuppressLint("SetTextI18n")
    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // The user must be resolved first, because the visibility checks and listeners below read
        // its profile.
        userInfo = startUserInfo ?: run {
            _mActivity.finish()
            return
        }
        // The limit tips appear only for cp_tag_num 6; the material group needs both cp_tag_num 1
        // and material_switch set to true.
        requireView().findViewById<TextView>(R.id.weight_and_size_limit_tips).isVisible =
            userInfo.profile.cp_tag_num == 6
        requireView().findViewById<Group>(R.id._material_group).isVisible =
            userInfo.profile.cp_tag_num == 1 && userInfo.profile.material_switch == true
        initListeners()
        // The arguments are read before bindOrderInfo runs, because bindOrderInfo reads the state
        // field set here.
        arguments?.let {
            orderInfo = it.getSerializable(ORDER_INFO_KEY) as? OrderInfoList
            state = it.getInt(STATE_KEY)
        }
        orderInfo?.let {
            bindOrderInfo(it)
        }
        // A successful estimate only stores the result; the user sees the figures through the
        // cost-detail click.
        preFillViewModel.estimatedCost.observe(this, EventObserver {
            it.onSuccess { _, _, confirmOrder ->
                this.confirmOrder = confirmOrder
            }
        })
        // Both confirming and cancelling end the screen when the request succeeds.
        preFillViewModel.confirmOrder.observe(this, EventObserver {
            it.onSuccess { _, _, _ ->
                _mActivity.finish()
            }
        })
        preFillViewModel.cancelOrder.observe(this, EventObserver {
            it.onSuccess { _, _, _ ->
                _mActivity.finish()
            }
        })
        // printOrderBatch is requested by the main button when the order state is 1; its printInfo
        // result is kept and sent straight to the printer check.
        printViewModel.parcelPrint.observe(this, EventObserver {
            it.onSuccess { _, _, printInfo ->
                this.printInfo = printInfo
                checkPrinterAndPrint(printInfo!!)
            }
        })
        // Any response, success or failure, dismisses the loading dialog shown by printOrder.
        printViewModel.printRoute.observe(this, EventObserver { response ->
            response.onResponse {
                loadingDialog?.dismiss()
            }
        })
    }

    private fun initListeners() {
        requireView().findViewById<TitleBar>(R.id.title_sure_fill).let { titlebar ->
            titlebar.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F)
            titlebar.back.clickWithTrigger {
                _mActivity.finish()
            }
            // The cancel request is sent only after the user confirms the alert, and only when an
            // order is loaded.
            titlebar.tvRight.clickWithTrigger {
                requireActivity().alert(R.string.sure_cancel_pre_order) {
                    cancelButton { }
                    positiveButton(R.string.confirm) {
                        orderInfo?.let {
                            preFillViewModel.cancelOrder(it.id)
                        }
                    }
                }.show()
            }
        }
        // Toggles the remark between a collapsed form in _remarks_spf with a down arrow and an
        // expanded form in _remarks_content with an up arrow; it does nothing when the remark is
        // empty.
        requireView().findViewById<TextView>(R.id._remarks_spf).clickWithTrigger {
            orderInfo?.let { cpOrderInfo ->
                if (!TextUtils.isEmpty(cpOrderInfo.remark)) {
                    when (requireView().findViewById<TextView>(R.id._remarks_content).visibility) {
                        View.VISIBLE -> {
                            requireView().findViewById<TextView>(R.id._remarks_spf).text =
                                cpOrderInfo.remark
                            requireView().findViewById<TextView>(R.id._remarks_content).isGone = true
                            requireView().findViewById<TextView>(R.id._remarks_content).text = ""
                            requireView().findViewById<TextView>(R.id._remarks_spf)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.icon_list_pack_down,
                                    0
                                )
                        }
                        View.GONE -> {
                            requireView().findViewById<TextView>(R.id._remarks_spf).text = ""
                            requireView().findViewById<TextView>(R.id._remarks_content).isVisible = true
                            requireView().findViewById<TextView>(R.id._remarks_content).text =
                                cpOrderInfo.remark
                            requireView().findViewById<TextView>(R.id._remarks_spf)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.icon_list_packup,
                                    0
                                )
                        }
                    }
                }
            }
        }
        // Tapping the expanded text collapses it again, putting the remark back into _remarks_spf.
        requireView().findViewById<TextView>(R.id._remarks_content).clickWithTrigger {
            requireView().findViewById<TextView>(R.id._remarks_spf).text = orderInfo?.remark ?: ""
            requireView().findViewById<TextView>(R.id._remarks_content).isGone = true
            requireView().findViewById<TextView>(R.id._remarks_spf).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_list_pack_down,
                0
            )
        }

        requireView().findViewById<TextView>(R.id._size_spf).clickWithTrigger {
            showSizeInputDialog()
        }

        // Does nothing until confirmOrder exists, meaning until an estimate has arrived or a
        // state-1 order has been bound.
        requireView().findViewById<TextView>(R.id._cost_detail).clickWithTrigger {
            confirmOrder?.apply {
                CostDialog(_mActivity, this)
            }
        }

        // The button's meaning follows orderInfo.state: with 0 it confirms the order after a
        // prompt, and with 1 it fetches the print data; other states fall through with no action.
        requireView().findViewById<Button>(R.id._bt_spf).clickWithTrigger(3000L) {
            when (orderInfo!!.state) {
                0 -> {
                    requireActivity().alert(
                        R.string.sure_msg_no_error
                    ) {
                        cancelButton {

                        }
                        positiveButton(R.string.confirm) {
                            // ConfirmOrderConfirmClick is built for this fragment and invoked with
                            // the alert's dialog.
                            ConfirmOrderConfirmClick(this@SurePreFillFragment)(it)
                        }
                    }.show()

                }
                1 -> {
                    orderInfo?.let {
                        printViewModel.orderBatchList(it.id)
                    }
                }
            }
        }

        // The selection returns through onFragmentResult under PACKING_REQUEST_CODE.
        requireView().findViewById<TextView>(R.id._material_spf).clickWithTrigger {
            startForResult(PackingSelectPreFragment(), PACKING_REQUEST_CODE)
        }

        // Opens the item list page, passing the order's item list to it.
        requireView().findViewById<TextView>(R.id.item_type_spf).clickWithTrigger {
            start(PreViewCodItemFragment().apply {
                orderInfo?.order_item_info_list.apply {
                    order_item_info_list = this
                }
            })
        }


    }


    /**
     * Picks the size-input UI by cp_tag_num: a dialog for 1, 2 and 6, or a child page for 3 and 4
     * that reports back as request 257; other values do nothing.
     */
    private fun showSizeInputDialog() {
        val userInfo = UserDataServiceFileImpl.getInstance().userInfo!!
        when (userInfo.profile.cp_tag_num) {
            1 -> {
                // The dialog gives only dimensions, so the weight is stored as 0; the label shows
                // the sum, for example 30 + 20 + 10 → "60cm".
                NewSizeDialog(_mActivity, object : SizeDialog.DismissListener {
                    override fun onDisMiss(length: Int?, width: Int?, height: Int?) {
                        requireView().findViewById<Button>(R.id._bt_spf).isEnabled = true
                        weightData = WeightData(0, height, width, length)

                        requireView().findViewById<TextView>(R.id._size_spf).text = ("${
                            (weightData!!.length!! + weightData!!.width!! + weightData!!.height!!)
                        }" + "cm")
                        updateEstimate()
                    }
                })
            }
            2 -> {
                // The limit passed to the dialog is max_weight / 1000, so the fallback 50000
                // becomes 50.
                val max_weight = UserDataServiceFileImpl.getInstance().userInfo?.profile?.max_weight
                    ?: 50000L
                WeightInputDialog(_mActivity, object : WeightInputDialog.WeightDismissListener {
                    @SuppressLint("SetTextI18n")
                    override fun onDisMiss(
                        weight: Int,
                        length: Int?,
                        width: Int?,
                        height: Int?
                    ) {
                        requireView().findViewById<Button>(R.id._bt_spf).isEnabled = true
                        weightData = WeightData(weight, height, width, length)

                        // The label joins the formatted weight with the dimension sum, for example
                        // the weight text then "kg, 60cm".
                        requireView().findViewById<TextView>(R.id._size_spf).text =
                            "${MoneyFormatter.getWeightText(weightData!!.weight)}" + "kg, ${
                                (weightData!!.length!! + weightData!!.width!! + weightData!!.height!!)
                            }" + "cm"
                        updateEstimate()
                    }
                }, weight = (max_weight / 1000).toInt())
            }
            // Both pages share request code 257, so onFragmentResult reads either page's
            // NewSizeBean in a single branch.
            3 -> {
                startForResult(BigCSizeFragment(), 257)
            }
            4 -> {
                startForResult(NewSizeSelectFragment(), 257)
            }
            6 -> {
                // The weight is fixed at 0 here too, so the label shows the formatted zero weight
                // before the dimension sum; sizes are checked against ProfileShippingLimits.
                SizeDialog(_mActivity, object : SizeDialog.DismissListener {
                    @SuppressLint("SetTextI18n")
                    override fun onDisMiss(length: Int?, width: Int?, height: Int?) {
                        requireView().findViewById<Button>(R.id._bt_spf).isEnabled = true
                        weightData = WeightData(0, height, width, length)

                        requireView().findViewById<TextView>(R.id._size_spf).text =
                            "${MoneyFormatter.getWeightText(weightData!!.weight)}" + "kg," + "${
                                (weightData!!.length!! + weightData!!.width!! + weightData!!.height!!)
                            }" + "cm"
                        updateEstimate()
                    }
                }, sizeInputChecker = ProfileShippingLimits).setPriceParam(null, null).setDiscount(null)
                    .isSpecialCustomer(false).show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOrderInfo(order: OrderInfoList) {
        requireView().findViewById<TextView>(R.id._name_spf).text = order.dst_name
        requireView().findViewById<TextView>(R.id._phone_spf).text = order.dst_phone
        // Province, city, district and postal code are joined with tab characters.
        requireView().findViewById<TextView>(R.id._region_spf).text =
            order.dst_province_name + "\t" + order.dst_city_name + "\t" + order.dst_district_name + "\t" + order.dst_postal_code
        requireView().findViewById<TextView>(R.id._address_spf).text = order.dst_detail_address

        requireView().findViewById<TextView>(R.id._item_type_spf).text = order.article_category_text

        requireView().findViewById<TextView>(R.id._send_way_spf).text = order.express_category_text

        requireView().findViewById<TextView>(R.id._custom_spf).text = order.src_phone

        requireView().findViewById<TextView>(R.id._remarks_spf).text = order.remark

        requireView().findViewById<TextView>(R.id._cost_spf).text =
            MoneyFormatter.getMoneyText(order.total_amount)

        // The label matches the action taken in the click handler: confirm for state 0, print for
        // the other states.
        requireView().findViewById<Button>(R.id._bt_spf).text =
            if (order.state == 0) resources.getString(R.string.confirm_txt) else resources.getString(
                R.string.print_pre_fill_paper
            )



        // The item row appears only when the order has items, and it shows just the first item's
        // name.
        if (order.order_item_info_list.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.item_type_txt_spf).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.item_type_spf).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.item_type_txt_spf).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.item_type_spf).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.item_type_spf).text =
                order.order_item_info_list?.take(1)?.get(0)?.item_name
        }

        if (!TextUtils.isEmpty(order.coupon_id)) {
            requireView().findViewById<Group>(R.id._group_preferential_deduction).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id._coupon_num).text = order.coupon_id
        } else {
            requireView().findViewById<Group>(R.id._group_preferential_deduction).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id._coupon_num).text = "--"

        }

        // If any of the four service flags is set, the service panel replaces the plain text; the
        // panel has labels for insured, COD and opd insurance, so freight_insure_enabled alone
        // shows the panel with none of them.
        if (order.cod_enabled || order.insured || order.freight_insure_enabled || order.opd_insure_enabled) {
            requireView().findViewById<TextView>(R.id._increment_service_spf).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id._service_view).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id._increment_insured).visibility =
                if (order.insured) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id._increment_cod).visibility =
                if (order.cod_enabled) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id._opt_insure).visibility =
                if (order.opd_insure_enabled) View.VISIBLE else View.GONE

        } else {


            requireView().findViewById<ConstraintLayout>(R.id._service_view).visibility = View.GONE

            requireView().findViewById<TextView>(R.id._increment_service_spf).visibility = View.VISIBLE

        }



        // Locks editing for fragment states 2 and 4 and shows the order's stored material text
        // with no hint.
        if (state == 2 || state == 4) {
            requireView().findViewById<TextView>(R.id._size_spf).isEnabled = false
            requireView().findViewById<TextView>(R.id._material_spf).isEnabled = false
            requireView().findViewById<TextView>(R.id._material_spf).text = order.material_category_text
                ?: ""
            requireView().findViewById<TextView>(R.id._material_spf).hint = ""
            requireView().findViewById<TextView>(R.id.item_type_spf).isEnabled = false
        }

        // An order with state 1 is read-only with printing enabled; its costs are rebuilt from the
        // stored amounts so that the cost dialog works without a new estimate.
        if (order.state == 1) {
            requireView().findViewById<Button>(R.id._bt_spf).isEnabled = true
            requireView().findViewById<TextView>(R.id._size_spf).isEnabled = false
            requireView().findViewById<TextView>(R.id._material_spf).isEnabled = false
            requireView().findViewById<TitleBar>(R.id.title_sure_fill).tvRight.isGone =
                startUserInfo?.profile?.cp_tag_num == 6
            confirmOrder = ConfirmOrder(
                order.cod_amount,
                order.cod_poundage_amount,
                order.insure_amount,
                order.freight_insure_amount,
                order.parcel_amount,
                order.total_amount,
                order.upcountry,
                order.upcountry_amount,
                order.speed_amount,
                order.material_amount,
                order.coupon_amount,
                order.opd_insure_amount,
                vat_cod_poundage_amount = order.vat_cod_poundage_amount,
                deductions_amount = order.deductions_amount,
                happy_return_amount = order.happy_return_amount,
                region_surcharge_category = order.region_surcharge_category
            )
            // The weight part is left out when it is 0, so weight 0 with 30/20/10 shows "60cm".
            val weightText = if (order.weight != 0) {
                "${MoneyFormatter.getWeightText(order.weight)}kg,"
            } else {
                ""
            }
            requireView().findViewById<TextView>(R.id._size_spf).text =
                weightText + "${order.length + order.width + order.height}cm"
            requireView().findViewById<ImageView>(R.id._pre_fill_tags).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id._material_spf).isEnabled = false
            requireView().findViewById<TextView>(R.id._material_spf).text = order.material_category_text
                ?: ""
            requireView().findViewById<TextView>(R.id._material_spf).hint = ""
        } else {
            // Until size input enables it, the button stays disabled for any order whose state is
            // not 1.
            requireView().findViewById<Button>(R.id._bt_spf).isEnabled = false
            requireView().findViewById<TitleBar>(R.id.title_sure_fill).tvRight.isGone =
                startUserInfo?.profile?.cp_tag_num == 6
            requireView().findViewById<ImageView>(R.id._pre_fill_tags).visibility = View.GONE
        }
    }

    /**
     * Copies the current dimensions into orderInfo, then lets a chosen packing override the
     * material fields, and asks the view model for a new estimate whose result the estimatedCost
     * observer stores.
     */
    private fun updateEstimate() {

        orderInfo?.let {
            it.weight = weightData!!.weight
            it.length = weightData!!.length!!
            it.width = weightData!!.width!!
            it.height = weightData!!.height!!
            // Applied on every estimate, so the packing choice persists even when the size is
            // entered after the material.
            packing?.let { p ->
                it.material_amount = p.price
                it.material_category = p.material_category
                it.packaging_material_id = p.packaging_materials_id
            }
        }
        if (weightData != null) {
            preFillViewModel.estimatedCost(orderInfo)
        }


    }

    /**
     * Runs only once BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted, through the generated
     * bluetoothWithPermissionCheck.
     */
    @NeedsPermission(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    fun bluetooth() {
        checkBlueOpen()
    }

    /**
     * If the adapter is off, it asks the system to enable it (request 1003); otherwise it opens
     * the device list (request 12321). Both results are handled in onActivityResult.
     */
    @SuppressLint("MissingPermission")
    private fun checkBlueOpen() {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!defaultAdapter.isEnabled) {
            val startEnable = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(startEnable, 1003)
        } else {
            startActivityForResult(
                Intent(context, DeviceListActivity::class.java),
                12321
            )
        }
    }


    /**
     * With a printer already connected, the label is printed at once; otherwise, on Android 12 (S)
     * and later the Bluetooth permissions are requested first, and older versions go straight to
     * the adapter check.
     */
    fun checkPrinterAndPrint(printInfo: PrintInfo) {
        // Profiles tagged 6 print through the 711 printer
        if (UserDataServiceFileImpl.getInstance().userInfo?.profile?.cp_tag_num == 6) {
            if (BluetoothPrinterManager.isConnect711()) {
                // The progress alert stays open until printPayPic calls back, and the bitmap is
                // rendered on the IO dispatcher so the main thread is not blocked.
                val progress =
                    requireActivity().alert { message = getString(R.string.link_printer) }.show() as Dialog
                lifecycleScope.launch {
                    val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                        convertPaperToBitmap(printInfo)
                    }
                    Print711Utils.getInstance().printPayPic(
                        bitmap,
                        BluetoothPrinterManager.address711,
                        { progress.dismiss() }
                    )
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bluetoothWithPermissionCheck()
                } else {
                    checkBlueOpen()
                }
            }
        } else {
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


    }

    /**
     * Shows a non-cancelable loading dialog and then runs printAndRoute on Dispatchers.Default;
     * the dialog stays until the printRoute observer receives a response.
     */
    fun printOrder(mPrintInfo: PrintInfo) {
        lifecycleScope.launchWhenCreated {
            loadingDialog = LoadingDialog(_mActivity).apply {
                setCancelable(false)
                setMessage("${resources.getString(R.string.link_printer)}")
                show()
            }
            withContext(Dispatchers.Default) {
                printAndRoute(mPrintInfo)
            }

        }


    }

    /**
     * Finishes the printer setup chain: an enabled adapter (1003) opens the device list, and a
     * chosen device (12321) is saved before the pending printInfo is printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (12321 == requestCode && resultCode == Activity.RESULT_OK) {
            val deviceData =
                data?.extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS) as? DeviceData
            // The device is saved under the 711 or the general slot according to cp_tag_num, which
            // matches the branch that checkPrinterAndPrint will test next time.
            deviceData?.let {
                if (UserDataServiceFileImpl.getInstance().userInfo?.profile?.cp_tag_num == 6) {
                    BluetoothPrinterManager.updateBt711(it.name, it.address)
                    val progress =
                        requireActivity().alert { message = getString(R.string.link_printer) }.show() as Dialog
                    lifecycleScope.launch {
                        val bitmap = withContext(coroutineContext + Dispatchers.IO) {
                            convertPaperToBitmap(printInfo!!)
                        }
                        Print711Utils.getInstance().printPayPic(
                            bitmap,
                            BluetoothPrinterManager.address711,
                            { progress.dismiss() }
                        )
                    }

                } else {
                    BluetoothPrinterManager.updateBt(it.name, it.address)
                    // Printing resumes only if print data was already received.
                    printInfo?.let {
                        printOrder(it)
                    }
                }

            }
        }
        if (1003 == requestCode && resultCode == Activity.RESULT_OK) {
            startActivityForResult(
                Intent(context, DeviceListActivity::class.java),
                12321
            )
        }
    }

    /**
     * Passes the result to the PermissionsDispatcher overload, which calls bluetooth or one of the
     * denial handlers below.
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
     * Denial and never-ask-again are handled the same way, by sending the user to toSelfSetting.
     */
    @OnPermissionDenied(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @OnNeverAskAgain(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    @SuppressLint("SetTextI18n")
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Cancelled or failed child pages are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            257 -> {
                // Both size pages return a NewSizeBean under "big_c_size"; as in the dialogs, the
                // weight is stored as 0 and the label shows only the dimension sum.
                val bigCSizeData = data?.getSerializable("big_c_size") as? NewSizeBean
                bigCSizeData?.let {
                    requireView().findViewById<Button>(R.id._bt_spf).isEnabled = true
                    weightData = WeightData(0, it.height, it.width, it.length)

                    requireView().findViewById<TextView>(R.id._size_spf).text = ("${
                        (weightData!!.length!! + weightData!!.width!! + weightData!!.height!!)
                    }" + "cm")
                    updateEstimate()
                }
            }
            PACKING_REQUEST_CODE -> {
                // The "key_forgive_material" flag means no material: the packing and its label are
                // cleared, and the order's material fields are reset only when a size exists to
                // estimate again.
                if (data?.getBoolean("key_forgive_material") == true) {
                    packing = null
                    requireView().findViewById<TextView>(R.id._material_spf).text = ""
                    if (weightData != null) {
                        orderInfo?.material_amount = 0
                        orderInfo?.material_category = null
                        orderInfo?.packaging_material_id = null
                        updateEstimate()
                    }

                } else {
                    (data?.getSerializable("key_data") as? ItemsPacking)?.let {
                        // The packing is stored in any case, and the estimate is redone right away
                        // only if a size has already been entered; otherwise updateEstimate
                        // applies it later.
                        packing = it
                        requireView().findViewById<TextView>(R.id._material_spf).text = it.material_name
                        if (weightData != null) {
                            orderInfo?.material_amount = it.price
                            orderInfo?.material_category = it.material_category
                            orderInfo?.packaging_material_id = it.packaging_materials_id
                            updateEstimate()
                        }

                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Argument keys the caller uses to pass the order and the state, plus the request code for the
     * packing selection page.
     */
    companion object {
        const val ORDER_INFO_KEY = "cp_order_info"
        const val STATE_KEY = "state"
        const val PACKING_REQUEST_CODE = 546
    }
}
