package com.velmebex.express.amazon.prefill

import androidx.fragment.app.Fragment

// Owner producer for viewModels(): the fragment itself
class FragmentSelfProducer(private val fragment: Fragment) :
    () -> Fragment {
    /**
     * Returns the same fragment every call, scoping ViewModels to it.
     */
    override fun invoke(): Fragment = fragment
}
