/*
 * Declares the Retrofit endpoints for listing, viewing and cancelling apply records. Each returns
 * an unexecuted Call wrapping ResponseData, so the caller chooses whether to execute or enqueue
 * it.
 */
package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.apply.data.model.ApplyDetail
import com.velmebex.express.amazon.apply.data.model.ApplyItems
import com.velmebex.express.amazon.apply.data.model.CancelBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApplyApi {

    /**
     * applyState is sent as the query parameter of the same name, as given.
     */
    @GET("cp_shop_update_apply_list")
    fun applyList(@Query("applyState") applyState: String): Call<ResponseData<List<ApplyItems>>>

    @GET("cp_shop_update_apply_detail/{applyId}")
    fun applyDetail(@Path("applyId") applyId: String, ): Call<ResponseData<ApplyDetail>>

    @POST("shop/profile/apply/cancel")
    fun cancel(@Body body: CancelBody): Call<ResponseData<Any>>

}
