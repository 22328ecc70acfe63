/*
 * Renders a white printable receipt for packaging-material returns. Each constructor calls
 * initView to inflate the fixed layout into this LinearLayout. updateView then fills the header
 * text, QR code and totals from a MaterialReceipt, and appends one inflated row per order detail
 * to the material list. Label strings come from the application's current top activity rather than
 * this view's context, so updateView requires that activity to be set.
 */
package com.velmebex.express.amazon.print.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.huawei.hms.hmsscankit.WriterException
import java.text.ParseException
import com.velmebex.express.amazon.R
import app.util2.getStandardDate
import app.util2.MoneyFormatter

class MaterialReturnView : LinearLayout {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.new_print_material_return, this, true)
        setBackgroundColor(Color.WHITE)
    }

    @Throws(WriterException::class, ParseException::class)
    fun updateView(printReceipt: MaterialReceipt){
        findViewById<TextView>(R.id._tips1).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.nowPay)

        findViewById<TextView>(R.id._service_phone).text = "Tel:5550100"
        // The current time is passed as whole seconds, the millisecond clock divided by 1000.
        findViewById<TextView>(R.id._date).text = getStandardDate(System.currentTimeMillis() / 1000)
        findViewById<TextView>(R.id._total_number).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.totalQuanity) + ": ${printReceipt.totalNum}"
        // The total uses the tax-inclusive field formatted by MoneyFormatter, and the per-row
        // amounts below read the same field from each detail.
        findViewById<TextView>(R.id._total_amount).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.totalAmount) + ": ${MoneyFormatter.getMoneyText(printReceipt.totalTaxPrice)}"
        findViewById<TextView>(R.id._customer_name).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.customerName) + ":" + printReceipt.receiptName()
        findViewById<TextView>(R.id._payment).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.payment) + ":" + ExpressApplication.instance().mTopActivity!!.getString(R.string.nowPay)

        // A WriterException from QR generation propagates out of updateView, and the bitmap takes
        // its size from that view's layout params.
        findViewById<NewPrintQrCodeView>(R.id._barcode_first).setQrContent("https://link.example/qr")
        findViewById<TextView>(R.id._name).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.materialName)
        findViewById<TextView>(R.id._count).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.materialNumber)
        findViewById<TextView>(R.id._material_money).text = ExpressApplication.instance().mTopActivity!!.getString(R.string.materialTotalMoney)

        val ll = findViewById<LinearLayout>(R.id._material_list)
        // Rows are only appended and never cleared, so a second updateView call on the same view
        // adds the whole list again after the first.
        printReceipt.orderDetailList.forEachIndexed { index, detail ->
            val v = LayoutInflater.from(context).inflate(R.layout.item_material_return, null, false)
            // The row was inflated with a null parent, so its root layout_ attributes are dropped
            // and addView gives it this list's default params.
            v.apply {
                findViewById<TextView>(R.id._category_text).text = detail.packagingMaterialName
                findViewById<TextView>(R.id._number).text = detail.num.toString()
                findViewById<TextView>(R.id._total_amount).text = MoneyFormatter.getMoneyText(detail.totalTaxPrice)
                ll.addView(this)
            }
            // spacer rows after the second and sixth items
            if (index == 1 || index == 5) {
                // Inflating with attachToRoot true puts the spacer straight into ll, so it needs
                // no addView. For example, with 3 details only one spacer is added, after the
                // second row.
                LayoutInflater.from(context).inflate(R.layout.item_return_print_holder2, ll, true)
            }
        }
    }
}
