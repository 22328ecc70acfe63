/*
 * Declares the Retrofit endpoints under shop/material/order for a material-ordering flow. It
 * covers listing materials, looking up sender accounts by mobile number, submitting an order that
 * returns QrInfo, and fetching QR payment info. It also gets OssFileData for a file name and then
 * posts a PicSubmitBody, lists and details orders, cancels an order, reports a scan, and queries
 * the flp result. Every method returns a Retrofit Call wrapping ResponseData, so the caller picks
 * execute or enqueue; MaterialResponseCallback can adapt an enqueued call to a coroutine.
 * uploadPic is the only GET and sends fileName as a query parameter; listMaterial posts no body.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.image.OssFileData
import com.velmebex.core.net.ResponseData
import com.velmebex.express.amazon.material.data.model.AccountBody
import com.velmebex.express.amazon.material.data.model.AccountMsg
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialListData
import com.velmebex.express.amazon.material.data.model.MaterialOrder
import com.velmebex.express.amazon.material.data.model.MaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialOrderDetail
import com.velmebex.express.amazon.material.data.model.PaymentResult
import com.velmebex.express.amazon.material.data.model.PicSubmitBody
import com.velmebex.express.amazon.material.data.model.PreMaterialInfoBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import com.velmebex.express.amazon.material.data.model.ScanResultBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths are relative, so they resolve against the Retrofit base URL. ResponseData<Any> is used
 * where no payload type is declared. orderDetail reuses QrInfoBody, and cancelOrder and
 * getFlpResult share FormalMaterialOrderBody, so changing either body type affects more than one
 * endpoint.
 */
interface MaterialApi {


    /**
     * 物料列表
     */
    @POST("shop/material/order/list_material")
    fun listMaterial(): Call<ResponseData<MaterialListData>>

    /**
     * 寄件人信息
     */
    @POST("shop/material/order/client_info")
    fun orderAccount(@Body body: AccountBody): Call<ResponseData<List<AccountMsg>>>

    /**
     * 下单
     */
    @POST("shop/material/order/submit_order")
    fun preOrder(@Body body: PreMaterialInfoBody): Call<ResponseData<QrInfo>>

    /**
     * 支付信息
     */
    @POST("shop/material/order/qr_info")
    fun qrInfo(@Body body: QrInfoBody): Call<ResponseData<QrInfo>>

    /**
     * 获取oss图片上传相关信息
     */
    @GET("shop/material/order/upload_pic")
    fun uploadPic(@Query("fileName") fileName: String): Call<ResponseData<OssFileData>>

    /**
     * 上传图片成功信息
     */
    @POST("shop/material/order/upload_pic_submit")
    fun picSubmit(@Body body: PicSubmitBody): Call<ResponseData<Any>>

    /**
     * 订单列表
     */
    @POST("shop/material/order/list_order")
    fun listOrder(@Body body: MaterialOrderBody): Call<ResponseData<MaterialOrder>>

    /**
     * 订单详情
     */
    @POST("shop/material/order/list_order_detail")
    fun orderDetail(@Body body: QrInfoBody): Call<ResponseData<MaterialOrderDetail>>

    /**
     * 取消订单
     */
    @POST("shop/material/order/cancel")
    fun cancelOrder(@Body body: FormalMaterialOrderBody): Call<ResponseData<Any>>

    /**
     * 扫码上报信息
     */
    @POST("shop/material/order/flp_scan_payment")
    fun scanResult(@Body body: ScanResultBody): Call<ResponseData<Any>>

    /**
     * 正式订单状态
     */
    @POST("shop/material/order/get_flp_result")
    fun getFlpResult(@Body body: FormalMaterialOrderBody): Call<ResponseData<PaymentResult>>
}
