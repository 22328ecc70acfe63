/*
 * Fills the rows of the apply confirmation dialog, one per chosen MaterialsBody.
 */
package com.velmebex.express.amazon.packing.apply

import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.common.BaseViewHolder
import com.velmebex.express.amazon.packing.data.model.MaterialsBody
import kotlinx.android.synthetic.main.item_receive_packing_layout.view.*

class ReceiveMaterialAdapter: BaseAdapter<MaterialsBody>(
    R.layout.item_receive_packing_layout
) {
    override fun fillData(
        holder: BaseViewHolder,
        position: Int,
        data: MaterialsBody
    ) {
        holder.itemView.run {
            // Only material_name is shown, not the cn, en or th variants.
            _rp_content.text = data.material_name
            _rp_num.text = data.applicant_num.toString()
        }
    }
}
