/*
 * Loads and updates shop data through ShopRepository and publishes each result to a holder that
 * the UI observes. Each call runs in viewModelScope, wraps the repository's return value in a
 * Resource and sets it on the matching holder. shopMessage feeds ShopMsgFragment, and update
 * receives the results of updateShopMsg.
 */
package com.velmebex.express.amazon.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.amazon.shop.data.model.ShopMessage
import com.velmebex.express.amazon.shop.data.model.UpDateBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.livedata.MutableResultHolder
import app.livedata.Resource

@HiltViewModel
class ShopViewModel @Inject constructor(private val repository: ShopRepository):ViewModel(){
    val shopMessage=MutableResultHolder<ShopMessage>()
    val update=MutableResultHolder<Any>()
    fun shopAddress() {
        viewModelScope.launch {
            shopMessage.setValue(Resource(repository.shopAddress()))
        }
    }
    fun updateShopMsg(body:UpDateBody) {
        viewModelScope.launch {
            update.setValue(Resource(repository.updateShopMsg(body)))
        }
    }
}
