/*
 * Reacts to an order-creation response by locking the preview form. On every call the coupon field
 * loses focusability. With a non-null response it shows a success toast and stores the order id
 * and batch id for printing. It then swaps the submit button for the print and cancel controls and
 * disables the address, type, weight and fee-related inputs, so the placed order can no longer be
 * edited.
 */
package com.velmebex.express.amazon.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.insurance.InsuranceLayout
import com.velmebex.express.amazon.order.data.model.OrderResponse
import com.velmebex.widget.contacts.ContactsView
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.speed.FreightTabLayout
import com.velmebex.widget.tabview.MsgTabView
import com.velmebex.widget.tabview.TabView
import com.velmebex.widget.titlebar.TitleBar
import org.jetbrains.anko.textColor
import app.ui.toast.widgetToast

class OrderSuccessHandler(private val fragment: PreViewFragment) : (Int, String, OrderResponse?) -> Unit {
    override fun invoke(code: Int, message: String, data: OrderResponse?) {

        // This runs even when data is null, so a failed response still stops coupon text entry.
        fragment.requireView().findViewById<TextView>(R.id._coupon_num).isFocusable = false
        fragment.requireView().findViewById<TextView>(R.id._coupon_num).isFocusableInTouchMode =
            false

        data?.let {
            fragment._mActivity.widgetToast(R.string.hint_success_pickup)
            // The batch id goes to receipt printing, while the plain id feeds order printing and
            // the cancel dialog.
            fragment.printReceiptOrderNo =  data.order_batch_id
            fragment.printOrderNo = data.id
            /*生成订单成功*/
            fragment.requireView().findViewById<TextView>(R.id.submit).visibility = View.GONE
            fragment.requireView().findViewById<TextView>(R.id.printOrder).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.printReceipt).visibility = View.VISIBLE
            fragment.requireView().findViewById<ImageView>(R.id.cancelFlag).visibility = View.VISIBLE
            fragment.requireView().findViewById<TitleBar>(R.id.fill_title).tvRight.visibility =
                View.VISIBLE

            fragment.requireView().findViewById<TitleBar>(R.id.fill_title).tvRight.textColor = fragment._mActivity.resources.getColor(R.color.color_1989FA)
            fragment.requireView().findViewById<ContactsView>(R.id.send_address).isClickable = false
            fragment.requireView().findViewById<ContactsView>(R.id.collect_address).isClickable =
                false
            fragment.requireView().findViewById<TabView>(R.id.tab_type).isClickable = false
            fragment.requireView().findViewById<MsgTabView>(R.id.tab_weight).isClickable = false
            // Unlike the fields around it, the cost detail is set clickable, so it stays usable
            // after the order is placed.
            fragment.requireView().findViewById<TextView>(R.id._cost_detail).isClickable = true
            /*-------------------禁用费用相关---------------------------*/

            fragment.requireView().findViewById<ConstraintLayout>(R.id.about_cod).isEnabled = false
            // Fee inputs are disabled rather than only made unclickable, so the cost cannot change
            // once the order exists.
            fragment.requireView().findViewById<TextView>(R.id._coupon_num).isEnabled = false
            // Only the checkbox inside each FreightTabLayout is disabled, not the whole layout.
            fragment.requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mCheckBox.isEnabled =
                false

            fragment.requireView().findViewById<InsuranceLayout>(R.id._insurance_layout)
                .isEnabled = false
            fragment.requireView().findViewById<FreightTabLayout>(R.id._freight_layout).mCheckBox.isEnabled =
                false
            fragment.requireView().findViewById<FreightTabLayout>(R.id._packaging_insurance_layout).mCheckBox.isEnabled =
                false
            fragment.requireView().findViewById<ClearImageEditText>(R.id.et_cod).isEnabled = false
        }
    }
}
