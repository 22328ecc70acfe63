/*
 * Supplies a pager with three ApplyListFragment pages, built once at construction for states "0",
 * "1" and "2" in that order. getCount and getItem read from that fixed list, so a page's position
 * equals its state index.
 */
package app.apply.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as w_2
import com.velmebex.express.amazon.apply.ApplyListFragment

class ApplyPagerAdapter(
  fm: FragmentManager,
) : w_2(fm) {

  private val fragments = ArrayList<Fragment>()

  init {
    fragments.addAll(createFragments())
  }

  private fun createFragments(): List<Fragment> = arrayListOf(
    ApplyListFragment.newInstance("0"),
    ApplyListFragment.newInstance("1"),
    ApplyListFragment.newInstance("2"))

  override fun getCount(): Int {
    return fragments.size
  }

  override fun getItem(position: Int): Fragment {
    return fragments[position]
  }

}
