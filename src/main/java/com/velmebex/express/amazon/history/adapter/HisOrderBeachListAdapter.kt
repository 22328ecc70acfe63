/*
 * Binds each HistoryItem to a row of item_history_pre_fill_layout, showing sender name, finish
 * time, confirmed count and phone. A cancel control passes the row's item to callBack. Its
 * visibility depends on historyFlag, the item's state and the user info read once when the adapter
 * is built.
 */
package com.velmebex.express.amazon.history.adapter

import android.annotation.SuppressLint
import androidx.core.view.isVisible
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.history.data.model.HistoryItem
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.item_history_pre_fill_layout.view.*
import java.text.SimpleDateFormat

class HisOrderBeachListAdapter(private val historyFlag: Boolean, private val callBack: (HistoryItem) -> Unit) : BaseAdapter<HistoryItem>(R.layout.item_history_pre_fill_layout) {
    /**
     * Read once at construction, so later changes to the stored user are not seen by this adapter.
     * Null hides the cancel control.
     */
    val userInfo : LoginResData? = UserDataServiceFileImpl.getInstance().getUserInfo()
    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: HistoryItem) {
        holder.itemView._bill_name.text = data.src_name
        // finished_at is taken as seconds. Multiplying by 1000.00 gives milliseconds, e.g. 2
        // becomes 2000.0, which is formatted in the device time zone.
        holder.itemView._bill_time.text = holder.itemView.context.getString(R.string.pre_fill_time)+ SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data.finished_at * 1000.00)
        holder.itemView._bill_count.text = data.confirm_number.toString() + holder.itemView.context.getString(R.string.piece)
        holder.itemView._bill_phone.text = data.src_phone
        // Shown only outside history mode, for state 5 or lower, and when cp_tag_num is exactly 6.
        // A null userInfo or profile makes the comparison false.
        holder.itemView.cancel_fill.isVisible = !historyFlag && data.state <= 5 && userInfo?.profile?.cp_tag_num == 6
        // Set on every bind, so a recycled row reports its current item.
        holder.itemView.cancel_fill.clickWithTrigger {
            callBack(data)
        }
    }
}
