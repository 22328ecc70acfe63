/*
 * Builds a white header block for a printed return receipt. updateView inflates
 * view_print_title_return into this layout and fills it according to one of three modes.
 * MODE_DEFAULT shows the date, the receipt number and a title chosen by the second-page template.
 * MODE_FULL also fills the customer, address, tax, contact and sender fields, while MODE_PARTIAL
 * hides the header groups. In FULL and PARTIAL modes the list becomes one inflated row per parcel
 * in _linenear_layout, plus spacer rows and a closing total row, and the logged-in user's
 * cp_tag_num decides whether amounts appear.
 */
package com.velmebex.express.amazon.print.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util2.getDDMMYYYYDate
import app.util2.replaceSpecialStr
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.print.FirstPageTemplate
import com.velmebex.express.amazon.print.SecondPageTemplate
import com.velmebex.express.amazon.print.data.model.CpOrderInfoReceiptDetail
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.R
import kotlin.math.min

/**
 * Only the Context constructor is declared, so the view is built in code and gets its children
 * only when updateView runs, because that is where the layout is inflated.
 */
class PrintReturnTitleView : LinearLayout {
    /**
     * These ints are passed to updateView; any other value leaves the header groups as inflated
     * and skips the list rendering.
     */
    companion object {

        const val MODE_PARTIAL = 2

        const val MODE_FULL = 1

        /**
         * 默认
         */
        const val MODE_DEFAULT = 0

    }

    /**
     * 按宽度将文本分割成多行
     */
    fun splitTextToLines(paint: Paint, text: String, width: Int): MutableList<String> {
        val lines = mutableListOf<String>()
        // Empty text yields a single newline entry rather than an empty list, while zero width
        // yields an empty list.
        if (text.isEmpty()) {
            lines.add("\n")
            return lines
        }

        if (width == 0) {
            return lines
        }
        // sub estimates how many characters fit on a line from the width of "X"; if X measures 12
        // px and the width is 480, then sub = 40, and the first 41 characters seed the first line.
        val sub = (width / paint.measureText("X")).toInt()
        var subtext = StringBuilder(text.substring(0, min(sub + 1, text.length)))
        var i = sub + 1
        var start = 0;
        // Each pass measures the span from the current line start through index i. While it fits,
        // character i is appended; once it overflows, the collected text becomes a line and
        // character i starts the next one.
        while (i < text.length) {
            val con: String = text.substring(start, i + 1);
            if (paint.measureText(con) > width) {
                val s = subtext.toString()

                lines.add(s)
                subtext = StringBuilder()
                // When no more than sub characters remain, they are emitted as the final line
                // without being measured.
                if (text.length - i <= sub) {
                    lines.add(text.substring(i))
                    break
                }
                subtext.append(text.substring(i, i + sub));
                start = i;
                // Together with the i++ below, this moves i to the index right after the sub
                // characters just copied, so measuring resumes one character past the new line's
                // seed.
                i += sub + 1 - 2;
            } else {
                subtext.append(text[i]);
            }
            i++;
        }
        if (subtext.isNotEmpty()) {
            lines.add(subtext.toString())
        }
        return lines
    }

    fun initLayout(context: Context, mode: Int) {
        // Inflation attaches to this view, so the title layout's children become direct children
        // here.
        LayoutInflater.from(context).inflate(R.layout.view_print_title_return, this, true)
        setBackgroundColor(Color.WHITE)

    }

    constructor(context: Context) : super(context)

    @SuppressLint("SetTextI18n")
    fun updateView(printReceipt: PrintReceipt, list: List<Any>?, frontTempate: FirstPageTemplate? = null
                   , template: SecondPageTemplate? = null, mode: Int) {
        val context = context;

        initLayout(context, mode)

        val r1 = findViewById<Group>(R.id._group2);
        val r2 = findViewById<Group>(R.id._group);
        val r3 = findViewById<Group>(R.id._fh_group);

        when (mode) {
            MODE_DEFAULT -> {
                r1.visibility = View.GONE

                r2?.visibility = View.VISIBLE
                r3?.visibility = View.VISIBLE
                // The date is passed as epoch seconds, hence the millisecond clock divided by
                // 1000.
                findViewById<TextView>(R.id._date).text = "วันที่:${getDDMMYYYYDate(System.currentTimeMillis() / 1000)}"
                findViewById<TextView>(R.id._task_id).text = "เลขที่:${printReceipt.receipt_no}"

                val payType = findViewById<TextView>(R.id._customer_pay_type)

                // A null template or any other value leaves the title blank.
                payType.text = when (template) {
                    SecondPageTemplate.HAVE_FREIGHT_OR_INSURE -> "ใบรับฝากชำระค่าเบี้ยประกัน"
                    SecondPageTemplate.HAVE_COD_OR_MATERIAL -> "ใบกำกับภาษีอย่างย่อ/ใบเสร็จรับเงิน"
                    else -> ""
                }
            }
            MODE_FULL -> {
                findViewById<Group>(R.id._group2).visibility = View.VISIBLE
                r2?.visibility = View.VISIBLE
                r3?.visibility = View.VISIBLE
                val userInfo = UserDataServiceFileImpl.getInstance().userInfo

                val payType = findViewById<TextView>(R.id._customer_pay_type)

                // A null user or profile makes both comparisons false, so the receipt title is
                // used; tag 3 or 4 selects the job-acceptance title instead.
                payType.text = when (userInfo?.profile?.cp_tag_num == 3 || userInfo?.profile?.cp_tag_num == 4) {
                    false -> {
                        "ใบเสร็จรับเงิน"
                    }
                    true -> {
                        "ใบรับงาน"
                    }
                }

                findViewById<TextView>(R.id._date).text = "วันที่:${getDDMMYYYYDate(System.currentTimeMillis() / 1000)}"
                findViewById<TextView>(R.id._task_id).text = "เลขที่:${printReceipt.receipt_no}"
                findViewById<TextView>(R.id._cust_no).text = "CUSTOMER No:${printReceipt.customer_no}"
                findViewById<TextView>(R.id._cust_name).text = "CUSTOMER:${printReceipt.customer_name}"
                val customer_address = findViewById<TextView>(R.id._cust_address)
                val c_a = printReceipt.customer_addr;
                val s = "ADDRESS:${c_a}"
                var addrs = mutableListOf<String>()
                if (!c_a.isNullOrEmpty()) {
                    val paint = customer_address.paint
                    // The whole "ADDRESS:" string is wrapped at 480 px with the TextView's own
                    // paint; only the first two lines are displayed, in _cust_address and
                    // _cust_address2.
                    addrs = splitTextToLines(paint, s, 480)
                }
                if (addrs.isNotEmpty())
                    customer_address.text = addrs[0]
                else {
                    customer_address.text = "ADDRESS:";
                }
                // The second address view becomes visible only when wrapping produced more than
                // one line.
                if (addrs.size > 1) {
                    findViewById<TextView>(R.id._cust_address2).apply {
                        visibility = View.VISIBLE;
                        text = when {printReceipt.customer_addr==null -> "" else ->addrs[1];}
                    }
                }
                findViewById<TextView>(R.id._cust_tax_id).text = "TAX ID:${printReceipt.tax_id ?: ""}"
                val custTel = findViewById<TextView>(R.id._cust_tel)
                var telText = "TEL:${printReceipt.tel}"

                custTel.text = telText
                findViewById<TextView>(R.id._cust_email).text = "E-Mail:${printReceipt.email ?: ""}"

                // The sender group is shown only when both the name and the phone are non-empty.
                if (!TextUtils.isEmpty(printReceipt.src_name) && !TextUtils.isEmpty(printReceipt.src_phone)) {
                    findViewById<Group>(R.id._src_group).visibility = View.VISIBLE
                    findViewById<TextView>(R.id._src_name).text = printReceipt.src_name
                    findViewById<TextView>(R.id._src_phone).text = printReceipt.src_phone
                }
            }
            MODE_PARTIAL -> {
                r2?.visibility = View.GONE
                r3?.visibility = View.GONE
                r1?.visibility = View.GONE
            }
        }
        var userInfo = UserDataServiceFileImpl.getInstance().userInfo
        if (mode == MODE_FULL || mode == MODE_PARTIAL) {
            var group = findViewById<LinearLayout>(R.id._linenear_layout)
            // list must be non-null in these modes, because the !! throws otherwise.
            list!!.forEachIndexed { index, any ->
                if (any is String) {
                    val view = LayoutInflater.from(context).inflate(
                            when (userInfo?.profile?.cp_tag_num == 3 || userInfo?.profile?.cp_tag_num == 4) {
                                false -> R.layout.item_print_total_number
                                true -> R.layout.item_print_settlment
                            }, null, false)

                    // For tag 3 or 4 the settlement layout is added without setting any text.
                    if (userInfo?.profile?.cp_tag_num == 3 || userInfo?.profile?.cp_tag_num == 4) {

                    } else {
                        view.findViewById<TextView>(R.id._total_amount).text = "Total Amount:${MoneyFormatter.getMoneyText(printReceipt.total_amount)}"
                    }
                    group.addView(view)
                    return
                }
                // Every other element must be a CpOrderInfoReceiptDetail, and the cast throws for
                // any other type.
                any as CpOrderInfoReceiptDetail

                // PARTIAL pages start with a spacer before the first parcel row.
                if (index == 0 && MODE_PARTIAL == mode) {
                    LayoutInflater.from(context).inflate(R.layout.item_return_print_holder1, group, true)
                }

                var view = LayoutInflater.from(context).inflate(R.layout.item_print_return, null, false)

                // Rows are numbered from 1 by list position, so the marker's position would also
                // count if it came first.
                view.findViewById<TextView>(R.id._pno).text = "${index + 1}.${any.pno}";
                view.findViewById<TextView>(R.id._dst_name).text = replaceSpecialStr(any.dst_name);

                if (userInfo?.profile?.cp_tag_num == 3 || userInfo?.profile?.cp_tag_num == 4) {

                } else {
                    // The amount uses parcel_amount plus happy_return_amount when parcel_amount is
                    // non-zero, so 100 and 20 print 120; when parcel_amount is 0 it falls back to
                    // total_amount.
                    view.findViewById<TextView>(R.id._amount).text = "Amount:${MoneyFormatter.getMoneyText((if (0L != any.parcel_amount) any.parcel_amount + any.happy_return_amount else any.total_amount))}"
                    // price_policy 1 prints the charging weight divided by 1000, and any other
                    // policy prints the charging size.
                    if (1 == any.price_policy) {
                        view.findViewById<TextView>(R.id._pay_type).text = "Weight:${any.charging_weight / 1000}"
                    } else {
                        view.findViewById<TextView>(R.id._pay_type).text = "Size:${any.charging_size}"
                    }
                }

                // COD is written only for positive amounts.
                if (any.cod_amount > 0) {
                    view.findViewById<TextView>(R.id._cod).text = "COD:${MoneyFormatter.getMoneyText(any.cod_amount)}"
                }
                group.addView(view)

                // Spacer rows go after fixed row positions: item_return_print_holder1 after
                // indexes 1 and 4 in FULL mode, and after indexes 6 and 9 in PARTIAL mode.
                if (mode == MODE_FULL) {
                    if (index == 1 || index == 4)
                        LayoutInflater.from(context).inflate(if (index == 2) R.layout.item_return_print_holder else R.layout.item_return_print_holder1, group, true)

                } else if (index == 6 || index == 9) {
                    LayoutInflater.from(context).inflate(R.layout.item_return_print_holder1, group, true)
                }
            }

        }

    }

}
