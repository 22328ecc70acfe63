/*
 * Declares the Retrofit endpoints for packaging materials. They cover listing materials and stock,
 * submitting, resending, receiving, revoking and confirming applications, approving or refusing
 * them, exporting approval records by email, and fetching statistics. Each method only builds a
 * Call wrapping the server's ResponseData envelope, and nothing is sent until that Call is
 * executed or enqueued. The ResumeCallback classes in this package are Retrofit callbacks shaped
 * for these Call<ResponseData<T>> results, turning each outcome into a coroutine resumption.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.packing.data.model.ApplyDetail
import com.velmebex.express.amazon.packing.data.model.ApprovalRegion
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.express.amazon.packing.data.model.Materials
import com.velmebex.express.amazon.packing.data.model.PackingApplyEd
import com.velmebex.express.amazon.packing.data.model.PackingApplyEdBody
import com.velmebex.express.amazon.packing.data.model.PackingApplySendAgainBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalExportBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalList
import com.velmebex.express.amazon.packing.data.model.PackingList
import com.velmebex.express.amazon.packing.data.model.PackingReceiveAgainBody
import com.velmebex.express.amazon.packing.data.model.PackingStatistics
import com.velmebex.express.amazon.packing.data.model.PackingStatisticsBody
import com.velmebex.express.amazon.packing.data.model.PackingStockNumListBody
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, and the relative paths resolve against the base
 * URL of the Retrofit instance that creates it. Query defaults are strings sent as given, so
 * packagingList() with no arguments requests packaging_materials/list?pageNum=1&pageSize=100.
 */
interface PackingApi {

    /**
     * 材料列表
     */
    @GET("packaging_materials/list")
    fun packagingList(
        @Query("pageNum") pageNum: String = "1",
        @Query("pageSize") pageSize: String = "100"
    ): Call<ResponseData<PackingList>>

    /**
     * 材料上报
     */
    @POST("packaging_materials_application/apply")
    fun apply(
        @Body materials: Materials
    ): Call<ResponseData<Any?>>

    /**
     * 再次发送
     */
    @POST("packaging_materials_application/apply_send_again")
    fun applySendAgain(
        @Body msg: PackingApplySendAgainBody
    ): Call<ResponseData<Any?>>

    /**
     * 再次收货
     */
    @POST("packaging_materials_application/receive_again")
    fun receiveAgain(
        @Body msg: PackingReceiveAgainBody
    ): Call<ResponseData<Any?>>

    /**
     * 提示
     */
    @GET("packaging_materials_application/remind")
    fun remind(): Call<ResponseData<Boolean>>

    /**
     * 当前登录人片区列表
     */
    @GET("packaging_materials_application/regions")
    fun regions(): Call<ResponseData<List<ApprovalRegion>>>

    /**
     * 批量申领列表
     */
    @POST("packaging_materials_application/list")
    fun applyPackagingList(
        @Body msg: PackingApplyEdBody
    ): Call<ResponseData<PackingApplyEd>>

    /**
     * The id is substituted into the path, so applyDetail(42) requests
     * packaging_materials_application/detail/42 with no request body.
     */
    @GET("packaging_materials_application/detail/{id}")
    fun applyDetail(@Path("id") id: Int): Call<ResponseData<ApplyDetail>>

    /**
     * Revoking and confirming receipt post the same RevokeApplyBody type, so only the endpoint
     * path tells the server which action to take.
     */
    @POST("packaging_materials_application/revoke")
    fun revokeApply(
        @Body msg: RevokeApplyBody
    ): Call<ResponseData<Any?>>

    /**
     * 申购物料确认收货
     */
    @POST("packaging_materials_application/confirm")
    fun confirmReceive(
        @Body msg: RevokeApplyBody
    ): Call<ResponseData<Any?>>

    /*
    * **
    * * 审批
    * */

    @POST("packaging_materials_application/approve/list")
    fun approvalList(
        @Body listBody: PackingApprovalBody
    ): Call<ResponseData<PackingApprovalList>>

    /**
     * Approving posts the same PackingApprovalConfirmBody as refusing, so the path alone selects
     * the decision.
     */
    @POST("packaging_materials_application/approve")
    fun approvalPass(
        @Body body: PackingApprovalConfirmBody
    ): Call<ResponseData<Any?>>

    /**
     * Like approvalPass, its reply carries no typed data, hence ResponseData<Any?>.
     */
    @POST("packaging_materials_application/refused")
    fun approvalRefused(
        @Body body: PackingApprovalConfirmBody
    ): Call<ResponseData<Any?>>

    /**
     * 导出审批记录
     */
    @POST("packaging_materials_application/export/by_email")
    fun byEmail(
        @Body body: PackingApprovalExportBody
    ): Call<ResponseData<Any>>

    /**
     * 统计
     */
    @POST("packaging_materials_application/statistics")
    fun statistics(
        @Body body: PackingStatisticsBody
    ): Call<ResponseData<List<PackingStatistics>>>

    /**
     * 材料库列表
     */
    @POST("packaging_materials/stock_num_list")
    fun stockNumList(
        @Body body: PackingStockNumListBody
    ): Call<ResponseData<List<ItemsPacking>>>
}
