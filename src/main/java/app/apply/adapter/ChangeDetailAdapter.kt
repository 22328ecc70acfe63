/*
 * Binds each ChangeDetail into an item_modify_apply_layout row, showing the field name beside its
 * old and new values.
 */
package app.apply.adapter

import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.apply.data.model.ChangeDetail
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder

class ChangeDetailAdapter : BaseAdapter<ChangeDetail>(R.layout.item_modify_apply_layout) {
  override fun fillData(holder: BaseViewHolder, position: Int, data: ChangeDetail) {
    holder.itemView.findViewById<TextView>(R.id._modify_tip_txt).text = data.field_name
    holder.itemView.findViewById<TextView>(R.id._modify_tip).text = data.old_value
    holder.itemView.findViewById<TextView>(R.id._modify_to).text = data.new_value
  }
}
