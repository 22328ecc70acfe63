/*
 * Binds each Items record to a sender row showing name, phone, piece count and order time. A
 * single SimpleDateFormat is made per adapter and reused on every bind, and getFormat returns that
 * same instance so callers format times with the identical pattern.
 */
package com.velmebex.express.amazon.prefill.adapter

import android.annotation.SuppressLint
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.prefill.data.model.Items
import kotlinx.android.synthetic.main.item_sender_layout.view.*
import java.text.SimpleDateFormat

class SenderAdapter : BaseAdapter<Items>(R.layout.item_sender_layout) {
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    fun getFormat(): SimpleDateFormat {
        return dateFormat
    }

    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: Items) {
        with(holder.itemView) {
            _bill_name.text = data.src_name
            _bill_phone.text = data.src_phone
            // The count and the unit string are joined with no space, e.g. 3 becomes "3" directly
            // followed by the piece text.
            _bill_count.text = data.total_number.toString() + context.getString(R.string.piece)
            // created_at is in seconds; the formatter expects milliseconds
            _bill_time.text = context.getString(R.string.order_time) + dateFormat.format(data.created_at * 1000.0)
        }
    }

}
