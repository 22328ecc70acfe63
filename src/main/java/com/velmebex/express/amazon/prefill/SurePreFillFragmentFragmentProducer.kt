/*
 * Wraps one fragment as a no-argument function that returns the same instance on each call.
 */
package com.velmebex.express.amazon.prefill

import androidx.fragment.app.Fragment

class SurePreFillFragmentFragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }

}
