/*
 * Feeds a fragment pager two fixed pages: ApprovalPendingFragment at position 0 and
 * PackingApprovalListFragment at position 1. Both are created once, in init.
 */
package com.velmebex.express.amazon.packing.approval.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as w_2
import com.velmebex.express.amazon.packing.approval.ApprovalPendingFragment
import com.velmebex.express.amazon.packing.approval.PackingApprovalListFragment

class PackingApprovalPagerAdapter(fm: FragmentManager) : w_2(fm) {

    var fragmentList: ArrayList<Fragment> = ArrayList()

    init {
        fragmentList.addAll(getFragments())
    }

    /**
     * Each call creates new instances. getItem serves only the ones stored by init.
     */
    fun getFragments(): List<Fragment> =
        arrayListOf(
            ApprovalPendingFragment(),
            PackingApprovalListFragment()
        )

    override fun getCount(): Int = fragmentList.size

    override fun getItem(position: Int): Fragment = fragmentList[position]
}
