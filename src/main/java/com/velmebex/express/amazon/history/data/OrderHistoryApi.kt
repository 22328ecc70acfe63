/*
 * Retrofit declarations for the order-history endpoints: a paged batch search, batch cancel,
 * detail and route lookups by id, and an export request. Each method returns an unexecuted Call
 * wrapping ResponseData, so callers must execute or enqueue it. Relative paths resolve against the
 * Retrofit base URL.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.history.data.model.CancelBatchBody
import com.velmebex.express.amazon.history.data.model.ExportOrderListBody
import com.velmebex.express.amazon.history.data.model.HistoryOrderList
import com.velmebex.express.amazon.history.data.model.HistoryOrderListBody
import com.velmebex.express.amazon.history.data.model.OrderInfoDesc
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.history.data.model.OrderRouteList
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OrderHistoryApi {

    /**
     * Posts the search filter and gets back one HistoryOrderList page.
     */
    @POST("shop/order/search/order_batch_search_list")
    fun orderBatchSearchList(@Body body: HistoryOrderListBody): Call<ResponseData<HistoryOrderList>>


    /**
     * The result payload is typed Any, so it carries no parsed fields.
     */
    @POST("shop/order/cancel_batch")
    fun cancelBatch(@Body body: CancelBatchBody): Call<ResponseData<Any>>


    /**
     * Retrofit URL-encodes id and substitutes it for {id} in the path.
     */
    @GET("search/{id}/order_info_desc")
    fun orderInfoDesc(@Path(value = "id") id: String): Call<ResponseData<OrderInfoDesc>>

    @GET("search/{id}/order_info_list")
    fun orderInfoList(@Path(value = "id") id: String): Call<ResponseData<List<OrderInfoList>>>

    @POST("search/export_order_list")
    fun exportOrderList(@Body body: ExportOrderListBody): Call<ResponseData<Any>>

    @GET("search/{pno}/parcel_route_list")
    fun parcelRouteList(@Path(value = "pno") pno: String): Call<ResponseData<ParcelRouteList>>

    /**
     * Returns a list, unlike parcelRouteList, which returns a single ParcelRouteList.
     */
    @GET("search/{orderId}/order_route_list")
    fun orderRouteList(@Path(value = "orderId") orderId: String): Call<ResponseData<List<OrderRouteList>>>
}
