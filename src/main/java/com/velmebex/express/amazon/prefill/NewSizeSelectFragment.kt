/*
 * Supplies the fixed list of package sizes for a size picker whose behaviour lives in
 * BigCSizeFragment; each entry carries three numbers, an icon and a label.
 */
package com.velmebex.express.amazon.prefill

import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean

class NewSizeSelectFragment : BigCSizeFragment() {

    /**
     * A new list is built on every call, and entries come back in the order written here. The
     * three folder and bag entries share the same 1, 1, 1 values, so only their icon and label
     * tell them apart.
     */
    override fun updateData(): List<NewSizeBean> {
        return listOf(
            NewSizeBean(1, 1, 1, R.drawable.icon_size_floder, "Folder"),
            NewSizeBean(1, 1, 1, R.drawable.icon_size_a4, "Plastic Bag A4"),
            NewSizeBean(1, 1, 1, R.drawable.icon_size_a3, "Plastic Bag A3"),
            NewSizeBean(14, 20, 6, R.drawable.icon_size_mini, "Mini"),
            NewSizeBean(20, 20, 10, R.drawable.icon_size_mini_plus, "Mini+"),
            NewSizeBean(20, 30, 10, R.drawable.icon_size_s, "S"),
            NewSizeBean(25, 40, 15, R.drawable.icon_size_s_s, "S+"),
            NewSizeBean(30, 45, 30, R.drawable.icon_size_m, "M"),
            NewSizeBean(40, 50, 30, R.drawable.icon_size_m_m, "M+"),
            NewSizeBean(50, 60, 40, R.drawable.icon_size_l, "L"),
            NewSizeBean(60, 70, 50, R.drawable.icon_size_xl, "XL"),
            NewSizeBean(65, 75, 60, R.drawable.icon_size_xxl, "XXL")
        )
    }

    /**
     * Adds nothing beyond the parent's teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
