/*
 * Hosts a radio-button tab bar that drives a three-page pager. Swiping is turned off, so the only
 * way to change pages is to check a radio button. onTabChecked then recolours the buttons and
 * moves the pager.
 */
package com.velmebex.express.amazon.apply

import app.apply.adapter.ApplyPagerAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.velmebex.express.amazon.R
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_apply_layout.*

@AndroidEntryPoint
class ApplyFragment : HiltApplyFragment() {
   private fun onTabChecked(group: RadioGroup, checkedId: Int) {
      // Every child is cast to RadioButton, so any other child type in the group would throw here.
      for (i in 0 until group.childCount) {
         (group.getChildAt(i) as RadioButton).apply {
            if (isChecked) {
               setTextColor(Color.parseColor("#303133"))
            } else {
               setTextColor(Color.parseColor("#909399"))
            }
         }
      }
      // Checking the first, second or third button shows page 0, 1 or 2; other ids leave the page
      // unchanged.
      when (checkedId) {
         R.id._rb_ing -> _vp_apply.currentItem = 0
         R.id._rb_success -> _vp_apply.currentItem = 1
         R.id._rb_fail -> _vp_apply.currentItem = 2
      }
   }

   fun initListener() {
      _title_apply.clickWithTrigger {
         _mActivity.finish()
      }
      _apply_rg.setOnCheckedChangeListener { group, checkedId ->
         onTabChecked(group, checkedId)
      }
   }

   override fun getLayoutRes(): Int = R.layout.fragment_apply_layout

   override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
      initListener()
      // With swiping disabled, the visible page and the checked button can only change together.
      _vp_apply.setNoScroll(true)
      _vp_apply.adapter = ApplyPagerAdapter(childFragmentManager)
      // A limit of 3 keeps every page alive when switching between them.
      _vp_apply.offscreenPageLimit = 3
      _vp_apply.currentItem = 0
   }
}
