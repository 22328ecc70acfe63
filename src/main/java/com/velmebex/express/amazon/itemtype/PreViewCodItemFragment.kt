/*
 * Shows a read-only list of COD items using ItemTypeAdapter. order_item_info_list is read only
 * once, in onViewPrepared, so it must be set before the view is created; null is shown as an empty
 * list.
 */
package com.velmebex.express.amazon.itemtype

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.CodItemType
import com.velmebex.widget.titlebar.TitleBar
import extension.clickWithTrigger

class PreViewCodItemFragment : BaseFragment() {

    /**
     * Assigned in onViewPrepared, so any access before then throws.
     */
    lateinit var mAdapter: ItemTypeAdapter
    var order_item_info_list : ArrayList<CodItemType> ? = null

    override fun getLayoutRes(): Int = R.layout.fragment_preview_item_type_list

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        mAdapter = ItemTypeAdapter()
        requireView().findViewById<RecyclerView>(R.id.iit_recycler).apply {
            adapter = mAdapter
        }
        mAdapter.updateData(order_item_info_list ?: arrayListOf())

        requireView().findViewById<TitleBar>(R.id.item_type_list_titleBar).back.clickWithTrigger {
            pop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * System back reuses the title bar's back click, which pops this fragment; returning true
     * marks the event as handled.
     */
    override fun onBackPressedSupport(): Boolean {
        requireView().findViewById<TitleBar>(R.id.item_type_list_titleBar).back.performClick()
        return true
    }
}
