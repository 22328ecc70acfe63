/*
 * Binds each ItemsPacking row of the statistics layout to show stock on hand: the material image
 * and name, a fixed remaining-stock label, and the inventory count followed by the piece unit.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.ItemsPacking

class InventoryAdapter : BaseAdapter<ItemsPacking>(R.layout.item_packing_statistics_layout) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: ItemsPacking) {
        holder.itemView.findViewById<TextView>(R.id._apply_num_txt).text = holder.itemView.context.getString(R.string.currently_remaining)
        // Uses img_url when present and falls back to image_url only when img_url is null.
        holder.itemView.findViewById<SimpleDraweeView>(R.id._packing_logo_s).setImageURI(data.img_url ?: data.image_url)
        holder.itemView.findViewById<TextView>(R.id._packing_content_s).text = data.material_name
        holder.itemView.findViewById<TextView>(R.id._apply_num).text = data.inventory.toString() + holder.itemView.context.getString(R.string.piece)
    }

}
