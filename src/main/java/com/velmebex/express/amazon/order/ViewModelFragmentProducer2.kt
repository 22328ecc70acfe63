/*
 * A function object that returns, on each call, the fragment it was given.
 */
package com.velmebex.express.amazon.order

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProducer2(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
