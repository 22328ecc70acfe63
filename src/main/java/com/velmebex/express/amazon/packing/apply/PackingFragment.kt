/*
 * Hosts two pages in vp_material, the apply-packing page and the material-reserve page, with
 * tab_material labels kept in step by a TabLayoutMediator. The title bar's back button finishes
 * the activity, and its right button opens PackingActivity, asking for PackingStatisticsFragment.
 */
package com.velmebex.express.amazon.packing.apply

import android.os.Bundle
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.PackingActivity
import com.velmebex.express.amazon.packing.apply.adapter.PackingApplyPagerAdapter
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_packing.*
import org.jetbrains.anko.internals.AnkoInternals

@AndroidEntryPoint
class PackingFragment : PackingFragmentBase() {
    private lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * This is lazy so getString runs only once the fragment is attached, and the index is the tab
     * position (0 is apply_packing, 1 is material_reserve).
     */
    private val tabTitles: Array<String> by lazy {
        arrayOf(
            getString(R.string.apply_packing),
            getString(R.string.material_reserve)
        )
    }

    private lateinit var pagerAdapter: PackingApplyPagerAdapter


    override fun getLayoutRes(): Int {
        return R.layout.fragment_packing
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initViewPager()
        initListeners()
    }

    private fun initListeners() {
        tb_title.run {
            back.clickWithTrigger {
                _mActivity.finish()
            }
        }

        tb_title.run {
            tvRight.clickWithTrigger {
                // The statistics screen is chosen by passing the fragment's canonical class name
                // as the extra fragment_class_name.
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    PackingActivity::class.java,
                    arrayOf("fragment_class_name" to PackingStatisticsFragment::class.java.canonicalName)
                )
            }
        }

        tab_material
            .addOnTabSelectedListener(TabSelectionListener())
    }

    private fun initViewPager() {
        pagerAdapter = PackingApplyPagerAdapter(this)
        vp_material.adapter = pagerAdapter

        // Passing false for autoRefresh means the tabs are not rebuilt when the pager adapter's
        // data changes.
        tabLayoutMediator =
            TabLayoutMediator(
                tab_material,
                vp_material,
                false
            ) { tab, position ->
                tab.text = tabTitles[position]
            }
        tabLayoutMediator.attach()
    }

    override fun onDestroy() {
        // This is paired with attach() in initViewPager.
        tabLayoutMediator.detach()
        super.onDestroy()
    }


}
