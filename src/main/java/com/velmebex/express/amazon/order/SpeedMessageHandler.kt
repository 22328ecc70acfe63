/*
 * Stores the callback message on the fragment as speedDisabledMsg and ignores the code.
 */
package com.velmebex.express.amazon.order

internal class SpeedMessageHandler (private val fragment: PreViewFragment): (Int, String) -> Unit {
  override fun invoke(code: Int, message: String) {
    fragment.speedDisabledMsg = message
  }
}
