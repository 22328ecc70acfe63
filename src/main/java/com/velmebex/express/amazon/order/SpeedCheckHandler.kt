/*
 * Turns speed off: re-enables and unchecks the speed box, marks speed as not allowed, and keeps
 * the message as the reason.
 */
package com.velmebex.express.amazon.order

import kotlinx.android.synthetic.main.fragment_fill.*

internal class SpeedCheckHandler (private val fragment: PreViewFragment): (Int, String) -> Unit {
  override fun invoke(code: Int, message: String) {
    fragment.v_fragment_fill_speed.mCheckBox.isEnabled = true
    fragment.v_fragment_fill_speed.setCheck(false)
    fragment.isSpeedAllowed = false
    fragment.speedDisabledMsg = message
  }
}
