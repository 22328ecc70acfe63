/*
 * Declares the Retrofit endpoints for reading and updating the shop address; each returns a Call
 * that the caller must execute or enqueue.
 */
package com.velmebex.express.amazon.shop.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.shop.data.model.ShopMessage
import com.velmebex.express.amazon.shop.data.model.UpDateBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ShopApi {

    @POST("update_cp_shop_address")
    fun updateShopMsg(@Body body: UpDateBody): Call<ResponseData<Any>>

    @GET("cp_shop_address")
    fun shopAddress(): Call<ResponseData<ShopMessage>>

}
