/*
 * Renders one claim record per row of the packing-material request list, picking status colours,
 * the time shown and the operation button's label from the record's numeric state, with state 3
 * further branching on replenishment and on replenishment_application's state. Every row then gets
 * its status text and a joined summary of record_list, and the button's click hands the whole
 * record to mSelectCallback.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.view.View
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.PackingApplyItem
import extension.clickWithTrigger
import java.text.SimpleDateFormat

/**
 * @Describe 装箱消耗材料领用记录列表
 */
class PackingApplyStatusAdapter(var mSelectCallback: (position: PackingApplyItem) -> Unit) : BaseAdapter<PackingApplyItem>(R.layout.item_packing_apply_status_layout) {
    /**
     * The record times are in seconds, so each is multiplied by 1000.0 to give the milliseconds
     * this format expects; for example 60 becomes 60000.0, which SimpleDateFormat accepts as a
     * Number.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    override fun fillData(holder: BaseViewHolder, position: Int, data: PackingApplyItem) {
        val resources = holder.itemView.context.resources
        // A state outside -1 to 3 matches no branch, so colours, button visibility and time keep
        // whatever this recycled row held before.
        when (data.state) {
            -1 -> {
                // 已驳回
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setBackgroundColor(resources.getColor(R.color.color_eff4))
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setTextColor(resources.getColor(R.color.color_ff4))
                holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id._pa_time).text = dateFormat.format(
                    data.refused_at * 1000.0
                )
            }
            0 -> {
                // 已撤销
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setBackgroundColor(resources.getColor(R.color.color_f2f3f5))
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setTextColor(resources.getColor(R.color.color_909399))
                holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id._pa_time).text =
                    dateFormat.format(data.revoked_at * 1000.0)
            }
            1 -> {
                // 待审核
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setBackgroundColor(resources.getColor(R.color.color_2e_ed6))
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setTextColor(resources.getColor(R.color.color_ed6a0c))
                // Pending rows show the button labelled with revoke_apply; a tap still only passes
                // the record to mSelectCallback.
                holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id._pa_operation).text = holder.itemView.context.getString(R.string.revoke_apply)
                holder.itemView.findViewById<TextView>(R.id._pa_time).text =
                    dateFormat.format(data.created_at * 1000.0)
            }
            // State 2 shows the button with the sure_receive label and the approval time.
            2 -> {
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setBackgroundColor(resources.getColor(R.color.color_2e_07c))
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setTextColor(resources.getColor(R.color.color_07c160))
                holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id._pa_operation).text = holder.itemView.context.getString(R.string.sure_receive)
                holder.itemView.findViewById<TextView>(R.id._pa_time).text =
                    dateFormat.format(data.approved_at * 1000.0)
            }
            3 -> {
                // 已完成
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setBackgroundColor(resources.getColor(R.color.color_f2f3f5))
                holder.itemView.findViewById<TextView>(R.id._pa_status)
                    .setTextColor(resources.getColor(R.color.color_909399))
                holder.itemView.findViewById<TextView>(R.id._pa_time).text =
                    dateFormat.format(data.confirm_at * 1000.0)
                // replenishment is nullable; only an explicit true takes this branch, and null or
                // false falls through to the replenishment_application check.
                if (data.replenishment == true) {
                    // 补货申请
                    holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id._pa_operation).text = holder.itemView.context.getString(R.string.arrival_less)
                } else {
                    // 补货申请的状态
                    when (data.replenishment_application?.state) {
                        4 -> {
                            holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.VISIBLE
                            holder.itemView.findViewById<TextView>(R.id._pa_operation).text = holder.itemView.context.getString(R.string.reissue)
                            // For replenishment state 4 the time shown switches from confirm_at to
                            // the record's created_at.
                            holder.itemView.findViewById<TextView>(R.id._pa_time).text =
                                dateFormat.format(data.created_at * 1000.0)
                        }
                        // State 5 keeps the confirm_at time and only relabels the button with
                        // reissued.
                        5 -> {
                            holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.VISIBLE
                            holder.itemView.findViewById<TextView>(R.id._pa_operation).text = holder.itemView.context.getString(R.string.reissued)
                        }
                        else -> {
                            holder.itemView.findViewById<TextView>(R.id._pa_operation).visibility = View.GONE
                        }
                    }
                }
            }
        }
        // 领用状态
        holder.itemView.findViewById<TextView>(R.id._pa_status).text = data.state_name
        // 领用记录
        val builder = StringBuilder()
        // Each entry appends name, tab, x, tab, quantity and a 、 separator; for example two
        // entries give "Box\tx\t2、Tape\tx\t5、" before trimming.
        data.record_list.forEach {
            builder.append(it.material_name + "\tx\t" + it.applicant_num + "、")
        }
        // The trailing separator is cut by dropping the last character; with an empty record_list
        // the builder stays empty and the content text is left as the recycled row had it.
        if (builder.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id._pa_content).text = builder.substring(0, builder.length - 1).toString()
        }
        // The listener is set on every bind, so a recycled row's button reports the record it now
        // shows.
        holder.itemView.findViewById<TextView>(R.id._pa_operation).clickWithTrigger {
            mSelectCallback.invoke(data)
        }
    }
}
