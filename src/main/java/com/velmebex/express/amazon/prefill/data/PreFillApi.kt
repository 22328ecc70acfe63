/*
 * Declares the Retrofit HTTP endpoints for the pre-fill ordering flow: fee estimation, order
 * confirmation and generation, batch listing, batch descriptions, and finishing or cancelling
 * orders. Each method only builds a Call, so nothing is sent until the caller executes or enqueues
 * it. Every reply is deserialized into ResponseData wrapping the listed model type. Paths are
 * relative and resolve against the base URL of the Retrofit instance that creates this interface.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.prefill.data.model.BuyerDesc
import com.velmebex.express.amazon.prefill.data.model.BuyerFinishBody
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrderBody
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.prefill.data.model.OrderBatchList
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PreFillApi {

    /**
     * 下单获取网点预估费用
     */
    @POST("order/rate")
    fun estimatedCost(@Body body: OrderInfoList?): Call<ResponseData<ConfirmOrder>>

    /**
     * 订货人标记下单成功
     */
    @POST("shop/order/confirm_finish")
    fun confirmFinish(@Body body: BuyerFinishBody): Call<ResponseData<Any>>

    /**
     * 残单，拆单列表
     */
    @GET("shop/order/desc")
    fun buyerDesc(@Query("orderBatchId") orderBatchId: String): Call<ResponseData<List<BuyerDesc>>>

    /**
     * 确认订单生成
     */
    @POST("shop/order/confirm_order")
    fun confirmOrder(@Body body: ConfirmOrderBody): Call<ResponseData<ConfirmOrder>>

    /**
     * 获取订单描述--通过订货单查找批次和订单列表
     */
    @GET("order/{orderBatchId}/get_desc")
    fun getDesc(@Path("orderBatchId") orderBatchId: String): Call<ResponseData<OrderBatchDetail>>
    /**
     * FA创建订单批次列表
     */
    @GET("order/order_batch_list")
    fun orderBatchList(@Query("srcPhone") srcPhone: String? = null, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: String = "10"): Call<ResponseData<OrderBatchList>>

    /**
     * 确认订货
     */
    @POST("order/{id}/finish")
    fun orderFinish(@Path("id") id: String): Call<ResponseData<Any>>

    /**
     * 取消订单
     */
    @POST("order/{id}/cancel_order")
    fun cancelOrder(@Path("id") id: String): Call<ResponseData<Any>>
}
