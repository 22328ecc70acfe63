/*
 * Shows an insurance row with a declared value and a price, stores both values, and lets an
 * InsuranceDialog edit them. Tapping the row shows the dialog on the top activity and pushes the
 * stored values into it, unless insuranceMsg is set, in which case openListener receives false
 * instead. The dialog answers through PriceCallback, which updates the texts, stores both values
 * and forwards them to FeeChangeListener. setParams sets the values from outside without notifying
 * that listener.
 */
package com.velmebex.express.amazon.insurance

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import java.math.BigDecimal
import profile.ProfileStore
import me.yokeyword.fragmentation.SupportActivity
import app.util2.MoneyFormatter

class InsuranceLayout : ConstraintLayout {

    /**
     * Null and 0 both mean there is no declared value, so getIsEnable is true only for a non-zero
     * value.
     */
    var declaredValue: Int? = null
        private set
    private var insuranceValue: Int? = null

    var apply: InsuranceDialog? = null
    private var openListener: ((Boolean) -> Unit)? = null
    var mFeeChange: FeeChangeListener? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.insurance_layout, this, true)
        setupViews()
    }

    /**
     * When true, a tap calls openListener with false instead of opening the dialog. The flag is
     * set through getInsuranceMsg.
     */
    private var insuranceMsg = false

    fun getInsuranceMsg(isOpen: Boolean) {
        insuranceMsg = isOpen
    }

    fun getIsEnable() = declaredValue?.let { it != 0 } ?: false

    /**
     * Divides by 100 at scale 5, so 50000000 gives 500000.00000 and then 500000, while 123 gives
     * 1.23000, which is truncated to 1. An integer divided by 100 needs at most two decimals, so
     * ROUND_UNNECESSARY never throws here.
     */
    fun getNumNormal(valueFromNet: Long): Long {
        val a = BigDecimal(valueFromNet).setScale(5)
        val b = BigDecimal(100).setScale(5)
        return a.divide(b, BigDecimal.ROUND_UNNECESSARY).toLong()
    }
    fun setupViews() {
        apply = InsuranceDialog().apply {
            mCallback = object : InsuranceDialog.PriceCallback {
                override fun callPrice(insurePrice: Int?, value: Int?) {
                    // A null or zero price hides the declared text and makes the price INVISIBLE,
                    // so it keeps its space. Both values are still stored and forwarded, so
                    // declaredValue can become 0.
                    if (insurePrice == null || insurePrice == 0) {
                        findViewById<TextView>(R.id._explain_price).visibility =
                            View.GONE
                        findViewById<TextView>(R.id._insurance_price).visibility =
                            View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id._explain_price).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id._insurance_price).visibility =
                            View.VISIBLE
                        if (value != null)
                            findViewById<TextView>(R.id._explain_price).text =
                                "${getString(R.string.declared_value)}${
                                    MoneyFormatter.getMoneyText(value)
                                }"
                        findViewById<TextView>(R.id._insurance_price).text =
                            MoneyFormatter.getMoneyText(insurePrice)
                    }
                    declaredValue = value
                    insuranceValue = insurePrice
                    mFeeChange?.change(insurePrice, value)
                }
            }
        }
        findViewById<ConstraintLayout>(R.id._insurance_layout).setOnClickListener {
            if (!insuranceMsg) {
                // The isAdded check keeps the fragment from being shown twice. setParams still
                // runs on every tap, so the dialog gets the latest stored values.
                if (apply?.isAdded != true) {
                    showInsuranceDialog()
                }
                apply?.setParams(insuranceValue, declaredValue)
            } else {
                openListener?.let { it(false) }
            }

        }

        //推荐
        val amount: Long =
            ProfileStore.getCustomAppProfile("max_insure")?.takeIf { !TextUtils.isEmpty(it) }
                ?.toLong() ?: 50000000L
        // amount comes from the max_insure profile entry, or is 50000000 when that entry is
        // missing or empty. A non-numeric entry makes toLong throw. With the default, the tip
        // shows 500000.
        val numNormal = getNumNormal(amount)
        val tipsDetails  = context.getString(R.string.more_recommended_buy_insured_insurance)
        val taisStr = String.format(tipsDetails, numNormal)
        findViewById<TextView>(R.id.fee_tips_detail).text = taisStr
    }


    fun showInsuranceDialog() {
        // Only a SupportActivity on top yields a fragment manager. For any other activity, or
        // none, nothing is shown.
        val currentActivity = ExpressApplication.instance().mTopActivity
        val supportFragmentManager = when (currentActivity) {
            is SupportActivity -> currentActivity.supportFragmentManager
            else -> null
        }
        supportFragmentManager?.let {
            apply?.show(it, "dialog_fragment")
        }
    }

    fun openInsuranceListener(callback: (Boolean) -> Unit) {
        openListener = callback
    }

    fun setOnChangeListener(callback: FeeChangeListener) {
        mFeeChange = callback
    }

    fun setParams(insuranceValue: Int? = 0, declaredValue: Int?) {
        // Null or 0 clears both fields and the dialog's state. The price text is emptied but keeps
        // its visibility.
        if (declaredValue == null || declaredValue == 0) {
            findViewById<TextView>(R.id._explain_price).visibility = View.GONE
            findViewById<TextView>(R.id._insurance_price).text = ""
            this.insuranceValue = null
            this.declaredValue = null
            apply?.clearStatus()
            return
        }
        val moneyText =
            "${context.getString(R.string.declared_value)}${MoneyFormatter.getMoneyText(declaredValue)}"
        findViewById<TextView>(R.id._explain_price).text = moneyText
        // A null insuranceValue is shown as a formatted 0 but stored as null.
        findViewById<TextView>(R.id._insurance_price).text =
            MoneyFormatter.getMoneyText(insuranceValue ?: 0).toString()
        findViewById<TextView>(R.id._explain_price).visibility = View.VISIBLE
        this.insuranceValue = insuranceValue
        this.declaredValue = declaredValue
    }

    /**
     * Gets fee and declared value only from the dialog callback, not from setParams.
     */
    interface FeeChangeListener {
        fun change(fee: Int?, declaredValue: Int?)
    }
}
