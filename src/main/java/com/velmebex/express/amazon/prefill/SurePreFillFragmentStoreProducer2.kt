/*
 * Returns the ViewModelStore of whatever the producer returns at call time; that object must be a
 * ViewModelStoreOwner.
 */
package com.velmebex.express.amazon.prefill

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class SurePreFillFragmentStoreProducer2(private val ownerProducer: () -> Any) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }

}
