/*
 * Collects sender and receiver addresses, cargo type, weight or size, a COD amount and optional
 * services for a pre-order, keeps a live freight quote up to date, submits the order, and then
 * prints the waybill or a receipt on a Bluetooth printer. Almost every input change ends in
 * requestFreightPay. Its result, observed in initData, fills confirmOrder and the total label, and
 * submitPreOrder refuses to run until that quote exists. Picked addresses come back through
 * onFragmentResult, which also asks for area service info; that answer decides whether the speed
 * option may be switched on. expressCategory is shared by the service checkboxes and
 * applyServiceTypeRules and is sent with every quote and order. After a successful submit the
 * order number is kept for printing, which passes through permission, adapter-enable and
 * device-pick steps in onActivityResult before the print runs on a background dispatcher.
 */
package com.velmebex.express.amazon.order

import app.adapter.ConfigItemAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.address.ReceiverAddressFragment
import com.velmebex.express.amazon.address.SenderAddressFragment
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.dialog.CostDialog
import com.velmebex.express.amazon.dialog.CouponDialog
import com.velmebex.express.amazon.dialog.NewSizeDialog
import com.velmebex.express.amazon.dialog.SizeDialog
import com.velmebex.express.amazon.dialog.WeightInputDialog
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean
import com.velmebex.express.amazon.extension.ExpressCategory
import com.velmebex.express.amazon.insurance.InsuranceLayout
import com.velmebex.express.amazon.itemtype.ItemTypeActivity
import com.velmebex.express.amazon.itemtype.ItemTypeListFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.main.MainViewModel
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.express.amazon.order.data.model.PickupBody
import com.velmebex.express.amazon.prefill.BigCSizeFragment
import com.velmebex.express.amazon.prefill.NewSizeSelectFragment
import com.velmebex.express.amazon.prefill.data.model.CodItemType
import com.velmebex.express.amazon.prefill.data.model.CodItems
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.PromptBody
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody
import com.velmebex.express.amazon.print.StandardUtil
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.util.AppConfig
import com.velmebex.express.amazon.util.AppConfig.Companion as BluetoothPrinterManager
import com.velmebex.express.configuration.data.ConfigItem
import com.velmebex.express.core.UrlConfig
import com.velmebex.express.task.WeightData
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.contacts.ContactsView
import com.velmebex.widget.dialog.BottomDialog
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.speed.FreightTabLayout
import com.velmebex.widget.tabview.MsgTabView
import com.velmebex.widget.tabview.TabView
import com.velmebex.widget.titlebar.TitleBar
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.LoadingDialog
import extension.clickWithTrigger
import extension.safeDismiss
import extension.toSelfSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livedata.LiveDataObserver
import app.util2.MoneyFormatter
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.yesButton
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import profile.ProfileStore
import app.result.onFail
import app.result.onResponse
import app.result.onSuccess
import app.limits.ProfileShippingLimits as SizeRule
import app.ui.toast.dropToast
import app.ui.toast.widgetToast

/**
 * Uses PermissionsDispatcher: bluetoothWithPermissionCheck and the two-argument
 * onRequestPermissionsResult come from that library and route to bluetooth, onBluetoothScanDenied
 * or onBluetoothScanNeverAsk. Both view models come from viewModels(), so they are scoped to this
 * fragment and are not shared with other screens.
 */
@AndroidEntryPoint
@RuntimePermissions
class PreViewFragment : PreViewBaseFragment() {

    /**
     * Holds every request and LiveData stream this screen uses: quote, submit, cancel, print data,
     * area info, prompts and verify. initData observes them, so results only reach the UI once
     * initData has run from onViewPrepared.
     */
    val placeOrderModel: PlaceOrderModel by viewModels()
    val mainViewModel: MainViewModel by viewModels()

    /**
     * The latest successful freight quote. It stays null until the first quote arrives, and
     * submitPreOrder stops with the freight error while it is null. Its total_amount fills both
     * the total label and the amount in the submit confirmation.
     */
    var confirmOrder: ConfirmOrder? = null
    /**
     * The selected cargo type, set from the type grid. applyServiceTypeRules sets it back to null
     * when the profile does not support fruit, which also blocks requestFreightPay and the prompt
     * request.
     */
    var mTypeData: ConfigItem? = null
    /**
     * The weight and size used in quotes and orders. REQUEST_WEIGHT gives a full WeightData.
     * Request 257 builds one from a size bean with 0 as its first argument.
     */
    var mWeightData: WeightData? = null
    /**
     * The sender and receiver addresses returned by the address pickers. Both must be set before
     * the type tab opens, before speed can be checked, and before area, prompt or freight requests
     * go out.
     */
    var mDeliverAddressData: AddressData? = null
    var mReceiverAddressData: AddressData? = null
    /**
     * Read from the CUSTOMER_INFO_KEY argument in initData. requestFreightPay and the packaging
     * insurance listener dereference it with !!, so this screen expects that argument to be
     * present. REQUEST_INSURANCE results overwrite its beneficiary_enabled flag.
     */
    var mCustomerInfo: CustomerInfo? = null
    /**
     * Read once, when the fragment is created. Later changes to the stored user info are not seen
     * here, while the weight tab reads UserDataServiceFileImpl.instance.userInfo again on every
     * click.
     */
    private val loginData = UserDataServiceFileImpl.instance.userInfo

    /**
     * Shared by the submit confirmation and printOrder(PrintInfo). The pickupBody, printRoute,
     * prompt and verify observers dismiss whichever instance is held here.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Both order numbers are set to the same pno when the submit succeeds and are null before
     * that. The cancel and print-receipt handlers use them with !!, but those controls become
     * visible only after a successful submit.
     */
    var printReceiptOrderNo: String? = null
    var printOrderNo: String? = null
    /**
     * Print data is cached when it arrives so it can still be printed after the user turns on
     * Bluetooth and picks a device, which returns later through onActivityResult.
     */
    var printInfo: PrintInfo? = null
    var printReceiptData: PrintReceipt? = null
    /**
     * Records which print button was tapped last, so the device-pick result in onActivityResult
     * knows whether to print the waybill or the receipt. It is reset to PRINT_NONE once a device
     * has been chosen.
     */
    private var printType: Int = PRINT_NONE

    /**
     * An extra gate on the receipt branch in onActivityResult. It starts true, and tryPrintReceipt
     * sets it to true again before it starts printer binding.
     */
    private var needPrintReceipt = true

    /**
     * 当前的打单业务类型
     */
    var expressCategory: ExpressCategory = ExpressCategory.COMMON
    /**
     * Stays true until the area query answers, so speed can be checked as soon as both addresses
     * exist. After the answer, the speed listener and the fruit prompt follow the server's
     * speed_enabled.
     */
    var isSpeedAllowed: Boolean = true
    /**
     * Shown as the toast when the speed checkbox is refused. It falls back to an empty string when
     * the area answer has no speed_msg.
     */
    var speedDisabledMsg = ""
    private var flagUnused = false

    /** COD 物品类型 **/
    private var codItemTypes: ArrayList<CodItemType>? = null


    companion object {
        const val SERVICE_CODE = "AA0007"
        /**
         * REQUEST_SEND_ADDRESS, REQUEST_COLLECT_ADDRESS, REQUEST_WEIGHT and REQUEST_INSURANCE
         * return through onFragmentResult, and REQUEST_BLUETOOTH_ENABLE returns through
         * onActivityResult. The device list (12321), COD item picker (60011) and size pickers
         * (257) use literal codes that must match their handlers.
         */
        const val REQUEST_SEND_ADDRESS = 1001
        const val REQUEST_COLLECT_ADDRESS = 1002
        const val REQUEST_BLUETOOTH_ENABLE = 1003
        const val REQUEST_WEIGHT = 1004
        /**
         * Values for printType: nothing pending, waybill pending, or receipt pending.
         */
        const val PRINT_NONE = 0
        const val PRINT_ORDER = 1
        const val PRINT_RECEIPT = 2

        const val WEIGHT_CATEGORY_KEY = "weight_category"
        /**
         * CUSTOMER_INFO_KEY is used both for this fragment's own arguments and for the arguments
         * passed to AddInsuranceFragment. BENEFICIARY_KEY is read from the insurance result.
         */
        const val CUSTOMER_INFO_KEY = "customer_info"
        const val BENEFICIARY_KEY = "beneficiary"

        // 增值服务的调用标识
        const val REQUEST_INSURANCE = 0x1110
    }

    /**
     * Returns the same snapshot as loginData, not a fresh read.
     */
    val userInfo get() = loginData

    override fun getLayoutRes(): Int = R.layout.fragment_pre_view

    /**
     * Runs only after both Bluetooth permissions are granted through bluetoothWithPermissionCheck.
     * That path is used on Android 12 and later, where these permissions are requested at runtime.
     */
    @NeedsPermission("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
    fun bluetooth() {
        checkBlueOpen()
    }

    @SuppressLint("MissingPermission")
    fun checkBlueOpen() {
        // Works in two steps. If the adapter is off, the system enable prompt opens under
        // REQUEST_BLUETOOTH_ENABLE, and an OK result opens the device list from onActivityResult.
        // If the adapter is on, the device list opens at once under 12321.
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!mBluetoothAdapter.isEnabled) {
            startActivityForResult(
                Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE
                ), REQUEST_BLUETOOTH_ENABLE
            )
        } else {
            startActivityForResult(Intent(context, DeviceListActivity::class.java), 12321)
        }
    }

    fun isNumber(edit: String): Boolean {
        return try {
            edit.toDouble()
            true
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            false
        }
    }

    fun initData() {
        // Customer info comes only from the fragment arguments. When COD is not enabled, the COD
        // field is made non-focusable, so a tap reaches the click listener set in initListeners,
        // which shows the not-opened tip.
        val info = arguments?.getSerializable(CUSTOMER_INFO_KEY) as? CustomerInfo
        if (info != null) {
            mCustomerInfo = info
            if (!info.cod_enabled) {
                requireView().findViewById<ClearImageEditText>(R.id.et_cod).apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
            }
        }

        mainViewModel.sourceResult.observe(this, LiveDataObserver {})
        // Submit result. On success, both order numbers are stored, submit is replaced by the two
        // print buttons, and the title's right text (cancel) appears. The now-visible printReceipt
        // button is what the back handler tests to decide that the order has been placed.
        placeOrderModel.pickupBody.observe(this, LiveDataObserver {
            it.onSuccess { _, _, order ->
                loadingDialog?.safeDismiss()
                printOrderNo = order.pno
                printReceiptOrderNo = order.pno
                requireView().findViewById<TextView>(R.id.submit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.printOrder).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.printReceipt).visibility = View.VISIBLE
                requireView().findViewById<TitleBar>(R.id.fill_title).tvRight.visibility = View.VISIBLE
            }
            it.onResponse { loadingDialog?.safeDismiss() }
        })
        // Quote result. The order is kept for submit and the cost dialog, and the total label is
        // rewritten. A null total_amount is shown as 0.
        placeOrderModel.freightPay.observe(this, LiveDataObserver {
            it.onSuccess { _, _, order ->
                confirmOrder = order
                requireView().findViewById<TextView>(R.id._cost_txt_spf).text =
                    "${getString(R.string.total_cost)}${MoneyFormatter.getMoneyText(order.total_amount ?: 0L)}"
            }
        })
        // A successful cancel leaves the screen the same way the back button does.
        placeOrderModel.cancelOrder.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ -> _mActivity.onBackPressed() }
        })
        // Waybill data is cached, then printed at once if a printer is connected, or after
        // Bluetooth setup and device choice otherwise.
        placeOrderModel.parcelPrint.observe(this, LiveDataObserver {
            it.onSuccess { _, _, info ->
                printInfo = info
                tryPrintOrder(info)
            }
        })
        // Receipt data follows the same path as the waybill, through tryPrintReceipt.
        placeOrderModel.printReceipt.observe(this, LiveDataObserver {
            it.onSuccess { _, _, receipt ->
                printReceiptData = receipt
                tryPrintReceipt(receipt)
            }
        })
        placeOrderModel.printRoute.observe(this, LiveDataObserver {
            it.onResponse { loadingDialog?.safeDismiss() }
        })
        // The area answer decides whether speed may be checked. The message is kept for the toast
        // shown when speed is refused.
        placeOrderModel.slaInfoArea.observe(this, LiveDataObserver {
            it.onSuccess { _, _, area ->
                isSpeedAllowed = area.speed_enabled
                speedDisabledMsg = area.speed_msg ?: ""
            }
        })
        // Only the first prompt's message is shown, and an empty list shows nothing. On failure
        // the loading dialog is dismissed.
        placeOrderModel.prompt.observe(this, LiveDataObserver {
            it.onSuccess { _, _, prompts ->
                prompts.firstOrNull()?.let { prompt -> dropToast("${prompt.message}") }
            }
            it.onFail { _, _ -> loadingDialog?.safeDismiss() }
        })
        placeOrderModel.verify.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ -> loadingDialog?.safeDismiss() }
            it.onFail { _, _ -> loadingDialog?.safeDismiss() }
        })
    }

    fun initListeners() {
        // Once printReceipt is visible (only after a successful submit), back leaves at once.
        // Before that, a confirmation dialog asks whether to drop the pre-order.
        requireView().findViewById<TitleBar>(R.id.fill_title).back.clickWithTrigger {
            if (requireView().findViewById<TextView>(R.id.printReceipt).visibility == View.VISIBLE) {
                _mActivity.onBackPressed()
            } else {
                // The variable is declared before it is assigned so the button listeners inside
                // the builder can dismiss the same dialog after build. setCancelable(false) leaves
                // the two buttons as the only ways to close it.
                var alertDialog: Dialog? = null
                alertDialog = context?.alert {
                    val tipView = View.inflate(context, R.layout.dialog_pre_view_tip, null)
                    tipView.findViewById<TextView>(R.id.sure_tips).text = getString(R.string.sure_cancel_pre_order)
                    tipView.findViewById<TextView>(R.id.btn_left).setOnClickListener { alertDialog?.dismiss() }
                    tipView.findViewById<TextView>(R.id.btn_right).setOnClickListener {
                        alertDialog?.dismiss()
                        _mActivity.onBackPressed()
                    }
                    customView = tipView
                }?.build() as? Dialog
                alertDialog?.setCancelable(false)
                alertDialog?.show()
            }
        }
        requireView().findViewById<TitleBar>(R.id.fill_title).tvRight.clickWithTrigger {
            // This cancel text is visible only after a successful submit, so printOrderNo is set
            // by the time it can be tapped.
            alert(R.string.sure_cancel_pre_order) {
                yesButton {
                    placeOrderModel.cancelOrder(printOrderNo!!)
                }
                noButton {}
            }.show()
        }
        // 称重
        requireView().findViewById<MsgTabView>(R.id.tab_weight).clickWithTrigger {
            // cp_tag_num chooses the weight or size input: 1 and 6 open size dialogs, 2 opens a
            // weight dialog, and 3 and 4 open size pages whose results come back under 257. Any
            // other value, or missing user info, does nothing.
            val userInfo = UserDataServiceFileImpl.instance.userInfo ?: return@clickWithTrigger
            when (userInfo.profile.cp_tag_num) {
                1 -> NewSizeDialog(_mActivity, PreViewSizeDismissListener(this@PreViewFragment))
                2 -> {
                    // The maximum weight is divided by 1000 with Long division before the
                    // conversion to Int. The default 50000 gives 50, and 2500 gives 2.
                    val maxWeight = UserDataServiceFileImpl.instance.userInfo?.profile?.max_weight ?: 50000L
                    WeightInputDialog(
                        _mActivity, PreViewWeightDismissListener(this@PreViewFragment), weight = ((maxWeight / 1000).toInt())
                    )
                }
                3 -> startForResult(BigCSizeFragment(), 257)
                4 -> startForResult(NewSizeSelectFragment(), 257)
                6 -> SizeDialog(
                    _mActivity, PreViewSizeDismissListener2(this@PreViewFragment), sizeInputChecker = SizeRule
                ).setPriceParam(null, null).setDiscount(null).isSpecialCustomer(false).show()
            }

        }
        requireView().findViewById<TabView>(R.id.tab_type).clickWithTrigger {
            if (mDeliverAddressData == null || mReceiverAddressData == null) {
                dropToast(getString(R.string.please_input_address_msg))
                return@clickWithTrigger
            }
            // When the article_category config is empty, a resource refresh is requested with the
            // stored resversion (0 when it is unset) and the tap ends there. The user has to tap
            // again once the data is available.
            val mData = AppConfig.instance().getConfigItemListFromJson("article_category")
            if (mData.isNullOrEmpty()) {
                val resVersion = ProfileStore.getCustomAppProfile("resversion")
                mainViewModel.getResource(if (TextUtils.isEmpty(resVersion)) 0L else resVersion.toLong())
                return@clickWithTrigger
            }
            val dialog = BottomDialog(_mActivity)
            // 货物类型
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.type_view, null)
            view.findViewById<ImageView>(R.id.tv_back).setOnClickListener { dialog.dismiss() }
            // 禁运物品列表
            view.findViewById<TextView>(R.id.prohibitedGoods).setOnClickListener {
                // Opens the contraband list page, built on the fetchCallUrl(false) base.
                startActivity<FlashWebActivity>(
                    FlashWebActivity.WEB_PARAM_URL to "${fetchCallUrl(false)}web/api/about/contraband"
                )
            }
            val list = AppConfig.instance().getConfigItemListFromJson("article_category")
            val adapter = ConfigItemAdapter(_mActivity, list)
            view.findViewById<GridView>(R.id.gv_type).adapter = adapter
            dialog.setContentView(view)
            view.findViewById<GridView>(R.id.gv_type).setOnItemClickListener { _, _, position, _ ->
                requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mCheckBox.isEnabled = true
                mTypeData = adapter.data[position] as ConfigItem
                dialog.dismiss()
                // applyServiceTypeRules can set mTypeData to null when fruit is not supported. In
                // that case the id check below fails and requestFreightPay returns without a
                // request.
                applyServiceTypeRules(mTypeData!!.id)
                // The fruit prompt is requested only for type 11 while the area allows speed.
                if (isSpeedAllowed && mTypeData?.id == 11L) {
                    requestPrompt()
                }
                requestFreightPay()
            }
            dialog.show()
        }
        requireView().findViewById<TextView>(R.id._cost_detail).clickWithTrigger {
            // The cost breakdown opens only once a quote exists. Without one, the tap does
            // nothing.
            confirmOrder?.let {
                CostDialog(_mActivity, it, true)
            }
        }
        requireView().findViewById<ContactsView>(R.id.send_address).clickWithTrigger {
            // The current address is passed in, so the picker can start from it. The two pickers
            // differ only by class and by the address_type value, 1 or 2.
            startForResult(SenderAddressFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("addressData", mDeliverAddressData)
                    putInt("address_type", 1)
                }
            }, REQUEST_SEND_ADDRESS)
        }
        requireView().findViewById<ContactsView>(R.id.collect_address).clickWithTrigger {
            startForResult(ReceiverAddressFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("addressData", mReceiverAddressData)
                    putInt("address_type", 2)
                }
            }, REQUEST_COLLECT_ADDRESS)
        }
        requireView().findViewById<TextView>(R.id.submit).clickWithTrigger(2000) {
            submitPreOrder()
        }
        requireView().findViewById<TextView>(R.id.printOrder).clickWithTrigger(2000) {
            // printType is set before the request so the device-pick result, which may come later,
            // knows to print the waybill. Nothing is requested while there is no order number.
            printType = PRINT_ORDER
            if (printOrderNo != null) {
                placeOrderModel.orderBatchList(printOrderNo!!)
            }
        }
        requireView().findViewById<TextView>(R.id.printReceipt).clickWithTrigger(2000) {
            // Marks a receipt as pending, then asks for the receipt data for the placed order.
            printType = PRINT_RECEIPT
            placeOrderModel.printReceipt(printReceiptOrderNo!!)
        }
        // 优惠券
        requireView().findViewById<TextView>(R.id._coupon_num).clickWithTrigger {
            // The callback writes coupon.toString() into the coupon label, and requestFreightPay
            // reads that trimmed label text back as the coupon field. The label is therefore the
            // only place the chosen coupon is kept.
            CouponDialog(_mActivity, { coupon ->
                requireView().findViewById<TextView>(R.id._coupon_num).text = coupon.toString()
                requestFreightPay()
            })
        }
        requireView().findViewById<ClearImageEditText>(R.id.et_cod).setOnFocusChangeListener { _, hasFoucus ->
            if (hasFoucus) {
                // The caret move is posted so it runs after focus handling has finished, which
                // puts the caret at the end of the existing text.
                requireView().findViewById<ClearImageEditText>(R.id.et_cod).post {
                    val clearEditText = requireView().findViewById<ClearImageEditText>(R.id.et_cod)
                    clearEditText.setSelection(clearEditText.text?.length ?: 0)
                }
            } else {
                // COD输入的值不能大于50000
                val clearEditText = requireView().findViewById<ClearImageEditText>(R.id.et_cod)
                // When focus leaves the field, amounts above 50000 are clamped. "75000" becomes
                // "50000" with a toast, while "49999.5" and non-numeric text are left as they are.
                // A new quote follows in every case.
                if (!TextUtils.isEmpty(clearEditText.text.toString())
                    && isNumber(clearEditText.text.toString())
                    && clearEditText.text.toString().toDouble() > 50000.0
                ) {
                    clearEditText.setText("50000")
                    dropToast(getString(R.string.only_input_1_50000))
                }
                requestFreightPay()
            }
        }
        requireView().findViewById<FreightTabLayout>(R.id._freight_layout).setClickTextAndEvent(
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).mTvInfoThree
        ) {
            startActivity<FlashWebActivity>(
                FlashWebActivity.WEB_PARAM_URL to UrlConfig.freightAgreementUrl()
            )
        }
        // Checking happy return switches the category to HAPPY_RETURN, unchecks speed but keeps it
        // enabled, and unchecks and disables fruit packaging.
        requireView().findViewById<FreightTabLayout>(R.id._freight_layout).setOnCheckedListener {
            if (it) {
                expressCategory = ExpressCategory.HAPPY_RETURN
                requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setCheck(false)
                requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mCheckBox.isEnabled = true
                requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).setCheck(false)
                requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).mCheckBox.isEnabled = false
            } else {
                // The category goes back to COMMON only if it is still HAPPY_RETURN, so unchecking
                // never overwrites a SPEED or FRUIT category set elsewhere.
                if (expressCategory == ExpressCategory.HAPPY_RETURN)
                    expressCategory = ExpressCategory.COMMON
            }
            requestFreightPay()
        }
        // 货物保价服务
        requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).openInsuranceListener {
            // A false value from the layout opens the agreement page with the customer info. Its
            // answer returns under REQUEST_INSURANCE and updates the beneficiary flag.
            if (!it) {
                // 开启该框 跳转协议同意页
                val toAgree = AddInsuranceFragment()
                toAgree.arguments = Bundle().apply {
                    putSerializable(CUSTOMER_INFO_KEY, mCustomerInfo)
                }
                startForResult(toAgree, REQUEST_INSURANCE)
            }
        }
        // Starts the insurance message from the customer's beneficiary flag, or from false when
        // there is no customer info.
        requireView().findViewById<InsuranceLayout>(R.id._insurance_layout)
            .getInsuranceMsg(mCustomerInfo?.beneficiary_enabled ?: false)
        // Any change in insurance or declared value triggers a new quote.
        requireView().findViewById<InsuranceLayout>(R.id._insurance_layout)
            .setOnChangeListener(object : InsuranceLayout.FeeChangeListener {
                override fun change(insuranceValue: Int?, declaredValue: Int?) {
                    requestFreightPay()
                }
            })

        // 极速服务
        requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).post {
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoOne.visibility = View.GONE
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoTwo.visibility = View.GONE
        }
        requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setClickTextAndEvent(
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoThree
        ) {
            startActivity<FlashWebActivity>(
                FlashWebActivity.WEB_PARAM_URL to UrlConfig.speedAgreementUrl()
            )
        }

        // 极速服务切换监听
        requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setOnCheckedListener {
            if (it) {
                // Speed needs both addresses, because whether it is allowed comes from the area
                // query, which uses both.
                if (mDeliverAddressData == null || mReceiverAddressData == null) {
                    dropToast(getString(R.string.speed_checked_tips))
                    expressCategory = ExpressCategory.COMMON
                    requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setCheck(false)
                } else {
                    // Allowed speed sets SPEED, unchecks and locks fruit packaging, and unchecks
                    // happy return while leaving it enabled. Refused speed shows the server
                    // message and falls back to COMMON.
                    if (isSpeedAllowed) {
                        expressCategory = ExpressCategory.SPEED
                        requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).setCheck(false)
                        requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).mCheckBox
                            .isEnabled = false
                        requireView().findViewById<FreightTabLayout>(R.id._freight_layout).setCheck(false)
                        requireView().findViewById<FreightTabLayout>(R.id._freight_layout).mCheckBox.isEnabled = true
                    } else {
                        dropToast(speedDisabledMsg)
                        expressCategory = ExpressCategory.COMMON
                        requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setCheck(false)
                    }
                    requestFreightPay()
                }
            } else {
                // As with happy return, the category is reset only when it is still SPEED.
                if (expressCategory == ExpressCategory.SPEED)
                    expressCategory = ExpressCategory.COMMON
                requestFreightPay()
            }
        }

        // 包装保险服务
        requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).setClickTextAndEvent(
            requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).mTvInfoThree
        ) {
            startActivity<FlashWebActivity>(
                FlashWebActivity.WEB_PARAM_URL to UrlConfig.optInsureUrl()
            )
        }

        // 包装保险切换
        requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).setOnCheckedListener {

            when (it) {
                // When beneficiary is not enabled, a checked box simply requotes. When it is
                // enabled, the check is undone and the agreement page opens; its result sets
                // beneficiary_enabled from the returned flag. mCustomerInfo must be non-null here.
                true -> if (!mCustomerInfo!!.beneficiary_enabled) {
                    requestFreightPay()
                } else {
                    requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).setCheck(false)
                    // 开启该框 跳转协议同意页
                    val toAgree = AddInsuranceFragment()
                    toAgree.arguments = Bundle().apply {
                        putSerializable(CUSTOMER_INFO_KEY, mCustomerInfo)
                    }
                    startForResult(toAgree, REQUEST_INSURANCE)
                }
                false -> requestFreightPay()
            }
        }

        requireView().findViewById<ClearImageEditText>(R.id.et_cod).clickWithTrigger {
            // Shows a tip only when customer info exists and COD is disabled. A null customer does
            // not match false.
            if (mCustomerInfo?.cod_enabled == false) widgetToast(R.string.no_open_cod_tips)
        }

        // A single Runnable instance is created so removeCallbacks cancels exactly the request
        // posted on the previous keystroke.
        val freightRefreshTask = FreightRefreshTask()
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // about_cod is shown only for non-blank text. Empty text requotes at once; otherwise
            // any pending quote is cancelled and a new one is posted after 200 ms. Typing "1",
            // "12", "120" quickly therefore sends one quote, 200 ms after the last key.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    requireView().findViewById<ConstraintLayout>(R.id.about_cod).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.about_cod).visibility = View.GONE
                }
                if (s?.toString().isNullOrEmpty()) {
                    requestFreightPay()
                } else {
                    requireView().findViewById<ClearImageEditText>(R.id.et_cod).run {
                        removeCallbacks(freightRefreshTask)
                        // Values below 1 schedule nothing. "0.5" cancels the pending quote and
                        // posts none, while "1" posts one.
                        if (s != null && s.isNotEmpty() && isNumber(s.toString()) && s.toString().trim()
                                .toDouble() >= 1
                        ) {
                            postDelayed(freightRefreshTask, 200)
                        }
                    }
                }
            }
        }

        requireView().findViewById<ClearImageEditText>(R.id.et_cod).addTextChangedListener(textWatcher)

        // cod 详情
        requireView().findViewById<ConstraintLayout>(R.id.about_cod).clickWithTrigger {
            val bundles = mutableListOf<Pair<String, Any?>>()
            bundles.add("fragment_class_name" to ItemTypeListFragment::class.java.canonicalName)
            // 上一个页面的物品信息
            val params = Bundle()
            // The current selections are passed as CodItems JSON, so the picker starts from them.
            // An empty or null selection sends no item_type_data.
            if (codItemTypes != null && codItemTypes!!.isNotEmpty()) {
                val selectedItem = CodItems(codItemTypes)
                params.putString("item_type_data", Gson().toJson(selectedItem))
            }
            bundles.add("params" to params)
            startActivityForResult<ItemTypeActivity>(60011, *bundles.toTypedArray())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The chosen device's name and address are saved as the printer. The cached data is then
        // printed according to printType, and the receipt goes through the PrintReceipt overload
        // of printOrder.
        if (requestCode == 12321 && resultCode == Activity.RESULT_OK) {
            val mDeviceData: DeviceData? = data?.extras?.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS) as? DeviceData
            mDeviceData?.let { data ->
                BluetoothPrinterManager.updateBt(data.name, data.address)
                if (printType == PRINT_ORDER) {
                    printInfo?.let {
                        printOrder(it)
                    }
                }
                if (printType == PRINT_RECEIPT && needPrintReceipt) {
                    printReceiptData?.let {
                        printOrder(it)
                    }
                }
                printType = PRINT_NONE
            }
        }

        // Once the user turns Bluetooth on, the device list opens under the same code as the
        // direct path.
        if (requestCode == REQUEST_BLUETOOTH_ENABLE && resultCode == Activity.RESULT_OK) {
            startActivityForResult(Intent(context, DeviceListActivity::class.java), 12321)
        }

        // The returned JSON replaces the whole selection, and the label shows the first item's
        // name.
        if (requestCode == 60011 && resultCode == Activity.RESULT_OK) {
            val selectedItemsTemp: String? = data?.getStringExtra("item_type_data")
            if (!TextUtils.isEmpty(selectedItemsTemp)) {
                val codItems = Gson().fromJson(selectedItemsTemp, CodItems::class.java)
                codItemTypes = codItems.list
                requireView().findViewById<TextView>(R.id.about_content).text = codItemTypes?.get(0)?.item_name
            }
        }
    }

    /**
     * The denied and never-ask cases both hand off to toSelfSetting.
     */
    @OnPermissionDenied("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
    fun onBluetoothScanDenied() {
        toSelfSetting(_mActivity)
    }

    @OnNeverAskAgain("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
    fun onBluetoothScanNeverAsk() {
        toSelfSetting(_mActivity)
    }

    /**
     * Only RESULT_OK is handled. When a branch finds no data, the whole method returns, so the
     * requote after the when block is skipped. Otherwise every handled or unknown request code
     * ends in a new quote.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SEND_ADDRESS -> {
                    data ?: return
                    // A returned sender address is shown in the contact view, and the area query
                    // is then tried, which runs only if the receiver is also set.
                    val address = data.getSerializable("addressData")
                    if (address != null) {
                        val addressData = address as AddressData
                        mDeliverAddressData = addressData
                        requireView().findViewById<ContactsView>(R.id.send_address).updateViews(
                            addressData.name,
                            addressData.phone,
                            addressData.detail_address.toString(),
                            StandardUtil.getStandThreeAddress(
                                addressData.province_name,
                                addressData.city_name,
                                addressData.district_name
                            ),
                            addressData.postal_code
                        )
                        querySlaInfoArea()
                    }
                }
                REQUEST_COLLECT_ADDRESS -> {
                    data ?: return
                    val address = data.getSerializable("addressData")
                    if (address != null) {
                        val addressData = address as AddressData
                        mReceiverAddressData = addressData
                        requireView().findViewById<ContactsView>(R.id.collect_address).updateViews(
                            addressData.name,
                            addressData.phone,
                            addressData.detail_address.toString(),
                            StandardUtil.getStandThreeAddress(
                                addressData.province_name,
                                addressData.city_name,
                                addressData.district_name
                            ),
                            addressData.postal_code
                        )
                    }
                    // The query runs even when no address came back; querySlaInfoArea checks both
                    // addresses itself.
                    querySlaInfoArea()
                }
                //称重
                257 -> {
                    data ?: return
                    // Both size pages return a NewSizeBean under big_c_size. It becomes a
                    // WeightData with 0 as its first argument followed by height, width and
                    // length, and the tab shows the one-line summary.
                    val time = data.getSerializable("big_c_size")
                    val newSize = time as? NewSizeBean

                    if (newSize != null) {
                        mWeightData = WeightData(0, newSize.height, newSize.width, newSize.length)
                        requireView().findViewById<MsgTabView>(R.id.tab_weight).tvMiddle.text =
                            StandardUtil.getWeightAndSizeOneLine(mWeightData)
                    }
                }

                REQUEST_WEIGHT -> {
                    data ?: return
                    val weightKey = data.getSerializable("weightData")
                    val weightCategory = weightKey as? WeightData
                    if (weightCategory != null) {
                        mWeightData = weightCategory
                        requireView().findViewById<MsgTabView>(R.id.tab_weight).tvMiddle.text =
                            StandardUtil.getWeightAndSizeOneLine(mWeightData)
                    }
                }

                REQUEST_INSURANCE -> {
                    data ?: return
                    // If the key is missing, the beneficiary flag defaults to true.
                    val beneficiary = data.getBoolean(BENEFICIARY_KEY, true)
                    mCustomerInfo?.beneficiary_enabled = beneficiary
                    requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).getInsuranceMsg(beneficiary)
                }


                else -> {
                }
            }
            // 数据更新,需要重新报价
            requestFreightPay()
        }
    }

    /**
     * Forwards the result to PermissionsDispatcher's two-argument function, which calls bluetooth
     * or one of the denial handlers. Without this forwarding, nothing would happen after the
     * permission dialog closes.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onViewPrepared(view: View?, state: Bundle?) {
        // The address views start with hint text, and cancel stays hidden until an order has been
        // placed.
        requireView().findViewById<ContactsView>(R.id.send_address).mContactRight.visibility = View.VISIBLE
        requireView().findViewById<ContactsView>(R.id.collect_address).mContactRight.visibility = View.VISIBLE
        requireView().findViewById<ContactsView>(R.id.send_address).updateViews(
            "", "", resources.getString(R.string.hint_send)
        )
        requireView().findViewById<ContactsView>(R.id.collect_address).updateViews(
            "", "", resources.getString(R.string.hint_collect)
        )
        requireView().findViewById<TitleBar>(R.id.fill_title).tvRight.visibility = View.GONE

        // The total shows "--" until the first quote arrives.
        requireView().findViewById<TextView>(R.id._cost_txt_spf).text =
            "${context?.resources?.getString(R.string.total_cost)}--"

        // Profile flags decide which services appear. _freight_layout is first made visible, but
        // the later assignment from happy_return_enable sets its final visibility. With no
        // profile, every section keeps its layout default.
        loginData?.profile?.let {
            if (it.cp_tag_num == 3) {
                requireView().findViewById<ConstraintLayout>(R.id.layout_coupon).visibility = View.GONE
            }

            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).visibility =
                if (it.speed_enabled) View.VISIBLE else View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cod_layout).visibility =
                if (it.cod_enable) View.VISIBLE else View.GONE
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).visibility = View.VISIBLE
            requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).visibility =
                if (it.insured) View.VISIBLE else View.GONE
            requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).visibility =
                if (it.opd_insure_enable) View.VISIBLE else View.GONE
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).visibility =
                if (it.happy_return_enable) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TitleBar>(R.id.fill_title).tvRight.textSize = 10f

        // initData runs before initListeners, so the COD field's focusability is fixed before its
        // listeners are added.
        initData()
        initListeners()
        // RESULT_OK with an empty bundle is set up front, so the caller receives it however this
        // screen is closed, unless it is set again later.
        setFragmentResult(Activity.RESULT_OK, Bundle())
    }

    /**
     * 查询寄件和收件地址的时效信息
     */
    private fun querySlaInfoArea() {
        // Runs only when both addresses are set. Otherwise it does nothing, and isSpeedAllowed
        // keeps its last value.
        if (mDeliverAddressData != null && mReceiverAddressData != null) {
            placeOrderModel.slaInfoArea(
                SlaInfoAreaBody(
                    mCustomerInfo?.client_id,
                    mDeliverAddressData?.province_code,
                    mDeliverAddressData?.city_code,
                    mDeliverAddressData?.district_code,
                    mDeliverAddressData?.postal_code,
                    mReceiverAddressData?.province_code,
                    mReceiverAddressData?.city_code,
                    mReceiverAddressData?.district_code,
                    mReceiverAddressData?.postal_code
                )
            )
        }
    }

    /**
     * 根据货物类型调整可选服务，11 为果蔬类
     */
    private fun applyServiceTypeRules(typeId: Long) {
        if (typeId == 11L) {
            // These profile checks are skipped when there is no profile, and the fruit settings
            // below then apply without them.
            loginData?.profile?.let { profile ->
                if (!profile.fruit_rule.fruit_opd_insure_enable) {
                    requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).setCheck(false)
                    requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).visibility =
                        if (profile.opd_insure_enable) View.VISIBLE else View.GONE
                }
                if (!profile.fruit_rule.fruit_insured_enable) {
                    requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).setParams(0, 0)
                    requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).visibility = View.GONE
                } else {
                    requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).visibility =
                        if (profile.insured) View.VISIBLE else View.GONE
                }
                // When the profile does not support fruit, the method toasts, clears the type and
                // returns before the FRUIT settings and before refreshTypeText. The tab keeps its
                // previous text and no quote is sent.
                if (!profile.fruit_product_enable) {
                    toast(R.string.no_surpport_fruit)
                    mTypeData = null
                    return
                }
            }
            // Whatever the profile branch chose, the insurance layout ends up hidden with zero
            // params for FRUIT. Speed and happy return are unchecked and locked, and fruit
            // packaging is checked, locked and shown.
            expressCategory = ExpressCategory.FRUIT
            requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).setParams(0, 0)
            requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).visibility = View.GONE
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setCheck(false)
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mCheckBox.isEnabled = false
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).setCheck(false)
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).mCheckBox.isEnabled = false
            requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).setCheck(true)
            requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).mCheckBox.isEnabled = false
            requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).visibility = View.VISIBLE
        } else {
            // Any other type restores insurance visibility from the profile, returns to COMMON,
            // re-enables speed and happy return unchecked, and hides fruit packaging.
            loginData?.profile?.let { profile ->
                requireView().findViewById<InsuranceLayout>(R.id._insurance_layout).visibility =
                    if (profile.insured) View.VISIBLE else View.GONE
                requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).visibility =
                    if (profile.opd_insure_enable) View.VISIBLE else View.GONE
            }
            expressCategory = ExpressCategory.COMMON
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).setCheck(false)
            requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mCheckBox.isEnabled = true
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).mCheckBox.isEnabled = true
            requireView().findViewById<FreightTabLayout>(R.id._freight_layout).setCheck(false)
            requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).setCheck(false)
            requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).mCheckBox.isEnabled = false
            requireView().findViewById<FreightTabLayout>(R.id.v_packaging_fruit_layout).visibility = View.GONE
        }
        // Reached only when mTypeData is still set, which refreshTypeText depends on.
        refreshTypeText()
    }

    /**
     * 查询果蔬寄件提示
     */
    fun requestPrompt() {
        // Sends the two fruit prompt keys with both addresses and the type id. Nothing is sent
        // while any of the three is missing.
        if (mDeliverAddressData != null && mReceiverAddressData != null && mTypeData != null) {
            placeOrderModel.prompt(
                PromptBody(
                    loginData?.profile?.id,
                    mDeliverAddressData?.province_code,
                    mDeliverAddressData?.city_code,
                    mDeliverAddressData?.district_code,
                    mDeliverAddressData?.postal_code,
                    mReceiverAddressData?.province_code,
                    mReceiverAddressData?.city_code,
                    mReceiverAddressData?.district_code,
                    mReceiverAddressData?.postal_code,
                    mTypeData?.id,
                    listOf("APP_CP_FRUIT_SEND_FILL_CALL_Y", "APP_CP_FRUIT_SEND_FILL_CALL_N")
                )
            )
        }
    }

    /**
     * 重新计算运费
     */
    fun requestFreightPay() {
        // Nothing is sent until both addresses, type, weight and login data exist, so early
        // changes requote silently once everything is in place.
        if (mDeliverAddressData != null && mReceiverAddressData != null && mTypeData != null && mWeightData != null) {
            loginData?.let {
                val etCod = requireView().findViewById<ClearImageEditText>(R.id.et_cod)
                val insuranceLayout = requireView().findViewById<InsuranceLayout>(R.id._insurance_layout)
                // The COD flag is true for any non-empty text, and the amount is sent in
                // hundredths: "12.5" gives 1250, and text that does not parse gives 0. This quote
                // body passes null where submit passes insure_amount and COD items, so the two
                // argument lists must be kept in step.
                val body = PickupBody(
                    mTypeData!!.id.toInt(),
                    mCustomerInfo!!.client_id,
                    it.profile.ka_default_warehouse.city_code,
                    it.profile.ka_id,
                    it.profile.ka_default_warehouse.country_code,
                    1,
                    it.profile.ka_default_warehouse.detail_address,
                    it.profile.ka_default_warehouse.district_code,
                    it.profile.ka_default_warehouse.postal_code,
                    it.profile.ka_default_warehouse.province_code,
                    it.profile.id,
                    1,
                    mReceiverAddressData!!.city_code,
                    mReceiverAddressData!!.country_code,
                    mReceiverAddressData!!.detail_address,
                    mReceiverAddressData!!.district_code!!,
                    mReceiverAddressData!!.name,
                    mReceiverAddressData!!.phone,
                    mReceiverAddressData!!.postal_code,
                    mReceiverAddressData!!.province_code,
                    expressCategory.value,
                    mWeightData?.height!!,
                    mWeightData?.length!!,
                    mDeliverAddressData!!.city_code,
                    mDeliverAddressData!!.country_code,
                    mDeliverAddressData!!.detail_address,
                    mDeliverAddressData!!.district_code!!,
                    mDeliverAddressData!!.name,
                    mDeliverAddressData!!.phone,
                    mDeliverAddressData!!.postal_code,
                    mDeliverAddressData!!.province_code,
                    mWeightData?.weight!!,
                    mWeightData?.width!!,
                    !TextUtils.isEmpty(etCod?.text.toString()),
                    if (!TextUtils.isEmpty(etCod.text)) Math.round((etCod.text.toString().toDoubleOrNull() ?: 0.0) * 100).toInt() else 0,
                    requireView().findViewById<TextView>(R.id._coupon_num).text.toString().trim(),
                    insuranceLayout.getIsEnable(),
                    (insuranceLayout.declaredValue ?: 0).toLong(),
                    null,
                    false,
                    requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).isChecked(),
                    null
                )
                // The answer arrives in the freightPay observer, which replaces confirmOrder and
                // the total.
                placeOrderModel.getFreightPay(body)
            }
        }
    }

    /**
     * 提交预订单
     */
    private fun submitPreOrder() {
        // The checks run in this order and stop at the first failure, each with its own toast:
        // sender, receiver, type, weight, quote, then COD items.
        if (mDeliverAddressData == null) {
            _mActivity.widgetToast(R.string.hintInputSendAddress)
            return
        }
        if (mReceiverAddressData == null) {
            _mActivity.widgetToast(R.string.hintInputCollectAddress)
            return
        }
        if (mTypeData == null) {
            _mActivity.widgetToast(R.string.hintChooseType)
            return
        }
        if (mWeightData == null) {
            _mActivity.widgetToast(R.string.kaWeightHint)
            return
        }

        if (confirmOrder == null) {
            _mActivity.widgetToast(R.string.feight_exception)
            return
        }

        // A non-empty COD amount requires at least one item type from the picker.
        if (!TextUtils.isEmpty(requireView().findViewById<ClearImageEditText>(R.id.et_cod)?.text.toString())) {
            if (codItemTypes.isNullOrEmpty()) {
                _mActivity.widgetToast(R.string.please_input_item_detail)
                return
            }
        }

        if (TextUtils.isEmpty(requireView().findViewById<ClearImageEditText>(R.id.et_cod)?.text.toString())) {
            codItemTypes = null
        }

        // Confirmation shows the quoted total. Only the right button submits, and the dialog
        // cannot be cancelled by other means.
        var alertDialog: Dialog? = null
        alertDialog = context?.alert {
            val rejectView = View.inflate(context, R.layout.dialog_pre_view_tip, null)
            rejectView.findViewById<TextView>(R.id.sure_tips).text = String.format(
                context?.getString(R.string.sure_money_message)!!,
                MoneyFormatter.getMoneyText(confirmOrder?.total_amount ?: 0L)
            )
            rejectView.findViewById<TextView>(R.id.btn_left).setOnClickListener {
                alertDialog?.dismiss()
            }
            rejectView.findViewById<TextView>(R.id.btn_right).setOnClickListener {
                alertDialog?.dismiss()
                // Without customer info the dialog closes and nothing is sent, before any loading
                // dialog appears.
                if (mCustomerInfo == null) return@setOnClickListener
                loadingDialog = LoadingDialog(_mActivity).apply {
                    setCancelable(false)
                    show()
                }
                userInfo?.let {
                    val etCod = requireView().findViewById<ClearImageEditText>(R.id.et_cod)
                    val insuranceLayout = requireView().findViewById<InsuranceLayout>(R.id._insurance_layout)
                    // Same as the quote body, plus the quoted insure_amount (0 when null) and the
                    // COD item list.
                    val body = PickupBody(
                        mTypeData!!.id.toInt(),
                        mCustomerInfo!!.client_id,
                        it.profile.ka_default_warehouse.city_code,
                        it.profile.ka_id,
                        it.profile.ka_default_warehouse.country_code,
                        1,
                        it.profile.ka_default_warehouse.detail_address,
                        it.profile.ka_default_warehouse.district_code,
                        it.profile.ka_default_warehouse.postal_code,
                        it.profile.ka_default_warehouse.province_code,
                        it.profile.id,
                        1,
                        mReceiverAddressData!!.city_code,
                        mReceiverAddressData!!.country_code,
                        mReceiverAddressData!!.detail_address,
                        mReceiverAddressData!!.district_code!!,
                        mReceiverAddressData!!.name,
                        mReceiverAddressData!!.phone,
                        mReceiverAddressData!!.postal_code,
                        mReceiverAddressData!!.province_code,
                        expressCategory.value,
                        mWeightData?.height!!,
                        mWeightData?.length!!,
                        mDeliverAddressData!!.city_code,
                        mDeliverAddressData!!.country_code,
                        mDeliverAddressData!!.detail_address,
                        mDeliverAddressData!!.district_code!!,
                        mDeliverAddressData!!.name,
                        mDeliverAddressData!!.phone,
                        mDeliverAddressData!!.postal_code,
                        mDeliverAddressData!!.province_code,
                        mWeightData?.weight!!,
                        mWeightData?.width!!,
                        !TextUtils.isEmpty(etCod?.text.toString()),
                        if (!TextUtils.isEmpty(etCod.text)) Math.round((etCod.text.toString().toDoubleOrNull() ?: 0.0) * 100).toInt() else 0,
                        requireView().findViewById<TextView>(R.id._coupon_num).text.toString().trim(),
                        insuranceLayout.getIsEnable(),
                        (insuranceLayout.declaredValue ?: 0).toLong(),
                        confirmOrder?.insure_amount ?: 0L,
                        false,
                        requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).isChecked(),
                        codItemTypes
                    )
                    // The answer reaches the pickupBody observer, which dismisses the loading
                    // dialog shown above.
                    placeOrderModel.submitOrder(body)
                }
            }
            customView = rejectView
        }?.build() as? Dialog
        alertDialog?.setCancelable(false)
        alertDialog?.show()
    }

    /**
     * 打印运单
     */
    fun printOrder(mPrintInfo: PrintInfo) {
        // launchWhenCreated starts the block only while the lifecycle is at least CREATED. The
        // loading dialog is stored in loadingDialog and is not dismissed in this method. The print
        // call runs on Dispatchers.Default, away from the main thread.
        lifecycleScope.launchWhenCreated {
            loadingDialog = LoadingDialog(_mActivity).apply {
                setCancelable(false)
                //正在连接打印机...
                setMessage("${this@PreViewFragment.resources.getString(R.string.link_printer)}")
                show()
            }

            withContext(Dispatchers.Default) {
                printAndDismiss(mPrintInfo)
            }
        }
    }

    /**
     * A connected printer prints at once. Otherwise Android 12 and later go through the permission
     * request, and older versions go straight to the adapter check; the print then happens from
     * onActivityResult.
     */
    fun tryPrintOrder(printInfo: PrintInfo) {
        if (AppConfig.isConnect()) {
            printOrder(printInfo)
        } else {
            // 12 以上蓝牙权限变成附近连接设备及位置同意不打开bt无法获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bluetoothWithPermissionCheck()
            } else {
                checkBlueOpen()
            }
        }
    }

    /**
     * Same routing as tryPrintOrder, but needPrintReceipt is set to true so the receipt branch in
     * onActivityResult prints once a device is chosen.
     */
    fun tryPrintReceipt(printReceipt: PrintReceipt) {
        if (AppConfig.isConnect()) {
            //直接打印
            printOrder(printReceipt)
        } else {
            // 12 以上蓝牙权限变成附近连接设备及位置同意不打开bt无法获取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bluetoothWithPermissionCheck()
            } else {
                checkBlueOpen()
            }
            //绑定成功后打印
            needPrintReceipt = true
        }
    }

    /**
     * 展示货物类型内容
     */
    private fun refreshTypeText() {
        // Requires mTypeData to be non-null and shows its text in the tab with a fixed text color.
        requireView().findViewById<TabView>(R.id.tab_type).tvMiddle.text = mTypeData!!.text
        requireView().findViewById<TabView>(R.id.tab_type).tvMiddle.setTextColor(Color.parseColor("#303143"))
    }


    /**
     * 打印小票
     */
    fun printOrder(mPrintReceipt: PrintReceipt) {
        // Uses its own local dialog rather than loadingDialog, and dismisses it as soon as
        // printKaReturn returns on Dispatchers.Default.
        lifecycleScope.launchWhenCreated {
            val dialog = LoadingDialog(_mActivity).apply {
                setCancelable(false)
                setMessage("${this@PreViewFragment.resources.getString(R.string.link_printer)}")
                show()
            }
            withContext(Dispatchers.Default) {
                printKaReturn(mPrintReceipt)
            }
            dialog.safeDismiss()
        }
    }

    /**
     * Posted from the COD text watcher with a 200 ms delay and removed on each new keystroke, so
     * only the last pending run calls requestFreightPay.
     */
    inner class FreightRefreshTask : Runnable {
        override fun run() {
            requestFreightPay()
        }
    }

}
