/*
 * Declares three Retrofit calls: a POST that sends a CustomApproveBody, a GET for reject info and
 * a GET to upload_photos. Each returns an unexecuted Call whose body is wrapped in ResponseData.
 */
package com.velmebex.express.amazon.identify

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.order.data.model.CustomApproveBody
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.identity.data.RejectBody
import com.velmebex.identity.data.UploadBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApproveApi {

    @POST("/api/cp_shop/v1/approve")
    fun approve(@Body approveBody: CustomApproveBody): Call<ResponseData<CustomerInfo>>

    @GET("/api/user/v1/approve/find_reject_info")
    fun findReject(): Call<ResponseData<RejectBody>>

    /**
     * Retrofit leaves a null fileName out of the query string.
     */
    @GET("/api/cp_shop/v1/approve/upload_photos")
    fun upLoadPhoto(@Query("fileName") fileName: String?): Call<ResponseData<UploadBody>>
}
