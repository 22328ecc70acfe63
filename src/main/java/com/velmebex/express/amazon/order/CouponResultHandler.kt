/*
 * Writes a coupon result into the coupon field, then calls the fragment's freight-pay request, in
 * that order.
 */
package com.velmebex.express.amazon.order

import android.widget.TextView
import com.velmebex.express.amazon.R

class CouponResultHandler(private val fragment: PreViewFragment) : (String) -> Unit {
    override operator fun invoke(result: String) {
        fragment.requireView().findViewById<TextView>(R.id._coupon_num).text = result
        fragment.requestFreightPay()
    }
}
