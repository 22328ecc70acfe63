/*
 * Binds each ApplyItems record into an item_apply_layout row, showing its type, approval status
 * and submission time. The status colour comes from the adapter-wide applyState, not from the
 * row's own data, so every row in one adapter gets the same colour.
 */
package app.apply.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.apply.data.model.ApplyItems
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class ApplyItemAdapter(
  val applyState: String
)
  : BaseAdapter<ApplyItems>(R.layout.item_apply_layout) {
  @SuppressLint("SimpleDateFormat")
  val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

  override fun fillData(holder: BaseViewHolder, position: Int, data: ApplyItems) {
    // Only "0", "1" and "2" set a colour; any other value leaves the status text colour as it
    // already is.
    when (applyState) {
        "0" -> holder.itemView.findViewById<TextView>(R.id._apply_status).setTextColor(Color.parseColor("#ED6A0C"))
        "1" -> holder.itemView.findViewById<TextView>(R.id._apply_status).setTextColor(Color.parseColor("#07C160"))
        "2" -> holder.itemView.findViewById<TextView>(R.id._apply_status).setTextColor(Color.parseColor("#FF4444"))
    }
    holder.itemView.findViewById<TextView>(R.id._apply_title).text = data.apply_type_str
    holder.itemView.findViewById<TextView>(R.id._apply_status).text = data.approve_state_str
    // apply_at is read as seconds since the epoch and scaled to milliseconds for Date, so "60"
    // becomes 60000 ms.
    holder.itemView.findViewById<TextView>(R.id._apply_time).text =
      format.format(Date(data.apply_at.toLong() * 1000))
  }

}
