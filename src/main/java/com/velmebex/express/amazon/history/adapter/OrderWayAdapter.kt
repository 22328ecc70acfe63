/*
 * Draws an order's route entries as a timeline in item_order_way_layout, using the entry's
 * position against mData to style the first and last rows. The first row gets a yellow dot and the
 * others a gray one. The last row shows operator_name instead of store_name and hides _view_way.
 */
package com.velmebex.express.amazon.history.adapter

import android.annotation.SuppressLint
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.history.data.model.OrderRouteList
import kotlinx.android.synthetic.main.item_order_way_layout.view.*
import java.text.SimpleDateFormat

class OrderWayAdapter : BaseAdapter<OrderRouteList>(R.layout.item_order_way_layout) {
    @SuppressLint("SimpleDateFormat")
    override fun fillData(holder: BaseViewHolder, position: Int, data: OrderRouteList) {
        // Both branches set the background, because recycled views keep their previous one.
        if (position == 0) {
            holder.itemView._way_oval.setBackgroundResource(R.drawable.shape_oval_yellow)
        }
        else {
            holder.itemView._way_oval.setBackgroundResource(R.drawable.shape_oval_gray)
        }

        holder.itemView._way_str_1.text = data.message
        // With three entries, positions 0 and 1 show store_name and position 2 shows
        // operator_name. A single entry is both first and last.
        holder.itemView._way_str_2.text = if (position == mData.size - 1) data.operator_name else data.store_name
        // routed_at is treated as seconds and converted to milliseconds before formatting.
        holder.itemView._way_str_3.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.routed_at * 1000.00)

        // Visibility is set in both branches, since recycling would otherwise keep a stale GONE.
        if (position == mData.size - 1){
            holder.itemView._view_way.visibility = View.GONE
        }else{
            holder.itemView._view_way.visibility = View.VISIBLE
        }
    }



}
