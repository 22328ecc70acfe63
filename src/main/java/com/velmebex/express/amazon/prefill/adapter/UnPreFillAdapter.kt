/*
 * Binds each OrderInfoList to a recipient row showing name, phone, region and street address. The
 * pre-fill button hands the bound order to the PreFillListener passed in by the owner, which
 * decides what pre-filling does.
 */
package com.velmebex.express.amazon.prefill.adapter

import android.annotation.SuppressLint
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.item_pre_fill_layout.view.*

class UnPreFillAdapter(private val listener: PreFillListener) : BaseAdapter<OrderInfoList>(R.layout.item_pre_fill_layout) {

    // Implemented by the adapter's owner and called with the order of the row whose button was
    // tapped.
    interface PreFillListener {
        fun preFill(orderInfo: OrderInfoList)
    }

    @SuppressLint("SetTextI18n")
    override fun fillData(holder: BaseViewHolder, position: Int, data: OrderInfoList) {
        with(holder.itemView){
            _name.text = data.dst_name
            _phone.text = data.dst_phone
            // Region parts are tab-separated on one line: province, city, district, then postal
            // code.
            _region.text = data.dst_province_name +
                            "\t" + data.dst_city_name +
                            "\t" + data.dst_district_name +
                            "\t" + data.dst_postal_code
            _address.text = data.dst_detail_address
            btn_pre_fill.clickWithTrigger {
                listener.preFill(data)
            }
        }
    }

}
