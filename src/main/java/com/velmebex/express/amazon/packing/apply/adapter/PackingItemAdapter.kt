/*
 * Lists claimable packing materials with price and a quantity stepper, writing each stepper change
 * back to applicant_num under a minimum-quantity rule, then notifying mSelectCallback and
 * redrawing every row.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.widget.addorsub.NumberAddSubView
import app.util2.MoneyFormatter

class PackingItemAdapter(var mSelectCallback: (packing: ItemsPacking) -> Unit) : BaseAdapter<ItemsPacking>(R.layout.item_packing_apply_layout) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: ItemsPacking) {
        holder.itemView.findViewById<TextView>(R.id._packing_content).text = data.material_name
        holder.itemView.findViewById<SimpleDraweeView>(R.id._packing_logo).setImageURI(data.img_url ?: data.image_url)
        // Shows the baht sign, two tabs, then tax_price as formatted by MoneyFormatter.
        holder.itemView.findViewById<TextView>(R.id._packing_price).text = "\u0e3f\t\t" + MoneyFormatter.getMoneyText(data.tax_price)
        holder.itemView.findViewById<NumberAddSubView>(R.id._num_control).value = mData[position].applicant_num
        // A fresh listener is built on each bind so it captures this row's position and item.
        holder.itemView.findViewById<NumberAddSubView>(R.id._num_control).setOnButtonClickListener(createListener(position, data))
    }

    private fun createListener(position: Int, data: ItemsPacking) =
        object : NumberAddSubView.OnButtonClickListener {
            override fun onButtonAddClick(v: View, value: Int) {
                // 判断商品类型的最小领用数量
                if (data.min_num > 0) {
                    if (value < data.min_num) {
                        mData[position].applicant_num = data.min_num
                    } else {
                        mData[position].applicant_num = value
                    }
                } else {
                    mData[position].applicant_num = value
                }
                mSelectCallback(data)
                notifyDataSetChanged()
            }

            override fun onButtonSubClick(v: View, value: Int) {
                // 判断商品类型的最小领用数量
                if (data.min_num > 0) {
                    if (value < data.min_num) {
                        mData[position].applicant_num = 0
                    } else {
                        mData[position].applicant_num = value
                    }
                } else {
                    mData[position].applicant_num = value
                }
                mSelectCallback(data)
                notifyDataSetChanged()
            }
        }
}
