/*
 * Retrofit interface declaring two POST endpoints for addresses. Each returns an unstarted Call,
 * so nothing is sent until the caller executes or enqueues it, and every result comes wrapped in
 * ResponseData.
 */
package com.velmebex.express.amazon.address.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.address.data.model.AddressBody
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.address.data.model.HisAddressData
import com.velmebex.express.amazon.address.data.model.RecommendAddressData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AddressApi{

    /**
     * Sends a full AddressData as the body and gets back one RecommendAddressData.
     */
    @POST("address/recommend/addressRecommend")
    fun getRecommendAddressList(@Body addressData: AddressData): Call<ResponseData<RecommendAddressData>>

    /**
     * Looks up past addresses by the mobile_id in AddressBody and returns them as a list.
     */
    @POST("shop/order/history/address")
    fun getAddressList(@Body body: AddressBody): Call<ResponseData<List<HisAddressData>>>
}
