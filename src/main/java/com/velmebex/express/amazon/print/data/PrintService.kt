/*
 * Declares the Retrofit endpoints for printing. Each method builds a Call that, once executed,
 * yields the server's ResponseData wrapper around a route result, a receipt, parcel print info or
 * a material receipt.
 */
package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.material.data.model.MaterialReceiptBody
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.print.data.model.PrintRouteBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PrintService {
    /**
     * The id is substituted into the path, so printRoute("42", body) posts the JSON body to
     * print_route/42.
     */
    @POST("print_route/{id}")
    fun printRoute(@Path("id") id:String,@Body body: PrintRouteBody): Call<ResponseData<Any>>

    @GET("print_receipt/{batchNo}")
    fun printReceipt(@Path("batchNo") batchNo:String): Call<ResponseData<PrintReceipt>>

    @GET("parcel_print/{id}")
    fun parcelPrint(@Path("id") id:String):Call<ResponseData<PrintInfo>>

    @POST("shop/material/order/order_detail_print")
    fun printMaterialReceipt(@Body body: MaterialReceiptBody): Call<ResponseData<MaterialReceipt>>
}
