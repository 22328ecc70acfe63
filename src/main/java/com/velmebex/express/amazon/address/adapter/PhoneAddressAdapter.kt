/*
 * Binds history addresses of type HisAddressData into item_phone_address rows and hands a tapped
 * entry back through callBack. The phone string is given once to the constructor and shown on
 * every row next to the name, so one adapter serves a single phone number.
 */
package com.velmebex.express.amazon.address.adapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.address.data.model.HisAddressData
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import extension.clickWithTrigger

class PhoneAddressAdapter(val phone: String,val callBack:(HisAddressData)->Unit)
    : BaseAdapter<HisAddressData>(R.layout.item_phone_address) {

    override fun fillData(holder: BaseViewHolder, position: Int, data: HisAddressData) {
        // Name and phone are joined by two tab characters, giving "name", two tabs, then the phone
        // value.
        holder.itemView.findViewById<TextView>(R.id.ipa_name).text="${data.name}\t\t${phone}"
        holder.itemView.findViewById<TextView>(R.id.ipa_detail_address).text=data.detail_address
        // Region fields appear from smallest to largest: district, city, province, then postal
        // code, each separated by one tab.
        holder.itemView.findViewById<TextView>(R.id.ipa_detail_region).text="${data.district_name}\t${data.city_name}\t${data.province_name}\t${data.postal_code}"
        // The whole row container reacts to the click, passing this position's data object to
        // callBack.
        holder.itemView.findViewById<ConstraintLayout>(R.id.view_ipa).clickWithTrigger {
            callBack.invoke(data)
        }
    }
}
