/*
 * Passes address-list and recommended-address requests straight to the injected AddressDataSource
 * without changing them. Both calls suspend, so they must run inside a coroutine.
 */
package com.velmebex.express.amazon.address

import com.velmebex.express.amazon.address.data.AddressDataSource
import com.velmebex.express.amazon.address.data.model.AddressBody
import com.velmebex.express.amazon.address.data.model.AddressData
import javax.inject.Inject

class AddressRepository @Inject constructor(private val dataSource: AddressDataSource) {

    suspend fun getAddress(body: AddressBody) = dataSource.getAddress(body)

    suspend fun getRecommendAddress(addressData: AddressData) =
        dataSource.getRecommendAddress(addressData)
}
