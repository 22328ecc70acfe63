package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast

import net.ResourceIds

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingApprovalExportBody

import app.result.Response
import app.result.Result2

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * 简单的数据请求适配层
 * 若有复杂的逻辑封装此处
 */
class PackingDataSource(private val retrofit: Retrofit) {

    /**
     * 通过邮件导出审批数据
     */
    suspend fun byEmail(body: PackingApprovalExportBody): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        val callx = api.byEmail(body)
        // handler
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // This method does not use toUiResponse like the others because it runs the configured
        // code handlers around the request and may retry it once.
        val result: Result2<Any> = try {
            // Bridges Retrofit's callback into the coroutine. A non-2xx status or an empty body
            // resumes with HttpException, so only a parsed ResponseData reaches the code below.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                callx.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: app.result.Response<ResponseData<Any>>
                    ) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // A matching BIZ handler runs only for its side effects. Its return value is thrown
            // away, and the result is always Success with the server's code, even when that code
            // is not 1.
            if (!codeHandlers.isNullOrEmpty()) {
                // the business handler's answer does not change the result
                codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }?.let { handler ->
                    handler.handle(data.code, data.message, data.data, callx.request()) == true
                }
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // With no handlers, the failure is passed on as is.
            if (codeHandlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data as? Any)
            } else {
                // Only the first NET handler whose handleCode equals the failure code is asked. A
                // null or false answer counts as not handled.
                val handled = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }?.handle(e.code, e.message, e.data, callx.request())
                // Retries only when the handler returns true. The retry's result is not given to
                // the handlers again, so there is at most one extra request.
                if (handled == true) {
                    // the handler fixed the failure, so send the request once more
                    try {
                        // A Retrofit Call can be executed only once, so the retry has to enqueue a
                        // clone.
                        val newCall = callx.clone()
                        val newData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            newCall.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: app.result.Response<ResponseData<Any>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        // A retry that gets any parsed body counts as Success here. The code-1
                        // check below still decides the final outcome.
                        Result2.Success(newData.code, newData.message, newData.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(
                            retryError.code,
                            retryError.message,
                            retryError.data as? Any
                        )
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(
                        e.code,
                        e.message,
                        e.data as? Any
                    )
                }
            }
        }catch (e:IOException) {
            Result2.Error(e)
        }
        catch (e:Throwable) {
            Result2.Error(e)
        }
        // Every non-success path shows a toast from the application context, so callers get the
        // Response without having to show the error themselves.
        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code returns Fail but keeps the
                // server's data.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Unlike the non-1 Success case above, a Fail drops the data and returns null.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-type failures show the same network-unreachable text. A
                // CancellationException only logs the URL, so a cancelled job shows nothing to the
                // user. Any other error shows its message, or shows nothing when the message is
                // null.
                when (result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        with(ExpressApplication.instance().applicationContext) {
                            Toast.makeText(
                                this,
                                getString(
                                    ResourceIds.string.network_is_unreachable,
                                    Toast.LENGTH_LONG),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> Log.e("jobcancel","${callx.request().url()} ${result.exception.message}")
                    else -> result.exception.message?.run {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            this,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // The exception is passed on in every branch, whether or not a toast was shown.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * 获取 集包码、近期余额 和 最近 7 天的集包时效数据
     */
    suspend fun getPackageGatheringInfo2(): Response<GatheringInfo2> {
        val api = retrofit.create(PackingApi::class.java)
        return api.getPackageGatheringInfo2().toUiResponse()
    }

    /**
     * 为货件集包
     */
    suspend fun submitFullLine(amazonCodes: List<String>?): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        // A null list is sent as a null value under "amazonCodes", not dropped from the map.
        return api.submitFullLine(mapOf("amazonCodes" to amazonCodes)).toUiResponse()
    }

    /**
     * 查询待打包列表
     */
    suspend fun fetchPagingListRecords(): Response<List<PagingData2>> {
        val api = retrofit.create(PackingApi::class.java)
        return api.fetchPagingListRecords().toUiResponse()
    }

    /**
     * 查询打包列表
     */
    suspend fun fetchPagingListOrders(id: String, warehouseProductModel: String?): Response<List<PagingData2>> {
        val api = retrofit.create(PackingApi::class.java)
        // A null warehouseProductModel is sent as an empty string. The warehouse number is fixed
        // here, not taken from the caller.
        return api.fetchPagingListOrders(mapOf(
            "id" to id,
            "warehouse_no" to "YOP01",//todo
            "warehouse_product_model" to (warehouseProductModel ?: "")
        )).toUiResponse()
    }

    /**
     * 操作集包
     */
    suspend fun operationRecord(amazonCodes: List<String>?, id: String, isMergingPackages: Boolean): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        // Here the codes go under "code_list_str", and isMergingPackages goes under "is_packing".
        return api.operationRecord(mapOf("code_list_str" to amazonCodes, "id" to id, "is_packing" to isMergingPackages)).toUiResponse()
    }

    /**
     * 查询子单
     */
    suspend fun fetchSubOrders(id: String): Response<List<PagingData2>> {
        val api = retrofit.create(PackingApi::class.java)
        // Sends the same fixed warehouse number as fetchPagingListOrders.
        return api.fetchSubOrders(mapOf(
            "id" to id,
            "warehouse_no" to "YOP01"//todo
            )).toUiResponse()
    }

    /**
     * 子单操作扫描
     */
    suspend fun subPackingScan(amazonCode: String?, id: String, warehouseNo: String): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        // This endpoint uses different key names, "amazonOrderCode" and "whNo", and takes the
        // warehouse number from the caller.
        return api.subPackingScan(mapOf(
            "amazonOrderCode" to amazonCode,
            "id" to id,
            "whNo" to warehouseNo)).toUiResponse()
    }

    /**
     * 上传图片
     */
    suspend fun uploadCubicImages(splits: List<Split>): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        return api.uploadCubicImages(mapOf("splitsList" to splits)).toUiResponse()
    }

    /**
     * 上传体积
     */
    suspend fun uploadCubicEishi(packageNo: String?, volumeLength: Int?, volumeWidth: Int?, volumeHeight: Int?): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        // Null dimensions or a null package number are sent as null values, not left out.
        return api.uploadCubicEishi(mapOf(
            "package_no" to packageNo,
            "volumeLength" to volumeLength,
            "volumeWidth" to volumeWidth,
            "volumeHeight" to volumeHeight)).toUiResponse()
    }

    /**
     * 更新前线
     */
    suspend fun updateFront(params: Map<String, Any?>): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        return api.updateFront(params).toUiResponse()
    }

    /**
     * 填入卸车
     */
    suspend fun uploadingTruck(list: List<String>?): Response<Any> {
        val api = retrofit.create(PackingApi::class.java)
        return api.uploadingTruck(mapOf("amazonCodes" to list)).toUiResponse()
    }

    /**
     * 查询待卸车
     */
    suspend fun fetchUnload(): Response<List<PagingData2>> {
        val api = retrofit.create(PackingApi::class.java)
        return api.fetchUnload().toUiResponse()
    }

    /**
     * 查询已卸车
     */
    suspend fun fetchUnloaded(): Response<List<PagingData2>> {
        val api = retrofit.create(PackingApi::class.java)
        return api.fetchUnloaded().toUiResponse()
    }
}
