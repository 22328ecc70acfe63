/*
 * Pages two fragments built from one OrderInfoList, with the message page at position 0 and the
 * route page at 1. They are created once in init, so getItem hands back the same instances.
 */
package com.velmebex.express.amazon.history.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velmebex.express.amazon.history.OrderMsgFragment
import com.velmebex.express.amazon.history.OrderWayFragment
import com.velmebex.express.amazon.history.data.model.OrderInfoList

class OrderPagerAdapter(orderInfoList : OrderInfoList, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var fragmentList: ArrayList<Fragment> = ArrayList()

    /**
     * Must stay below fragmentList's declaration, because initializers run in source order.
     */
    init {
        fragmentList.addAll(createFragments(orderInfoList))
    }

    /**
     * List order fixes the page positions.
     */
    fun createFragments(orderInfoList : OrderInfoList): List<Fragment> {
        return arrayListOf(
                OrderMsgFragment.newInstance(orderInfoList),
                OrderWayFragment.newInstance(orderInfoList)
        )
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Positions past 1 throw an index error.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }



}
