/*
 * Turns an owner producer into a store producer; the owner is fetched again on every call, never
 * cached.
 */
package com.velmebex.express.amazon.prefill

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FactoryOwnerStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
