/*
 * Binds each CodItemType to a display-only row showing its name, weight/size, colour and quantity,
 * with the row's delete and edit controls hidden.
 */
package com.velmebex.express.amazon.itemtype

import android.view.View
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.prefill.data.model.CodItemType

class ItemTypeAdapter : BaseAdapter<CodItemType>(R.layout.item_item_type) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: CodItemType) {
        holder.itemView.findViewById<TextView>(R.id.item_type_detail_index).text = data.item_name
        holder.itemView.findViewById<TextView>(R.id.iit_specifications_value).text = data.item_weight_size
        holder.itemView.findViewById<TextView>(R.id.iit_color_value).text = data.item_color
        holder.itemView.findViewById<TextView>(R.id.iit_num_value).text = data.item_quantity.toString()
        // Delete and edit are hidden so rows here can only be viewed; editable rows are handled by
        // CodItemsAdapter in the list screen.
        holder.itemView.findViewById<TextView>(R.id.iit_del).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.iit_edit).visibility = View.GONE
    }
}
