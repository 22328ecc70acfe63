/*
 * Shows address search results in a RecyclerView, with two lines per row: first district, city and
 * province, then postal code. Each match of the search key is wrapped in a red font tag and
 * rendered through Html.fromHtml. updateAdapter swaps in a whole new list and key together, then
 * redraws. Tapping a row hands its AddressTableItem to the listener set with
 * setOnItemClickListener.
 */
package com.velmebex.express.address_lib

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class QueryAddressListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val addressItems = ArrayList<AddressTableItem>()
    private var mSearchKey: String? = null
    override fun getItemCount(): Int {
        return addressItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            android.R.layout.simple_list_item_2,
            parent, false
        )
        return AddressViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var item = addressItems[position].district_name + " " +addressItems[position].city_name + " " +addressItems[position].province_name
        if(!TextUtils.isEmpty(mSearchKey)){
            // The match is case-sensitive and covers every occurrence, so key "Park" marks both
            // words in "Park Park City" but not "park".
            item = item.replace(mSearchKey!!,"<font color='red'>"+mSearchKey+"</font>",false)
        }
        (holder as? AddressViewHolder)?.line1TextView?.text = Html.fromHtml(item)

        var postalCode = addressItems[position].postal_code

        if(!TextUtils.isEmpty(mSearchKey)){
            // The key is trimmed only for matching, so " 101" still finds "10110", but the
            // untrimmed key is what gets inserted.
            postalCode = postalCode.replace(mSearchKey!!.trim(),"<font color='red'>"+mSearchKey+"</font>",false)
        }

        (holder as? AddressViewHolder)?.line2TextView?.text = Html.fromHtml(postalCode)
    }

    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var line1TextView: TextView = itemView.findViewById(android.R.id.text1)
        var line2TextView: TextView = itemView.findViewById(android.R.id.text2)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is negative while the row is being removed or not yet laid out,
                // so those clicks are ignored.
                if (position >= 0) {
                    addressItemClickListener?.onItemClick(addressItems[position])
                }
            }
        }


    }

    interface AddressItemClickListener {
        fun onItemClick(item: AddressTableItem)
    }

    private var addressItemClickListener: AddressItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: AddressItemClickListener) {
        addressItemClickListener = onItemClickListener
    }

    /**
     * The key is stored before notifyDataSetChanged, so every row bound afterwards highlights with
     * the new key.
     */
    @Synchronized
    fun updateAdapter(addressList: List<AddressTableItem>,searchKey: String) {
        mSearchKey = searchKey
        addressItems.clear()
        addressItems.addAll(addressList)
        notifyDataSetChanged()
    }
}
