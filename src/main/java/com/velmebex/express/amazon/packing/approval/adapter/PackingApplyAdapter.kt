/*
 * Binds each RecordList to a row showing its name, image, price and a plus/minus counter. A
 * counter click writes the new count into the list entry, passes the record to selectCallback,
 * then redraws every row. selectCallback is a var, so the owner can replace it after construction.
 */
package com.velmebex.express.amazon.packing.approval.adapter

import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.RecordList
import com.velmebex.widget.addorsub.NumberAddSubView
import kotlinx.android.synthetic.main.item_packing_apply_layout.view.*
import app.util2.MoneyFormatter

open class PackingApplyAdapter(mSelectCallback: (RecordList) -> Unit) :
    BaseAdapter<RecordList>(R.layout.item_packing_apply_layout) {
    var selectCallback: (RecordList) -> Unit = mSelectCallback

    fun createNumChangeListener(position: Int, record: RecordList): NumberAddSubView.OnButtonClickListener {
        // Both buttons run the same steps. They store the value in lessReplenishmentNum, report
        // the record so the owner can react, then call notifyDataSetChanged so all rows rebind
        // with fresh listeners.
        return object : NumberAddSubView.OnButtonClickListener {
            override fun onButtonAddClick(view: View, value: Int) {
                mData[position].lessReplenishmentNum = value
                selectCallback.invoke(record)
                notifyDataSetChanged()
            }

            override fun onButtonSubClick(view: View, value: Int) {
                mData[position].lessReplenishmentNum = value
                selectCallback.invoke(record)
                notifyDataSetChanged()
            }
        }
    }

    override fun fillData(holder: BaseViewHolder, position: Int, data: RecordList) {
        holder.itemView._packing_content.text = data.material_name
        holder.itemView._packing_logo.setImageURI(data.image_url)
        // The baht sign and two tabs are placed before the formatted tax_price.
        holder.itemView._packing_price.text = "฿\t\t"+MoneyFormatter.getMoneyText(data.tax_price)
        holder.itemView._num_control.value = data.lessReplenishmentNum
        // applicant_num becomes the counter's maxValue, and the current count is taken from
        // lessReplenishmentNum.
        holder.itemView._num_control.maxValue = data.applicant_num
        // Each bind sets a new listener built for this position.
        holder.itemView._num_control.setOnButtonClickListener(createNumChangeListener(position, data))
    }
}
