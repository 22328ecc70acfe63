/*
 * Receives selection, reselection and unselection events from a TabLayout; each callback body is
 * empty, so no action follows.
 */
package com.velmebex.express.amazon.packing.apply

import com.google.android.material.tabs.TabLayout

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
}
