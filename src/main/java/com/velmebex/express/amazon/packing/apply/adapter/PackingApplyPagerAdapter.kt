/*
 * Feeds a ViewPager2 two fixed fragment pages, a status list whose title is hidden through the
 * key_gone_title argument and a reserve page, and identifies each page by its fragment's hashCode
 * so that containsItem and getItemId agree; clear drops both pages and their ids together.
 */
package com.velmebex.express.amazon.packing.apply.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.tabs.BaseFragment
import com.velmebex.express.amazon.packing.apply.PackingApplyStatusFragment
import com.velmebex.express.amazon.packing.apply.PackingReserveFragment

/**
 * @Describe 申领记录
 */
class PackingApplyPagerAdapter(owner: Fragment) : FragmentStateAdapter(owner) {

    val itemIds: MutableList<Int> = ArrayList()
    val fragments: MutableList<BaseFragment> =
        mutableListOf(PackingApplyStatusFragment().apply {
            arguments = Bundle().apply {
                putBoolean("key_gone_title", true)
            }
        }, PackingReserveFragment())

    init {
        fragments.forEach { itemIds.add(it.hashCode()) }
    }

    /**
     * 清空
     */
    fun clear() {
        // The count is read before the lists are emptied, because itemCount reads fragments.size
        // and would report zero afterwards.
        val count = itemCount
        fragments.clear()
        itemIds.clear()
        notifyItemRangeRemoved(0, count)
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId.toInt())
    }

    override fun getItemId(position: Int): Long {
        return fragments[position].hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount() = fragments.size
}
