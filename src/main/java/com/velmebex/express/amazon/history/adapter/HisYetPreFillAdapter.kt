/*
 * Fills each row of item_yet_yet_pre_fill_layout from an OrderInfoList with waybill number,
 * formatted total, receiver name and phone, and a detail line. Tapping the detail line passes the
 * order to the OrderLookListener given at construction.
 */
package com.velmebex.express.amazon.history.adapter

import android.annotation.SuppressLint
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.item_yet_yet_pre_fill_layout.view.*
import app.util2.MoneyFormatter

class HisYetPreFillAdapter(private val listener: OrderLookListener) : BaseAdapter<OrderInfoList>(R.layout.item_yet_yet_pre_fill_layout) {
    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: OrderInfoList) {
        holder.itemView._waybill_no.text = data.pno
        holder.itemView._cost.text = MoneyFormatter.getMoneyText(data.total_amount)
        holder.itemView._yet_name.text = data.dst_name
        holder.itemView._yet_phone.text = data.dst_phone
        // A weight of 0 drops the weight segment entirely. Otherwise the segment ends with the
        // separator so the size text follows it.
        val weight = when (data.weight) {
            0 -> ""
            else -> "${MoneyFormatter.getWeightText(data.weight)}kg、"
        }
        // The cm figure is the sum of the three sides, not a volume. For 10, 20 and 30 with weight
        // 0 the text is "category、60cm".
        holder.itemView._yet_detail.text = "${data.article_category_text}、$weight${data.length+data.width+data.height}cm"
        holder.itemView._yet_detail.clickWithTrigger {
            listener.look(data)
        }
    }

    /**
     * Implemented by the host to react to the order of a tapped row.
     */
    interface OrderLookListener {
        fun look(data: OrderInfoList)
    }
}
