/*
 * Binds each OrderInfoList to a row showing the waybill number, formatted cost, recipient and a
 * parcel summary. Tapping the summary passes the order to the LookListener given at construction.
 */
package com.velmebex.express.amazon.prefill.adapter

import android.annotation.SuppressLint
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.item_yet_yet_pre_fill_layout.view.*

class YetPreFillAdapter(private val listener: LookListener) : BaseAdapter<OrderInfoList>(R.layout.item_yet_yet_pre_fill_layout) {

    interface LookListener {
        fun look(orderInfo: OrderInfoList)
    }

    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: OrderInfoList) {
        with(holder.itemView) {
            _waybill_no.text = data.pno
            _cost.text = MoneyFormatter.getMoneyText(data.total_amount)
            _yet_name.text = data.dst_name
            _yet_phone.text = data.dst_phone
            // A zero weight drops the weight segment, so the summary reads category、dimensions in
            // cm with no kg part.
            val weight = if (data.weight != 0) MoneyFormatter.getWeightText(data.weight) + "kg、" else ""
            _yet_detail.text = data.express_category_text + "、$weight" + "${data.length + data.width + data.height}cm"
            // The lambda captures this bind's data, so the callback gets the order shown when the
            // row was bound.
            _yet_detail.clickWithTrigger {
                listener.look(data)
            }
        }
    }

}
