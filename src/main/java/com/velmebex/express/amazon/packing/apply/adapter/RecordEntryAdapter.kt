/*
 * Binds one RecordList entry per row of a claim's detail table: material name, unit tax price,
 * claimed quantity and total price.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.RecordList
import app.util2.MoneyFormatter

class RecordEntryAdapter : BaseAdapter<RecordList>(R.layout.item_packing_apply_entry_layout) {
    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: RecordList) {
        holder.itemView.findViewById<TextView>(R.id._packing_type_item).text = data.material_name
        // Both prices are prefixed with the baht sign and formatted by MoneyFormatter; total_price
        // is shown as received rather than computed from tax_price and applicant_num.
        holder.itemView.findViewById<TextView>(R.id._single_price_item).text =
            "\u0e3f" + MoneyFormatter.getMoneyText(data.tax_price)
        holder.itemView.findViewById<TextView>(R.id._packing_num_item).text = data.applicant_num.toString()
        holder.itemView.findViewById<TextView>(R.id._total_price_item).text =
            "\u0e3f" + MoneyFormatter.getMoneyText(data.total_price)
    }
}
