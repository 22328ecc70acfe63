/*
 * Applies a confirm-order response to the preview screen: it shows the formatted total, keeps the
 * response on the fragment, and shows any note in a one-button alert.
 */
package com.velmebex.express.amazon.order

import android.text.TextUtils
import android.widget.TextView
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import org.jetbrains.anko.alert

class ConfirmOrderHandler(private val fragment: PreViewFragment) : (Int, String, ConfirmOrder?) -> Unit {
    override fun invoke(code: Int, message: String, data: ConfirmOrder?) {
        // Null data changes nothing, and the code and message go unused.
        data?.let {
            fragment.requireView().findViewById<TextView>(R.id._cost_txt_spf).text =
                fragment.context?.resources?.getString(R.string.total_cost)
            fragment.requireView().findViewById<TextView>(R.id._cost_spf).text =
                MoneyFormatter.getMoneyText(it.total_amount)
            fragment.confirmOrder = data
            // isEmpty is also true for null, so the assertion below cannot fail.
            if (!TextUtils.isEmpty(data.note)) {
                fragment.requireActivity().alert(data.note!!) {
                    positiveButton(R.string.ensure_txt) { }
                }.show()
            }
        }
    }
}
