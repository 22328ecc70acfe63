/*
 * Shows a bottom-sheet dialog where the user gives a parcel's length, width and height, either by
 * tapping a preset envelope or box in a two-column grid or by typing each dimension into a numeric
 * input. The constructor inflates the layout, builds the preset list, preselects any earlier size,
 * binds listeners and shows the dialog at once. The three dimension radio buttons also store the
 * typed values: typing writes into the checked button's text, and completing input reads all three
 * back. Every path ends in confirmSize, which either reports the size to DismissListener and
 * dismisses, or first asks for confirmation in an alert. Chained setters adjust state after
 * construction, and calculateWeight compares two rate results built from priceParam.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.item.AdapterItem
import app.dialog.item.EnvelopBean as EnvelopeBean
import app.dialog.item.ItemListAdapter
import app.dialog.item.SizeBean
import app.dialog.item.SizeDialogAdapter
import app.dialog.item.SubTitleBean
import app.dialog.item.TitleBean
import app.limits.ShippingLimits
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.task.WeightData
import com.velmebex.widget.input.InputNumberView
import org.jetbrains.anko.alert
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import fenvadex.ParcelRateInput
import fenvadex.RateCalculator
import app.ui.toast.ToastUtils
import kotlin.math.abs

class SizeDialog : Dialog {
    private var dismissListener: DismissListener? = null
    private lateinit var weightSizeGroup: RadioGroup
    private lateinit var sizeGroup: RadioGroup
    private lateinit var lengthView: RadioButton
    private lateinit var widthView: RadioButton
    private lateinit var heightView: RadioButton
    private lateinit var inputView: InputNumberView
    private lateinit var closeView: View

    /**
     * Upper bound the input validator uses when no dimension radio button is checked; the
     * constructor replaces it with its length argument.
     */
    private var lengthLimit: Int = MAX_LENGTH.toInt()
    /**
     * Called only from the close view, after the dialog is cancelled; a confirmed size goes to
     * dismissListener instead.
     */
    private var closeListener: WeightInputDialog.WeightCloseListener? = null
    /**
     * With a positive weightData length, this makes confirmSize show a confirmation alert before
     * reporting the size.
     */
    private var hideWeightAndSize: Boolean = false
    /**
     * The earlier dimensions are read only while constructing, to preselect a matching preset or
     * fill in the manual fields.
     */
    private var oldLength: Int? = null
    private var oldWidth: Int? = null
    private var oldHeight: Int? = null
    /**
     * Host for the confirmation alert and source of its string resources.
     */
    private var activity: android.app.Activity
    /**
     * Its length decides whether confirmSize shows the alert, and calculateWeight writes its
     * dimensions back into the rate input.
     */
    private var weightData: WeightData? = null
    /**
     * Passed unchanged as the last argument of both calcParcelRate calls in calculateWeight.
     */
    private var discountRule: String? = null
    /**
     * Supplies the per-dimension maxima for input validation and hints, and the limit on length
     * plus width plus height.
     */
    private var sizeInputChecker: ShippingLimits

    /**
     * Changes the confirmation alert so that it offers only a button that closes both dialogs
     * without reporting a size.
     */
    private var specialCustomer: Boolean = false

    /**
     * 设置参数用于根据 长宽高 计算重量 的差异
     */
    private var priceParam: Pair<ParcelRateInput, String?>? = null
    /**
     * Passed to calcParcelRate together with priceParam.
     */
    private var speedParam: String? = null


    /**
     * Uses weightData's dimensions as the earlier size, but does not store weightData itself, so
     * weightData stays null and hideWeightAndSize stays false: through this constructor,
     * confirmSize never shows the alert.
     */
    public constructor(
        context: Activity?,
        dismiss: DismissListener,
        weightData: WeightData,
        length: Int = MAX_LENGTH.toInt(),
        sizeInputChecker: ShippingLimits,
        themeResId: Int = R.style.bootom_dialog,
        close: WeightInputDialog.WeightCloseListener? = null
    ) : this(context,dismiss,weightData.length, weightData.width,weightData.height,length,sizeInputChecker,themeResId,close)

    /**
     * @param context 上下文
     * @param isNeedTips 是否显示 _punishment_tips 提示文字
     * @param length 未选中长宽高时输入的最大值
     * @param isHideWeightAndSize 为 true 且原长度大于 0 时，确认尺寸前弹出差异提示
     * @param oldLength 原长
     * @param oldWidth 原宽
     * @param oldHeight 原高
     */
    constructor(
        context: Activity?,
        dismiss: DismissListener,
        oldLength: Int?=null,
        oldWidth: Int?=null,
        oldHeight: Int?=null,
        length: Int = MAX_LENGTH.toInt(),
        sizeInputChecker: ShippingLimits,
        themeResId: Int = R.style.bootom_dialog,
        close: WeightInputDialog.WeightCloseListener? = null,
        isHideWeightAndSize: Boolean = false,
        oldWeightData: WeightData? = null,
        isNeedTips: Boolean = true
    ) : super(context!!, themeResId) {
        // A null context fails with the non-null assertion in the super call before this line
        // runs.
        this.dismissListener = dismiss
        this.activity = context!!
        this.weightData = oldWeightData
        this.sizeInputChecker = sizeInputChecker
        closeListener = close
        hideWeightAndSize = isHideWeightAndSize
        this.oldLength = oldLength
        this.oldWidth = oldWidth
        this.oldHeight = oldHeight

        var dialogView = LayoutInflater.from(context).inflate(R.layout.size_dialog, null)
        weightSizeGroup = dialogView.findViewById(R.id.groupWeightSize)
        closeView = dialogView.findViewById(R.id.closeInputWeight)
        // Fallback maximum used by maxValue when none of length, width or height is checked.
        lengthLimit = length

        sizeGroup = dialogView.findViewById(R.id.sizeGroup)
        lengthView = dialogView.findViewById(R.id.lengthView)
        widthView = dialogView.findViewById(R.id.widthView)
        heightView = dialogView.findViewById(R.id.heightView)
        inputView = dialogView.findViewById(R.id.inputView)
        inputView.maxLength = 5
        // INVISIBLE keeps the tip's space in the layout, so the layout does not shift when the tip
        // is off.
        dialogView.findViewById<TextView>(R.id._punishment_tips).visibility =
            if (isNeedTips) View.VISIBLE else View.INVISIBLE


        // The maximum follows the checked dimension: with length checked, input is capped at
        // sizeInputChecker.maxLength(); with nothing checked, at lengthLimit.
        inputView.inputValidator = object : InputNumberView.InputValidator {

            override fun maxValue(): Long {
                val currId = sizeGroup.checkedRadioButtonId
                var max: Long
                if (currId == lengthView.id) {
                    max = sizeInputChecker.maxLength()
                } else if (currId == widthView.id) {
                    max = sizeInputChecker.maxWidth()
                } else if (currId == heightView.id) {
                    max = sizeInputChecker.maxHeight()
                } else {
                    max = lengthLimit.toLong()
                }
                return max
            }
        }
        inputView.ingerLength = 3
        inputView.pointLength = 0

        // A cp_tag_num of 6 in the profile only changes the label of the first envelope.
        val currentUserInfo = UserDataServiceFileImpl.getInstance().getUserInfo()
        // Order matters: index 0 is the title, which the grid stretches across both columns, and
        // index 1 is the envelope preselected for an earlier 1×1×1 size. The subtitles and presets
        // each take one column.
        var envelop = listOf<AdapterItem>(
            TitleBean(context.getString(R.string.envelop)),

            EnvelopeBean(
                R.drawable.plastic,
                name = if (currentUserInfo?.profile?.cp_tag_num == 6) context.getString(R.string.new_a4_envelop) else context.getString(
                    R.string.a4_envelop
                ),
                false
            ),
            EnvelopeBean(
                R.drawable.suliaodai,
                name = context.getString(R.string.a3_a4_envelop),
                false
            ),
            SubTitleBean(title = context.getString(R.string.falsh_packing)),
            SubTitleBean(title = context.getString(R.string.other_packing)),
            SizeBean(
                14, 20, 6, R.drawable.mini, false
            ),
            SizeBean(
                14, 20, 6, R.drawable.pack_a, false
            ),
            SizeBean(
                20, 30, 10, R.drawable.pack_ss, false
            ),
            SizeBean(
                17, 25, 9, R.drawable.pack_b, false
            ),
            SizeBean(
                24, 37, 14, R.drawable.pack_s_plus, false
            ),
            SizeBean(
                20, 30, 11, R.drawable.pack_c, false
            ),
            SizeBean(27, 43, 20, R.drawable.pack_mm, false),
            SizeBean(22, 35, 14, R.drawable.pack_d, false),
            SizeBean(
                35,
                45,
                25,
                R.drawable.pack_m,
                false
            ),
            SizeBean(24, 40, 17, R.drawable.pack_e, false),
            SizeBean(
                40, 50, 30, R.drawable.pack_l, false
            ),
            SizeBean(30, 45, 20, R.drawable.pack_f, false)
        )


        // Preselection needs all three earlier values; if any is null, nothing is checked and the
        // fields stay empty.
        if (oldLength != null && oldHeight != null && oldWidth != null) {
            // A 1×1×1 size stands for the envelope at index 1.
            if (oldLength == 1 && oldHeight == 1 && oldWidth == 1) {
                (envelop[1] as EnvelopeBean).isChecked = true
            } else {
                // The lookup bean puts the earlier width first and uses drawable 0, so whether it
                // matches depends on how SizeBean defines equality. indexOf returns the first
                // equal item, so of two equal presets, such as the first two 14, 20, 6 entries,
                // only the earlier one is marked.
                val bean = SizeBean(oldWidth, oldLength, oldHeight, 0, false)
                if (envelop.contains(bean)) {
                    (envelop[envelop.indexOf(bean)] as SizeBean).isChecked = true
                } else {
                    // With no matching preset, the values go into the manual fields with width
                    // selected. Listeners are not bound yet, so no hint update runs here.
                    lengthView.text = oldLength.toString()
                    heightView.text = oldHeight.toString()
                    widthView.text = oldWidth.toString()
                    widthView.isChecked = true
                    inputView.setInputText(oldWidth.toString())
                }
            }
        }

        var sizeDialogRecycler = dialogView.findViewById<RecyclerView>(R.id._recycler)

        // Two columns, with HeaderSpanSizeLookup widening only position 0.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = HeaderSpanSizeLookup()
        sizeDialogRecycler.layoutManager = layoutManager

         sizeDialogRecycler = dialogView.findViewById<RecyclerView>(R.id._recycler)
        val adapter: ItemListAdapter<AdapterItem> = SizeDialogAdapter()
        adapter.updateData(envelop)
        // Only envelope and size items confirm a size; title and subtitle clicks do nothing.
        adapter.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<AdapterItem> {
            override fun onItemClick(item: AdapterItem, position: Int) {
                if (item is SizeBean) {
                    confirmSize(item.length, item.width, item.height)
                }
                if (item is EnvelopeBean) {
                    confirmSize(item.length, item.width, item.height)
                }
            }

        })
        sizeDialogRecycler.adapter = adapter

        // Listeners are bound before the checks below so that those checks trigger
        // updateSizeLimitHint.
        bindListeners()
        show()
        // The content is set after show() has applied the bottom, full-width window attributes;
        // updateSizeLimitHint's findViewById calls need this content in place.
        setContentView(dialogView)
        // The back key does not cancel, so the dialog closes only through the close view or a
        // confirmed size.
        setCancelable(false)
        // Checking length and then width fires the sizeGroup listener twice. Width ends up
        // selected, with its stored text in the input and the width maximum in the hint.
        lengthView.isChecked = true
        widthView.isChecked = true
    }

    /**
     * Its profile values are read once, when the companion object is initialised, so later login
     * changes do not update them.
     */
    companion object {
        const val PRICE_RULE_KEY: String = "priceRule"
        const val PNO_KEY: String = "pno"
        const val PARCEL_KEY: String = "parcel"
        const val POSITION_KEY: String = "position"

        const val CHANGE_WEIGHT_RETURN_KEY: String = "changeWeightReturn"
        const val FORBIDDEN_CODE: Int = 403
        const val WEIGHT_DATA_KEY: String = "weightData"
        const val IS_NEED_TIPS_KEY: String = "isNeedTips"
        const val PRICE_STYLE_KEY: String = "priceStyle"
        val userInfo: LoginResData? = UserDataServiceFileImpl.getInstance().getUserInfo()

        /**
         * The MAX_ values fall back to 150 per dimension and 280 for the sum when the profile or
         * field is null; MAX_LENGTH feeds the default length argument.
         */
        var MAX_WIDTH = userInfo?.profile?.max_width ?: 150L

        var MAX_LENGTH = userInfo?.profile?.max_length ?: 150L
        var MAX_HEIGTH = userInfo?.profile?.max_height ?: 150L
        var MAX_SUM_LWH = userInfo?.profile?.max_sum_of_lwh ?: 280L

    }

    /**
     * Receives the confirmed dimensions; confirmSize always passes non-null values.
     */
    interface DismissListener {
        fun onDisMiss(length: Int?, width: Int?, height: Int?)
    }

    /**
     * Position 0 (the title) spans both grid columns; every other position takes one.
     */
    class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (position == 0) {
                2
            } else {
                1
            }
        }
    }

    /**
     * Checks length, width and height in that order and toasts only the first failure. Text is
     * compared literally with "0", not parsed.
     */
    fun hasValidDimensions(): Boolean {
        val context = context
        if (lengthView.text.isNullOrEmpty() || lengthView.text.toString() == "0") {
            ToastUtils.dropToast(context, context.getString(R.string.inputLengthNumber))
            return false
        }
        if (widthView.text.isNullOrEmpty() || widthView.text.toString() == "0") {
            ToastUtils.dropToast(context, context.getString(R.string.inputWidthNumber))
            return false
        }
        if (heightView.text.isNullOrEmpty() || heightView.text.toString() == "0") {
            ToastUtils.dropToast(context, context.getString(R.string.inputHeightNumber))
            return false
        }
        return true
    }

    /**
     * Loads the stored text of the newly checked dimension into the input and shows that
     * dimension's maximum with the sum limit; any other id changes nothing.
     */
    fun updateSizeLimitHint(checkedId: Int) {
        if (checkedId == lengthView.id) {
            inputView.setInputText(if (lengthView.text.isNullOrEmpty()) "" else lengthView.text.toString().trim())
            findViewById<TextView>(R.id._size_tips).text = String.format(
                context.getString(R.string.sizeInputLimit),
                sizeInputChecker.maxLength(),
                sizeInputChecker.maxSumOfLWH()
            )
        } else if (checkedId == widthView.id) {
            inputView.setInputText(if (widthView.text.isNullOrEmpty()) "" else widthView.text.toString().trim())
            findViewById<TextView>(R.id._size_tips).text = String.format(
                context.getString(R.string.sizeInputLimit),
                sizeInputChecker.maxWidth(),
                sizeInputChecker.maxSumOfLWH()
            )
        } else if (checkedId == heightView.id) {
            inputView.setInputText(if (heightView.text.isNullOrEmpty()) "" else heightView.text.toString().trim())
            findViewById<TextView>(R.id._size_tips).text = String.format(
                context.getString(R.string.sizeInputLimit),
                sizeInputChecker.maxHeight(),
                sizeInputChecker.maxSumOfLWH()
            )
        }
    }

    /**
     * Must run after the views are found and before the constructor checks the radio buttons.
     */
    fun bindListeners() {
        // Switches between preset mode (model: grid and tip) and manual mode (number: radio
        // buttons, input and limit hint).
        weightSizeGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == findViewById<RadioButton>(R.id.model).id) {
                findViewById<RecyclerView>(R.id._recycler).visibility = View.VISIBLE
                findViewById<TextView>(R.id._punishment_tips).visibility = View.VISIBLE
                findViewById<RadioGroup>(R.id.sizeGroup).visibility = View.GONE
                findViewById<InputNumberView>(R.id.inputView).visibility = View.GONE
                findViewById<TextView>(R.id._size_tips).visibility = View.GONE
            } else if (checkedId == findViewById<RadioButton>(R.id.number).id) {
                findViewById<RecyclerView>(R.id._recycler).visibility = View.GONE
                findViewById<TextView>(R.id._punishment_tips).visibility = View.GONE
                findViewById<RadioGroup>(R.id.sizeGroup).visibility = View.VISIBLE
                findViewById<InputNumberView>(R.id.inputView).visibility = View.VISIBLE
                findViewById<TextView>(R.id._size_tips).visibility = View.VISIBLE
            }
        }
        sizeGroup.setOnCheckedChangeListener { group, checkedId ->
            updateSizeLimitHint(checkedId)
        }
        // Typed digits reach the radio button texts only through onContentChange, and
        // onCompleteInput then reads all three back.
        inputView.setListener(object : InputNumberView.OnInputListener {
            // Before confirming, rejects an empty or zero dimension and a total above maxSumOfLWH.
            // For example, 100 + 100 + 90 = 290 is refused against a limit of 280.
            override fun onCompleteInput(content: String) {
                if (!hasValidDimensions()) {
                    return
                }
                var lengthNumber = 0
                var widthNumber = 0
                var heightNumber = 0

                // toInt throws on any text that is not a whole number.
                if (!lengthView.text.isNullOrEmpty() &&
                    !widthView.text.isNullOrEmpty() &&
                    !heightView.text.isNullOrEmpty()
                ) {
                    lengthNumber = lengthView.text.toString().toInt()
                    widthNumber = widthView.text.toString().toInt()
                    heightNumber = heightView.text.toString().toInt()
                }
                if (lengthNumber != 0 && widthNumber != 0) {
                    if ((lengthNumber + widthNumber + heightNumber) > sizeInputChecker.maxSumOfLWH()) {
                        ToastUtils.dropToast(
                            context,
                            String.format(
                                context.getString(R.string.sizeOutTotalLimit),
                                sizeInputChecker.maxSumOfLWH()
                            )
                        )
                        return
                    }
                }
                confirmSize(lengthNumber, widthNumber, heightNumber)
            }

            // Mirrors every edit into the checked dimension's button text, which is where the
            // value is kept between radio switches.
            override fun onContentChange(content: String) {
                when (sizeGroup.checkedRadioButtonId) {
                    lengthView.id -> lengthView.text = content
                    widthView.id -> widthView.text = content
                    heightView.id -> heightView.text = content
                }
            }

        })
        // Cancels without calling dismissListener, then notifies closeListener.
        closeView.setOnClickListener {
            this.cancel()
            this@SizeDialog.closeListener?.OnClose()
        }
    }

    /**
     * Chainable; affects only the layout of the confirmation alert.
     */
    public fun isSpecialCustomer(special:Boolean):SizeDialog{
        specialCustomer = special
        return this
    }

    /**
     * Both the preset grid and manual entry call this. The alert path delays reporting until the
     * user confirms; the plain path reports and closes at once.
     */
    fun confirmSize(length: Int, width: Int, height: Int) {
        // The alert appears only when hideWeightAndSize is set and weightData's length is above 0;
        // a null weightData or length skips it.
        if (hideWeightAndSize && weightData?.length?.let { it > 0 } == true){
            var dig: Dialog? = null

            // The click lambdas read dig when tapped, after it has been assigned from build().
            dig = activity.alert {
                val dialogView = View.inflate(context, R.layout.dialog_weight_different_tip, null)
                // For special customers, a single left button closes both dialogs without
                // reporting the size.
                if(specialCustomer){
                    dialogView.findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                    dialogView.findViewById<TextView>(R.id.btn_left).text =activity.resources.getString(R.string.cancel_pickup)
                    dialogView.findViewById<TextView>(R.id._weight_or_size_tips).text =activity.resources.getString(R.string.please_different_parcel_return)
                    dialogView.findViewById<TextView>(R.id._tips).visibility = View.GONE
                    dialogView.findViewById<TextView>(R.id.btn_left).setOnClickListener {
                        dig?.dismiss()
                        this@SizeDialog.dismiss()

                    }
                }else{
                    // The left button closes only the alert so the user can pick again; the right
                    // one reports the size and closes both.
                    dialogView.findViewById<TextView>(R.id._weight_or_size_tips).text = context.getString(R.string.size_different_tips)
                    dialogView.findViewById<TextView>(R.id.btn_left).setOnClickListener { dig?.dismiss() }
                    dialogView.findViewById<TextView>(R.id.btn_right).setOnClickListener {
                        this@SizeDialog.dismissListener?.onDisMiss(length, width, height)
                        dig?.dismiss()
                        this@SizeDialog.dismiss()
                    }
                }

                customView = dialogView
            }.build() as? Dialog
            // If build() does not return a Dialog, dig is null and no alert appears, so nothing is
            // reported.
            dig?.show()
        }else {
            // Reports before dismissing, so the listener runs while the dialog is still showing.
            this@SizeDialog.dismissListener?.onDisMiss(length, width, height)
            this@SizeDialog.dismiss()
        }
    }

    /**
     * Chainable; stores the discount rule passed to calcParcelRate.
     */
    fun setDiscount(rule: String?): SizeDialog {
        this.discountRule = rule
        return this
    }

    /**
     * Chainable. The ParcelRateInput in the pair is changed in place by calculateWeight.
     */
    fun setPriceParam(priceParam:Pair<ParcelRateInput, String?>?, speedParam:String?): SizeDialog {
        this.priceParam = priceParam
        this.speedParam = speedParam
        return this
    }

    /**
     * Rates the parcel twice, first with the given dimensions and then with weightData's, both at
     * weight 0, and returns true when the resulting weights differ by at least 1000.
     */
    fun calculateWeight(length: Int, width: Int, height: Int):Boolean {
        // Weighing category 1 returns false without rating anything.
        if (this.priceParam?.first?.weighingCategory == 1){
            return false
        }else{
            // Changes the shared input: afterwards its weight stays 0 and its dimensions are
            // weightData's.
            this.priceParam?.first?.weight = 0
            this.priceParam?.first?.length = length
            this.priceParam?.first?.width = width
            this.priceParam?.first?.height = height
            var weightWithSize =
                RateCalculator().calcParcelRate(
                    this.priceParam?.first,
                    this.priceParam?.second,
                    this.speedParam,
                    BluetoothPrinterManager.instance().getConfigUpcoutry(),
                    this.discountRule
                )
            // Puts back weightData's dimensions so that the second rating uses the earlier size.
            this.priceParam?.first?.length = this.weightData?.length
            this.priceParam?.first?.width = this.weightData?.width
            this.priceParam?.first?.height = this.weightData?.height
            var weightWithNoSize =
                RateCalculator().calcParcelRate(
                    this.priceParam?.first,
                    this.priceParam?.second,
                    this.speedParam,
                    BluetoothPrinterManager.instance().getConfigUpcoutry(),
                    this.discountRule
                )
            // For example, weights of 3500 and 2400 differ by 1100, which gives true; the !!
            // throws if either result has a null weight.
            var result = abs(weightWithSize.weight!! - weightWithNoSize.weight!!) >= 1000
            return result
        }
    }

    /**
     * The constructor calls this before setContentView, so the window layout is fixed first.
     */
    override fun show() {
        super.show()
        val dialogWindow = this.window
        var lp = dialogWindow?.attributes
        // 获得window窗口的属性
        // 设置窗口的对齐方式
        if (lp != null) {
            // Anchors the dialog to the bottom, at full width and content height.
            lp.gravity = Gravity.BOTTOM
            // 设置窗口宽度
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Clearing the decor view padding lets the sheet reach the screen edges; the attributes
        // take effect only once assigned back to the window.
        window?.decorView?.setPadding(0, 0, 0, 0)
        // 将属性设置给窗口
        window?.attributes = lp
    }
}
