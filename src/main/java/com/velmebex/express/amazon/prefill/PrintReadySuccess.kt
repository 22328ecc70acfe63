/*
 * Success callback that switches the screen into its print step after the order is confirmed. It
 * shows the tag image and sets state 1 on the shared orderInfo. It then stores the result as
 * confirmOrder, relabels and enables the main button for printing, locks the size, material and
 * item type fields, and shows the total.
 */
package com.velmebex.express.amazon.prefill

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.widget.titlebar.TitleBar
import app.util2.MoneyFormatter

class PrintReadySuccess(private val fragment: SurePreFillFragment) :(Int, String, ConfirmOrder) ->Unit {
    override fun invoke(code: Int, message: String, result: ConfirmOrder) {
        fragment.requireView().findViewById<ImageView>(R.id._pre_fill_tags).visibility = View.VISIBLE
        // The state is changed only on the fragment's local orderInfo object, which the other
        // handlers read.
        fragment.orderInfo!!.state = 1
        // The right title text is hidden only when cp_tag_num is 6. If startUserInfo or profile is
        // null, the value is null, which is not 6, so the text stays visible.
        fragment.requireView().findViewById<TitleBar>(R.id.title_sure_fill).tvRight.visibility = if(fragment.startUserInfo?.profile?.cp_tag_num == 6) View.GONE else View.VISIBLE
        fragment.confirmOrder = result
        fragment.requireView().findViewById<Button>(R.id._bt_spf).text = fragment.getResources().getString(R.string.print_pre_fill_paper)
        fragment.requireView().findViewById<Button>(R.id._bt_spf).isEnabled=true
        // The size field is both disabled and made non-clickable. The material and item type
        // fields are only disabled.
        fragment.requireView().findViewById<TextView>(R.id._size_spf).isEnabled = false
        fragment.requireView().findViewById<TextView>(R.id._size_spf).isClickable = false
        fragment.requireView().findViewById<TextView>(R.id._material_spf).isEnabled = false
        fragment.requireView().findViewById<TextView>(R.id.item_type_spf).isEnabled = false
        // The total is formatted the same way as in CostAndNoteSuccess.
        fragment.requireView().findViewById<TextView>(R.id._cost_spf).text = MoneyFormatter.getMoneyText(result.total_amount)
    }

}
