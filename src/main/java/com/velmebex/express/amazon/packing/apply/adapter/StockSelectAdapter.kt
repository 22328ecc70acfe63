/*
 * Binds ItemsPacking rows for picking a stock material, showing only name, size and tax price; the
 * class is open so a subclass can override fillData or add behaviour.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import app.util2.MoneyFormatter

open class StockSelectAdapter : BaseAdapter<ItemsPacking>(R.layout.item_packing_stock_select) {

    override fun fillData(holder: BaseViewHolder, position: Int, data: ItemsPacking) {
        holder.itemView.findViewById<TextView>(R.id.tv_material_name).text = data.material_name
        holder.itemView.findViewById<TextView>(R.id.materialSize).text = data.material_size
        // The price text is the baht sign, two tabs, then MoneyFormatter's rendering of tax_price.
        holder.itemView.findViewById<TextView>(R.id.materialPrice).text =
            "\u0e3f\t\t" + MoneyFormatter.getMoneyText(data.tax_price)
    }
}
