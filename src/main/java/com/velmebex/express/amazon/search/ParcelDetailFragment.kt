/*
 * Shows parcel details as a two-page pager switched by a radio group. onViewPrepared reads a
 * ParcelRouteList from the arguments under ARG_PARCEL_ROUTE_LIST. It builds the pager adapter from
 * that list and starts on page 0. Checking a radio button recolours the buttons and moves the
 * pager to the matching page, and the title bar finishes the host activity.
 */
package com.velmebex.express.amazon.search

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_parcel_detail_layout.*
import app.route.ui.RoutePagerAdapter

/**
 * 包裹详情
 */
class ParcelDetailFragment : BaseFragment() {

  var parcelRouteList: ParcelRouteList? = null

  override fun getLayoutRes() = R.layout.fragment_parcel_detail_layout

  override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
    arguments?.let {
      // The safe cast gives null when the argument is missing or of another type.
      parcelRouteList = it.getSerializable(ARG_PARCEL_ROUTE_LIST) as? ParcelRouteList
    }
    _rd_vp.setNoScroll(true)
    // The list must already be set by this point, because the !! throws NullPointerException when
    // it is null.
    _rd_vp.adapter = RoutePagerAdapter(parcelRouteList!!, childFragmentManager)
    _rd_vp.setCurrentItem(0)
    initListeners()
  }

  fun initListeners() {
    _rd_title_bar.clickWithTrigger {
      _mActivity.finish()
    }
    // Every child of the group must be an AppCompatRadioButton, or the cast throws. The checked
    // button is coloured dark and every other button grey.
    _rd_rg.setOnCheckedChangeListener { group, checkedId ->
      for (i in 0 until group.childCount) {
        val radioButton = group.getChildAt(i) as AppCompatRadioButton
        if (radioButton.isChecked) {
          (group.getChildAt(i) as AppCompatRadioButton).setTextColor(Color.parseColor("#303133"))
        } else {
          (group.getChildAt(i) as AppCompatRadioButton).setTextColor(Color.parseColor("#909399"))
        }
      }
      // The two ids select pages 0 and 1; any other checked id leaves the current page unchanged.
      when (checkedId) {
        R.id._parcel_info -> {
          _rd_vp.currentItem = 0
        }
        R.id._logistics_info -> {
          _rd_vp.currentItem = 1
        }
      }
    }
  }

  companion object {
    /**
     * This is the argument key that onViewPrepared reads the route list from.
     */
    const val ARG_PARCEL_ROUTE_LIST = "ParcelRouteList"
  }

}
