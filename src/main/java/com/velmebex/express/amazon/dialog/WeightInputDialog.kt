/*
 * Bottom-sheet dialog where the user enters a parcel weight on an InputNumberView keypad, the
 * first step of a weight-then-size flow. When input completes, the text is scaled by 1000 into an
 * Int and validated. If existing weight data is present, a warning alert may be shown first. This
 * dialog is then dismissed and a SizeDialog opens; its callback reports the weight together with
 * the dimensions to the dismiss listener. priceParam, discount, speedParam, specialCustomer and
 * needTips are carried over to SizeDialog. The dialog shows itself on construction.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import app.limits.ProfileShippingLimits
import app.limits.ShippingLimits
import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.task.WeightData
import com.velmebex.widget.input.InputNumberView
import org.jetbrains.anko.alert
import fenvadex.ParcelRateInput
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class WeightInputDialog(
    context: Activity?,
    dismiss: WeightDismissListener,
    oldWeight: Int? = null,
    oldLength: Int? = null,
    oldWidth: Int? = null,
    oldHeight: Int? = null,
    weightSizeType: Int = 0,
    sizeInputChecker: ShippingLimits = ProfileShippingLimits,
    weight: Int = 50,
    themeResId: Int = R.style.bootom_dialog,
    close: WeightCloseListener? = null,
    isHideWeightAndSize: Boolean = false,
    oldWeightData: WeightData? = null,
    priceParam: Pair<ParcelRateInput, String?>? = null,
    speedParam: String? = null,
    isNeedTips: Boolean = true,
) : Dialog(context!!, themeResId) {

    private val inputView: InputNumberView
    private val weightView: TextView
    private val inputHintView: TextView

    /**
     * maxValue reads maxWeight at call time, so it returns the weight argument stored in init,
     * even though this object is created before init runs.
     */
    var inputValidator: InputNumberView.InputValidator =
        object : InputNumberView.InputValidator {
            override fun maxValue(): Long {
                return maxWeight.toLong()
            }
        }

    /**
     * Cancels the dialog and then notifies the optional close listener.
     */
    private fun onCloseClicked(view: View) {
        cancel()
        closeListener?.OnClose()
    }

    /**
     * Rejects an empty field, or one that parses to zero such as "0.00", with a toast. It reads
     * weightView, which onContentChange keeps in step with the keypad.
     */
    fun validateInput(): Boolean {
        if (weightView.text.isNullOrEmpty() || weightView.text.toString().toDouble() == 0.0) {
            Toast.makeText(context, context.getString(R.string.inputWeightNumber), Toast.LENGTH_SHORT)
                .show()
            return false
        } else {
            return true
        }
    }

    private fun setListeners() {
        inputView.setListener(InitListener(this))
        closeView.setOnClickListener(this::onCloseClicked)
    }

    private val closeView: View

    /**
     * Hosts the mismatch alert and is passed to SizeDialog as its context.
     */
    private var activity: Activity? = null

    //控件的大小类型
    private var weightSizeType: Int

    private var isHideWeightAndSize: Boolean = false

    //老的重量
    private var oldWeight: Int? = null

    //老的长
    private var oldLength: Int? = null

    //老的宽
    private var oldWidth: Int? = null

    //老的高
    private var oldHeight: Int? = null
    private var oldWeightData: WeightData? = null

    //大小配置
    private var sizeInputChecker: ShippingLimits

    /**
     * priceParam, discount and speedParam are not shown here; showSizeDialog only forwards them to
     * SizeDialog.
     */
    var priceParam: Pair<ParcelRateInput, String?>? = null
    var discount: String? = null
    var specialCustomer: Boolean = false
    var speedParam: String? = null

    //最大重量，默认50
    private var maxWeight: Int = 50
    private var dismissListener: WeightDismissListener? = null
    private var closeListener: WeightCloseListener? = null
    /**
     * Copied from isNeedTips in init and forwarded to SizeDialog.
     */
    var needTips: Boolean = true

    interface WeightDismissListener {
        /**
         * Has an empty default body, so implementers may override only onDisMiss.
         * SizeDialogCallback calls onDisMiss first, then this.
         */
        fun OnDismissBean(weightData: WeightData) = Unit
        fun onDisMiss(weight: Int, length: Int?, width: Int?, height: Int?)
    }

    interface WeightCloseListener {
        fun OnClose()
    }

    /**
     * Receives keypad events from inputView and reads and writes the dialog's private fields
     * through the dialog reference.
     */
    class InitListener(private val dialog: WeightInputDialog) : InputNumberView.OnInputListener {
        override fun onCompleteInput(content: String) {
            if (!dialog.validateInput()) return
            // The entered text is multiplied by 1000 and truncated to Int, so "1.25" becomes 1250.
            // getWeightText performs the reverse conversion.
            val weight = when {
                dialog.weightView.text.isNullOrEmpty() && dialog.weightView.text.toString().isNullOrEmpty() -> 0
                else -> (dialog.weightView.text.toString().toDouble() * 1000).toInt()
            }
            //已有重量数据时先弹出重量不一致提示
            if (dialog.isHideWeightAndSize && dialog.oldWeightData != null && dialog.oldWeightData!!.weight > 0) {
                // Declared before it is assigned so the button lambdas can dismiss the alert that
                // contains them.
                var alertDialog: Dialog? = null
                alertDialog = dialog.activity?.alert {
                    val contentView: View = View.inflate(dialog.context, R.layout.dialog_weight_different_tip, null)
                    // For a special customer, the right button and the secondary tip are hidden.
                    // The relabelled left button closes both the alert and this dialog, so the
                    // flow ends without SizeDialog. Otherwise, left closes both, and right
                    // continues to SizeDialog with the entered weight.
                    if (dialog.specialCustomer) {
                        contentView.findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                        contentView.findViewById<TextView>(R.id.btn_left).text = dialog.activity!!.resources.getString(R.string.cancel_pickup)
                        contentView.findViewById<TextView>(R.id._weight_or_size_tips).text = dialog.activity!!.resources.getString(R.string.please_different_parcel_return)
                        contentView.findViewById<TextView>(R.id._tips).visibility = View.GONE

                        contentView.findViewById<TextView>(R.id.btn_left).setOnClickListener {
                            alertDialog?.dismiss()
                            dialog.dismiss()
                        }
                    } else {
                        contentView.findViewById<TextView>(R.id.btn_left).setOnClickListener {
                            alertDialog?.dismiss()
                            dialog.dismiss()
                        }
                        contentView.findViewById<TextView>(R.id.btn_right).setOnClickListener {
                            alertDialog?.dismiss()
                            showSizeDialog(weight)
                        }
                    }
                    customView = contentView
                }?.build() as? Dialog
                // The alert cannot be cancelled, so the user must press a button. The return below
                // keeps SizeDialog from opening until the right button is pressed.
                alertDialog?.setCancelable(false)
                alertDialog?.show()
                return
            }

            showSizeDialog(weight)
        }

        private fun showSizeDialog(weight: Int) {
            // This dialog is dismissed before the userInfo check. With no user info, the flow ends
            // with no dialog open and no listener called.
            dialog.dismiss()
            if (UserDataServiceFileImpl.instance.userInfo != null) {
                // Old dimensions, limits, the close listener and flags are passed on; the builder
                // calls forward the price, speed, discount and special-customer state.
                SizeDialog(dialog.activity, SizeDialogCallback(dialog, weight)
                        , dialog.oldLength, dialog.oldWidth, dialog.oldHeight
                        , sizeInputChecker = dialog.sizeInputChecker
                        , close = dialog.closeListener, isHideWeightAndSize = dialog.isHideWeightAndSize
                        , oldWeightData = dialog.oldWeightData, isNeedTips = dialog.needTips)
                    .setPriceParam(dialog.priceParam, dialog.speedParam)
                    .setDiscount(dialog.discount)
                    .isSpecialCustomer(dialog.specialCustomer)
                    .show()
            }
        }

        /**
         * Pairs the weight captured at completion with the dimensions that SizeDialog reports.
         */
        private class SizeDialogCallback(
            private val dialog: WeightInputDialog,
            private val weight: Int,
        ) : SizeDialog.DismissListener {
            override fun onDisMiss(length: Int?, width: Int?, height: Int?) {
                dialog.dismissListener?.onDisMiss(weight, length, width, height)
                // WeightData is built with its arguments in the order weight, height, width,
                // length.
                dialog.dismissListener?.OnDismissBean(WeightData(weight, height, width, length))
            }
        }

        /**
         * Mirrors each keypad change into weightView, which both validateInput and onCompleteInput
         * read.
         */
        override fun onContentChange(content: String) {
            dialog.weightView.text = content
        }
    }

    /**
     * Same window setup as the region picker: bottom gravity, full width, wrap-content height, no
     * decor padding.
     */
    override fun show() {
        super.show()
        val attributes = window?.attributes
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = attributes
    }

    /**
     * Stores the constructor arguments, wires the views, then shows itself. With
     * setCancelable(false), the back key and outside touches do not close the dialog, leaving the
     * close view as the exit.
     */
    init {
        this.isHideWeightAndSize = isHideWeightAndSize
        this.oldWeight = oldWeight
        this.oldLength = oldLength
        this.oldWidth = oldWidth
        this.oldHeight = oldHeight
        this.oldWeightData = oldWeightData
        this.priceParam = priceParam
        this.speedParam = speedParam
        this.activity = context
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.weight_size_view, null)
        dismissListener = dismiss
        closeListener = close
        this.weightSizeType = weightSizeType
        closeView = contentView.findViewById(R.id.closeInputWeight)
        this.sizeInputChecker = sizeInputChecker
        maxWeight = weight

        inputView = contentView.findViewById(R.id.inputView)
        weightView = contentView.findViewById(R.id.weightView)
        inputHintView = contentView.findViewById(R.id.inputHint)

        inputView.inputValidator = inputValidator
        // Limits input to 5 characters, 2 decimal places and as many integer digits as maxWeight
        // has, so 50 allows 2.
        inputView.maxLength = 5
        inputView.ingerLength = maxWeight.toString().length
        inputView.pointLength = 2

        val hintViewId:Int = R.id.inputHint
        val hintView: TextView = contentView.findViewById(hintViewId)

        // INVISIBLE rather than GONE keeps the hint's space in the layout when tips are off.
        hintView.visibility = if (isNeedTips) View.VISIBLE else View.INVISIBLE
        needTips = isNeedTips

        // Only a positive old weight is prefilled, into both the keypad and the display; 2000
        // shows "2".
        oldWeight?.let {
            if (it > 0) {
                inputView.setInputText(getWeightText(it!!))
                weightView.text = getWeightText(it!!)
            }
        }

        setListeners()
        show()
        setContentView(contentView)
        setCancelable(false)
    }

    /**
     * Divides by 1000 using BigDecimal, then formats with US symbols, grouping and two decimals,
     * and removes ".00". So 2000 gives "2" and 1500 gives "1.50", while zero returns "0" directly.
     */
    fun getWeightText(weight: Int): String {
        if (weight == 0) return "0"

        val weightBigDecimal = BigDecimal(weight).setScale(5)
        val weightKg = weightBigDecimal.divide(BigDecimal(1000).setScale(5), 7)

        val formatter = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))
        val formatWeight = formatter.format(weightKg)

        return formatWeight.replace(".00", "")
    }
    //按环境判断是否为特殊客户
    fun isSpecialCustomer(clientId:String) {
        // The when covers every BuildEnvType, so it stays exhaustive. This must be called before
        // input completes to change the mismatch alert, and the result is forwarded to SizeDialog.
        specialCustomer = when (ExpressApplication.instance().mConfig.envType) {
            BuildEnvType.Online -> clientId in listOf("AA0268", "AA0388")
            BuildEnvType.Develop -> clientId in listOf("AA0268", "AA0388")
            BuildEnvType.Training -> clientId in listOf("AA0095", "AA0388")
        }
    }
}
