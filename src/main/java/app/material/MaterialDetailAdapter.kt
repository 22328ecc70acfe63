/*
 * Binds one material entry per row of a display-only detail list, showing its image from a URL,
 * its size, its formatted price and its applicant_num count. No listeners are attached to the
 * rows, so the adapter only shows data.
 */
package app.material

import android.text.TextUtils
import android.widget.TextView
import com.velmebex.express.amazon.R
import app.util2.MoneyFormatter
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.material.data.model.MaterialList

class MaterialDetailAdapter : BaseAdapter<MaterialList>(R.layout.item_material_detail) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: MaterialList) {
        holder.itemView.findViewById<SimpleDraweeView>(R.id.boxView).setImageURI(data.imageUrl)
        // An empty or null size falls back to the R.string.nothing text, so the label is never
        // left blank.
        holder.itemView.findViewById<TextView>(R.id.materialSize).text =
            if (!TextUtils.isEmpty(data.materialSize)) data.materialSize else holder.itemView.context.getString(
                R.string.nothing
            )
        holder.itemView.findViewById<TextView>(R.id.materialPrice).text = MoneyFormatter.getMoneyText(data.price)
        holder.itemView.findViewById<TextView>(R.id.materialNumber).text = data.applicant_num.toString()
    }
}
