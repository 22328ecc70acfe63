/*
 * Marks speed as allowed, and also requests a prompt when mTypeData's id is 11 and the speed box
 * is unchecked.
 */
package com.velmebex.express.amazon.order

import kotlinx.android.synthetic.main.fragment_fill.*

internal class SpeedEnabledHandler (private val fragment: PreViewFragment): (Int, String, Any?) -> Unit {
  override fun invoke(p1: Int, p2: String, p3: Any?) {
    fragment.isSpeedAllowed = true
    if (fragment.mTypeData?.id == 11L &&
      !fragment.v_fragment_fill_speed.isChecked()) {
      fragment.requestPrompt()
    }
  }
}
