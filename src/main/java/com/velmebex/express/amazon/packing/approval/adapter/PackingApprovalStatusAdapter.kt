/*
 * Binds each ItemsPackingApproval to a status row. The state value picks the badge colours, the
 * button label and which timestamp is shown. The status text, shop line and region are set the
 * same way for every item. Tapping the button passes the item to clickCallback.
 */
package com.velmebex.express.amazon.packing.approval.adapter

import android.graphics.Color
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.ItemsPackingApproval
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.item_approval_status_layout.view.*
import java.text.SimpleDateFormat

class PackingApprovalStatusAdapter(callback: (ItemsPackingApproval) -> Unit) :
    BaseAdapter<ItemsPackingApproval>(R.layout.item_approval_status_layout) {
    var clickCallback: (ItemsPackingApproval) -> Unit = callback
    /**
     * Uses the device's default locale and time zone, so the same timestamp can print differently
     * on different devices.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    override fun fillData(holder: BaseViewHolder, position: Int, data: ItemsPackingApproval) {
        // A state other than -1, 0, 1, 2 or 3 matches no branch. Colours, label and time then keep
        // whatever this reused row last showed.
        when (data.state) {
            -1 -> {
                // The background repeats the text colour with alpha 2E, about 18% opacity, giving
                // a light tint behind the status.
                holder.itemView._view_as_1.setBackgroundColor(Color.parseColor("#2EFF4444"))
                holder.itemView._as_status.setTextColor(Color.parseColor("#FF4444"))
                holder.itemView._sa_approval.text = holder.itemView.context.getString(R.string.detail)
                // Timestamps are in seconds and are turned into milliseconds for the formatter.
                // For example, 60 becomes 60000.0 ms, one minute after the epoch.
                holder.itemView._as_time.text = dateFormat.format(data.refused_at*1000.toDouble())
            }
            0 -> {
                // States 0 and 3 share this grey styling. They differ only in which timestamp is
                // shown.
                holder.itemView._view_as_1.setBackgroundColor(Color.parseColor("#F2F3F5"))
                holder.itemView._as_status.setTextColor(Color.parseColor("#909399"))
                holder.itemView._sa_approval.text = holder.itemView.context.getString(R.string.detail)
                holder.itemView._as_time.text = dateFormat.format(data.revoked_at*1000.toDouble())
            }
            1 -> {
                holder.itemView._view_as_1.setBackgroundColor(Color.parseColor("#2EED6A0C"))
                holder.itemView._as_status.setTextColor(Color.parseColor("#ED6A0C"))
                // Only state 1 shows the approval label; all other states show detail. The click
                // still calls the same callback.
                holder.itemView._sa_approval.text = holder.itemView.context.getString(R.string._approval)
                holder.itemView._as_time.text = dateFormat.format(data.created_at*1000.toDouble())
            }
            2 -> {
                holder.itemView._view_as_1.setBackgroundColor(Color.parseColor("#2E07C160"))
                holder.itemView._as_status.setTextColor(Color.parseColor("#07C160"))
                holder.itemView._sa_approval.text = holder.itemView.context.getString(R.string.detail)
                holder.itemView._as_time.text = dateFormat.format(data.approved_at*1000.toDouble())
            }
            3 -> {
                holder.itemView._view_as_1.setBackgroundColor(Color.parseColor("#F2F3F5"))
                holder.itemView._as_status.setTextColor(Color.parseColor("#909399"))
                holder.itemView._sa_approval.text = holder.itemView.context.getString(R.string.detail)
                holder.itemView._as_time.text = dateFormat.format(data.confirm_at*1000.toDouble())
            }
        }
        holder.itemView._as_status.text = data.state_name
        // The shop id is filled into the placeholder of the from_shop_approval string.
        holder.itemView._as_content.text = String.format(holder.itemView.context.getString(R.string.from_shop_approval),data.ka_info_id)
        holder.itemView._as_region.text = data.region_type_name
        // The click handler is set again on every bind, so a reused row reports the item it
        // currently shows.
        holder.itemView._sa_approval.clickWithTrigger { clickCallback.invoke(data) }

    }
}
