/*
 * Shows sellable materials, each row holding a NumberAddSubView for picking a quantity. A button
 * press writes the new count into that item's applicant_num, passes the bound item to
 * mSelectCallback, then redraws the whole list so every control shows the stored counts. Increases
 * above inventory are capped, with a toast.
 */
package app.material

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.velmebex.express.amazon.R
import app.ui.toast.ToastUtils
import app.util2.MoneyFormatter
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.material.data.model.MaterialList
import com.velmebex.widget.addorsub.NumberAddSubView

class SellMaterialAdapter(var mSelectCallback: (MaterialList) -> Unit) : BaseAdapter<MaterialList>(R.layout.item_sell_material) {

    /**
     * A new listener is built each time a row binds and captures the position and item from that
     * bind.
     */
    fun buttonClickListener(position: Int, itemData: MaterialList): NumberAddSubView.OnButtonClickListener =
        object : NumberAddSubView.OnButtonClickListener {
            override fun onButtonAddClick(v: View, value: Int) {
                val item = mData[position]
                var addValue = value
                // clamp the requested amount to the available stock
                if (addValue > itemData.inventory) {
                    ToastUtils.dropToast(v.context, v.context.getString(R.string.insufficient_inventory))
                    addValue = itemData.inventory
                }
                // For example, with inventory 5 and a press reaching 6, the toast appears and
                // applicant_num is set to 5.
                item.applicant_num = addValue
                mSelectCallback.invoke(itemData)
                // notifyDataSetChanged rebinds every row, which resets each control from
                // applicant_num and attaches fresh listeners.
                notifyDataSetChanged()
            }

            override fun onButtonSubClick(v: View, value: Int) {
                mData[position].applicant_num = value
                mSelectCallback.invoke(itemData)
                notifyDataSetChanged()
            }
        }

    override fun fillData(holder: BaseViewHolder, position: Int, data: MaterialList) {
        holder.itemView.findViewById<TextView>(R.id._packing_size).text =
            if (!TextUtils.isEmpty(data.materialSize)) data.materialSize else holder.itemView.context.getString(
                R.string.nothing
            )
        holder.itemView.findViewById<SimpleDraweeView>(R.id._packing_logo)
            .setImageURI(data.imageUrl)
        holder.itemView.findViewById<TextView>(R.id._packing_price).text =
            "฿" + "\t\t" + MoneyFormatter.getMoneyText(data.price)
        holder.itemView.findViewById<NumberAddSubView>(R.id._num_control)
            .value = mData[position].applicant_num
        holder.itemView.findViewById<NumberAddSubView>(R.id._num_control)
            .setOnButtonClickListener(buttonClickListener(position, data))

    }
}
