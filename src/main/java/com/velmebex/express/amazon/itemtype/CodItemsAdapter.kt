/*
 * Binds each CodItemType to an item_item_type row showing its name, weight/size, color and
 * quantity. Delete and edit taps on a row are passed to the two constructor callbacks, along with
 * that row's bound position and item.
 */
package com.velmebex.express.amazon.itemtype

import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.prefill.data.model.CodItemType
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.item_item_type.view.*

class CodItemsAdapter(val del: (Int, CodItemType) -> Unit,
                      val edit: (Int, CodItemType) -> Unit) : BaseAdapter<CodItemType>(R.layout.item_item_type) {
    override fun fillData(holder: BaseViewHolder, position: Int, data: CodItemType) {
        with(holder.itemView){
            item_type_detail_index.text = data.item_name
            iit_specifications_value.text = data.item_weight_size
            iit_color_value.text = data.item_color
            iit_num_value.text = data.item_quantity.toString()
            // Delete is hidden only when the list holds exactly one item, so the last entry cannot
            // be removed from its row. A null list does not equal 1, so delete stays visible.
            iit_del.visibility =
            if (mData?.size == 1){
                View.GONE
            }else{
                View.VISIBLE
            }
            iit_del.clickWithTrigger {
                del.invoke(position,data)
            }
            iit_edit.clickWithTrigger {
                edit.invoke(position,data)
            }
        }
    }

}
