/*
 * Supplies a pager with two fragments built from the same route list, the order message page first
 * and the parcel route page second.
 */
package app.route.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as w_2
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import com.velmebex.express.amazon.search.OrderMsgFragment2
import com.velmebex.express.amazon.search.ParcelRouteFragment

/**
 * 路由页面View Pager Adapter
 */
class RoutePagerAdapter(route: ParcelRouteList, fm: FragmentManager) : w_2(fm) {

    /**
     * Filled once in init, so the count stays 2 unless the list is changed from outside; getItem
     * indexes it directly, so positions outside 0..1 throw.
     */
    var fragments = ArrayList<Fragment>()

    init {
        fragments.addAll(buildFragments(route))
    }

    fun buildFragments(route: ParcelRouteList): List<Fragment> {
        return arrayListOf(
            OrderMsgFragment2.newInstance(route),
            ParcelRouteFragment.newInstance(route)
        )
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
