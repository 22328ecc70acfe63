/*
 * Hosts a two-page pager whose pages come from PackingApprovalPagerAdapter, with a radio group
 * choosing the page. onViewPrepared sets up the pager, opens page 0 and then wires the listeners.
 * Each radio change recolours every button and moves the pager to the page for the checked id. The
 * title's back control finishes the hosting activity.
 */
package com.velmebex.express.amazon.packing.approval

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.approval.adapter.PackingApprovalPagerAdapter
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_packing_approval_layout.*

@AndroidEntryPoint
class PackingApprovalFragment : PackingApprovalFragmentBase() {

    // Every child of group must be an AppCompatRadioButton or the cast throws; checked buttons get
    // the dark colour, the rest the grey one.
    private fun onRadioChecked(group: RadioGroup, i: Int) {
        for (j in 0 until group.childCount) {
            val checkedId = j
            if ((group.getChildAt(checkedId) as AppCompatRadioButton).isChecked) {
                (group.getChildAt(checkedId) as AppCompatRadioButton).setTextColor(Color.parseColor("#303133"))
            } else {
                (group.getChildAt(checkedId) as AppCompatRadioButton).setTextColor(Color.parseColor("#909399"))
            }
        }
        when (i) {
            // Ids other than these two leave the current page unchanged.
            R.id._order_info -> this._rd_vp.currentItem = 0
            R.id._order_way -> this._rd_vp.currentItem = 1

        }

    }

    fun initListeners() {
        this._rd_rg.setOnCheckedChangeListener { group, checkedId ->
            onRadioChecked(group, checkedId)
        }
        _title_packing_approval.back.clickWithTrigger {
            _mActivity.finish()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_packing_approval_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        this._rd_vp.setNoScroll(true)
        this._rd_vp.adapter = PackingApprovalPagerAdapter(childFragmentManager)
        this._rd_vp.currentItem = 0
        initListeners()
    }

}
