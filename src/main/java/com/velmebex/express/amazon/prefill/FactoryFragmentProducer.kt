/*
 * Returns the same wrapped fragment on every call, as a producer function.
 */
package com.velmebex.express.amazon.prefill

import androidx.fragment.app.Fragment

class FactoryFragmentProducer(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment = fragment
}
