/*
 * Presents a fixed list of package sizes and returns the one the user taps to the caller as a
 * fragment result, then pops itself. The class is open and updateData is open, so a subclass can
 * supply a different list while reusing the same click and result handling. onViewPrepared builds
 * the adapter, fills it once from updateData and wires the click and back handlers. The back
 * button pops without setting any result, so the caller only receives a result for an explicit
 * pick.
 */
package com.velmebex.express.amazon.prefill

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.item.NewSizeAdapter
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean
import com.velmebex.widget.titlebar.TitleBar
import extension.clickWithTrigger

open class BigCSizeFragment : BaseFragment() {
    lateinit var mAdapter: NewSizeAdapter

    override fun getLayoutRes(): Int = R.layout.fragment_big_c_size_layout

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(
        view: View?,
        bundle: Bundle?,
    ) {
        mAdapter = NewSizeAdapter()
        requireView().findViewById<RecyclerView>(R.id._recycler_big_c).adapter = mAdapter
        // updateData() is called on each view preparation, and a subclass override replaces the
        // whole list shown.
        mAdapter.updateData(updateData())
        mAdapter.setOnItemClickListener(
            object : BaseAdapter.OnItemClickListener<NewSizeBean> {
                override fun onItemClick(
                    item: NewSizeBean,
                    position: Int,
                ) {
                    val bundle = Bundle()
                    // The chosen bean goes under KEY_BIG_C_SIZE, and the result is set before
                    // pop() so it is in place when this fragment is removed.
                    bundle.putSerializable(KEY_BIG_C_SIZE, item)
                    setFragmentResult(Activity.RESULT_OK, bundle)
                    pop()
                }
            },
        )
        requireView().findViewById<TitleBar>(R.id._title_size).back.clickWithTrigger {
            pop()
        }
    }

    /**
     * Rows appear in this order, each with three numbers, an icon and a label. For example, "S"
     * passes 20, 30, 10, while the folder and both plastic-bag rows pass 1, 1, 1.
     */
    open fun updateData(): List<NewSizeBean> =
        listOf(
            NewSizeBean(1, 1, 1, R.drawable.icon_size_floder, "Folder"),
            NewSizeBean(14, 20, 6, R.drawable.icon_size_mini, "Mini"),
            NewSizeBean(1, 1, 1, R.drawable.icon_size_a3, "Plastic Bag A3"),
            NewSizeBean(1, 1, 1, R.drawable.icon_size_a4, "Plastic Bag A4"),
            NewSizeBean(20, 30, 10, R.drawable.icon_size_s, "S"),
            NewSizeBean(25, 40, 15, R.drawable.icon_size_s_s, "S+"),
            NewSizeBean(27, 43, 20, R.drawable.icon_size_m, "M"),
            NewSizeBean(40, 50, 30, R.drawable.icon_size_m_m, "M+"),
            NewSizeBean(50, 60, 40, R.drawable.icon_size_l, "L"),
            NewSizeBean(60, 70, 50, R.drawable.icon_size_xl, "XL"),
            NewSizeBean(65, 75, 60, R.drawable.icon_size_xxl, "XXL"),
        )

    companion object {
        const val REQUEST_CODE = 257
        const val KEY_BIG_C_SIZE = "big_c_size"
    }
}
