/*
 * Runs address-list and recommended-address requests on viewModelScope. Each result is wrapped in
 * Resource and published to its own MutableResultHolder, which screens observe. Every call
 * launches a separate coroutine, so when calls overlap, the holder keeps whichever result finishes
 * last. The coroutines are cancelled when the ViewModel is cleared.
 */
package com.velmebex.express.amazon.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.address.data.model.AddressBody
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.address.data.model.HisAddressData
import com.velmebex.express.amazon.address.data.model.RecommendAddressData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource
import retrofit2.http.Body

@HiltViewModel
class AddressViewModel @Inject constructor(private val repository: AddressRepository) :
    ViewModel() {

    private val sourceData = MutableResultHolder<List<HisAddressData>>()
    val sourceResult: MutableResultHolder<List<HisAddressData>>
        get() = sourceData

    private val recommendData = MutableResultHolder<RecommendAddressData>()
    val recommendSourceResult: MutableResultHolder<RecommendAddressData>
        get() = recommendData

    fun getAddressList(body: AddressBody) {
        viewModelScope.launch {
            // The value is set only after the suspend call returns, so observers see nothing new
            // until the request completes.
            sourceData.value = Resource(repository.getAddress(body))
        }
    }

    fun getRecommendAddress(@Body addressData: AddressData) {
        viewModelScope.launch {
            recommendData.value = Resource(repository.getRecommendAddress(addressData))
        }
    }
}
