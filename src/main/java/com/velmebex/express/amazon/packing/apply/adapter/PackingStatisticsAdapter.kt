/*
 * Binds one PackingStatistics row per item, reusing the statistics layout that InventoryAdapter
 * also uses, to show the material image and name with its num count followed by the piece unit.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.PackingStatistics

class PackingStatisticsAdapter : BaseAdapter<PackingStatistics>(R.layout.item_packing_statistics_layout) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: PackingStatistics) {
        // Unlike InventoryAdapter, this sets no image_url fallback and no _apply_num_txt label.
        holder.itemView.findViewById<SimpleDraweeView>(R.id._packing_logo_s).setImageURI(data.img_url)
        holder.itemView.findViewById<TextView>(R.id._packing_content_s).text = data.material_name
        holder.itemView.findViewById<TextView>(R.id._apply_num).text = data.num.toString() + holder.itemView.context.getString(R.string.piece)
    }

}
