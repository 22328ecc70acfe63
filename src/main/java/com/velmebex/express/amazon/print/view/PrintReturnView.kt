/*
 * Fills a white return-slip view from a PrintReceipt, showing or hiding fee sections according to
 * the second-page template. Either constructor inflates the layout into this view. The caller then
 * calls updateView with a receipt, a template and whether the receivable total should appear. Each
 * handled template branch sets section visibility and writes amounts formatted by getMoneyText
 * into the child views. textSizeMap is separate from updateView and is not called from it.
 */
package com.velmebex.express.amazon.print.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.velmebex.express.amazon.print.SecondPageTemplate
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import kotlinx.android.synthetic.main.view_print_return.view.*
import com.velmebex.express.amazon.R
import app.util2.MoneyFormatter.getMoneyText

/**
 * 退件单
 */
class PrintReturnView : LinearLayout {

    constructor(context: Context) : super(context) {
        setupView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(context, attrs)
    }

    /**
     * The layout is attached with attachToRoot set to true, so its children become children of
     * this LinearLayout; the attribute set is passed in but not read here.
     */
    fun setupView(context: Context, attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_print_return, this, true)
        setBackgroundColor(Color.WHITE)
    }

    //text size 映射
    fun textSizeMap(textSize: Float) = when (textSize) {
        // Only these exact float sizes map to levels 1 to 5; any other value, such as 18f, falls
        // to the else branch and yields 2, the same as 22f.
        14f -> 1
        22f -> 2
        30f -> 3
        46f -> 4
        62f -> 5
        else -> 2
    }

    /**
     * 更新视图
     */
    fun updateView(printReceipt: PrintReceipt, secondPageTemplate: SecondPageTemplate, showReceiveTotal: Boolean) {
        // Only the two listed templates change anything; for any other value the views keep
        // whatever visibility and text they already had.
        when (secondPageTemplate) {
            SecondPageTemplate.HAVE_FREIGHT_OR_INSURE -> {
                //有运费/保费
                if (printReceipt.freight_insure_amount > 0) {
                    // The four freight rows are shown only when freight_insure_amount is above
                    // zero; at zero or below they are hidden. Their texts are still written below
                    // either way.
                    _freight_title.visibility = View.VISIBLE
                    freight_fee.visibility = View.VISIBLE
                    freight_fee_tax.visibility = View.VISIBLE
                    vat7_freight_fee.visibility = View.VISIBLE
                } else {
                    _freight_title.visibility = View.GONE
                    freight_fee.visibility = View.GONE
                    freight_fee_tax.visibility = View.GONE
                    vat7_freight_fee.visibility = View.GONE
                }
                freight_fee.text = getMoneyText(printReceipt.freight_insure_amount)
                freight_fee_tax.text = getMoneyText(printReceipt.vat_freight_insure_amount)

                _insure_title.visibility = View.VISIBLE
                insure_fee.text = getMoneyText(printReceipt.insure_amount)
                insure_fee_tax.text = getMoneyText(printReceipt.vat_insure_amount)

                //没有COD
                _cod_title.visibility = View.GONE

                _material_title.visibility = View.GONE
                // In this template the pre-tax, tax and after-tax totals all come from the
                // insurance variants of the receipt amounts.
                _tax_before_num.text = getMoneyText(printReceipt.vat_insure_pre_total_amount)

                _tax_num.text = getMoneyText(printReceipt.vat_insure_total_amount)

                _tax_after_num.text = getMoneyText(printReceipt.vat_insure_after_total_amount)

                _insure_introduce.visibility = View.VISIBLE
                //付费保险
                _opt_insure_title.visibility = View.VISIBLE
                opt_insure_fee_vat.visibility = View.VISIBLE
                opt_insure_fee.text = getMoneyText(printReceipt.opd_insure_amount)
                opt_insure_fee_tax.text = getMoneyText(printReceipt.vat_opd_insure_amount)
                //二维码
                _qrcode.visibility = View.GONE
                // When showReceiveTotal is false the total and the small-charge deduction group
                // are hidden, and _receive_total keeps its previous text.
                if (showReceiveTotal) {
                    _receive_total.text = getMoneyText(printReceipt.receivable_amount)
                    _total_title.visibility = View.VISIBLE
                    _group_remove_small_charge.visibility = View.VISIBLE
                    _remove_small_charge_amount.text = getMoneyText(printReceipt.deductions_amount)
                } else {
                    _total_title.visibility = View.GONE
                    _group_remove_small_charge.visibility = View.GONE
                }
            }
            // This branch never sets _qrcode. It hides _insure_introduce only when
            // showReceiveTotal is true, so otherwise both keep their earlier state.
            SecondPageTemplate.HAVE_COD_OR_MATERIAL -> {
                //cod or 包材
                _cod_title.visibility = View.VISIBLE
                cod_fee.text = getMoneyText(printReceipt.cod_poundage_amount)
                cod_fee_tax.text = getMoneyText(printReceipt.vat_cod_poundage_amount)

                _material_title.visibility = View.VISIBLE

                parcel_fee.visibility = View.VISIBLE
                parcel_fee_tax.visibility = View.VISIBLE
                parcel_fee.text = getMoneyText(printReceipt.material_amount)
                parcel_fee_tax.text = getMoneyText(printReceipt.vat_material_amount)

                //付费保险
                _opt_insure_title.visibility = View.GONE
                opt_insure_fee_vat.visibility = View.GONE


                _insure_title.visibility = View.GONE
                _freight_title.visibility = View.GONE

                // Here the pre-tax, tax and after-tax totals use the COD and material amounts
                // instead of the insurance ones.
                _tax_before_num.text = getMoneyText(printReceipt.vat_pre_cod_material_amount)
                _tax_num.text = getMoneyText(printReceipt.vat_cod_material_amount)
                _tax_after_num.text = getMoneyText(printReceipt.vat_after_cod_material_amount)

                if (showReceiveTotal) {
                    _receive_total.text = getMoneyText(printReceipt.receivable_amount)
                    _total_title.visibility = View.VISIBLE
                    //付款类型，没有保险
                    _insure_introduce.visibility = View.GONE
                    _pay_type_tips.visibility = View.VISIBLE
                    // This tip is fixed text set in code rather than taken from a resource.
                    _pay_type_tips.text = "ราคาสินค้า/บริการรวมภาษีมูลค่าเพิ่มแล้ว"
                    //抹零
                    _group_remove_small_charge.visibility = View.VISIBLE
                    _remove_small_charge_amount.text = getMoneyText(printReceipt.deductions_amount)
                } else {
                    _total_title.visibility = View.GONE
                    _group_remove_small_charge.visibility = View.GONE
                }
            }
            else -> {}
        }

    }

}
