package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
import common.R
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import result.ApiResponse
import app.result.Result2
import retrofit2.Retrofit

class PackingDataSource internal constructor(val retrofit: Retrofit) {

    /**
     * 撤回申请
     */
    suspend fun revokeApply(body: RevokeApplyBody): ApiResponse<Any> {
        val call = retrofit.create(PackingApi::class.java).revokeApply(body)
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return when (val result = try {
            val responseData = suspendCancellableCoroutine<ResponseData> { continuation ->
                call.enqueue(ResponseCallback2(continuation))
            }
            // When several handlers match, the first one in the configured list wins.
            val responseCodeHandler = specifiedCodeHandlers.firstOrNull { item ->
                item.codeType == CodeType.BIZ && item.handleCode == responseData.code
            }
            if (responseCodeHandler != null) {
                // The return value of the BIZ handler is ignored. The response still goes on as
                // Success and is judged by its code below.
                responseCodeHandler.handle(
                    responseData.code,
                    responseData.message,
                    responseData.data,
                    call.request()
                )
            }
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (ex: FlashErrorResponseX) {
            if (specifiedCodeHandlers.isEmpty()) {
                Result2.Fail(ex.code, ex.message, ex.data)
            } else {
                val responseCodeHandler = specifiedCodeHandlers.firstOrNull { item ->
                    item.codeType == CodeType.NET && item.handleCode == ex.code
                }
                // A retry happens only when a NET handler matches the error code and its handle()
                // returns true. Otherwise the original failure is kept.
                if (responseCodeHandler != null && responseCodeHandler.handle(
                        ex.code,
                        ex.message,
                        ex.data,
                        call.request()
                    )
                ) {
                    // 处理器处理成功后，重新发起请求
                    try {
                        val responseData =
                            suspendCancellableCoroutine<ResponseData> { continuation ->
                                call.clone().enqueue(ResponseCallback4(continuation))
                            }
                        Result2.Success(responseData.code, responseData.message, responseData.data)
                    } catch (retryEx: FlashErrorResponseX) {
                        Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                    } catch (retryEx: IOException) {
                        Result2.Error(retryEx)
                    } catch (retryEx: Throwable) {
                        Result2.Error(retryEx)
                    }
                } else {
                    Result2.Fail(ex.code, ex.message, ex.data)
                }
            }
        } catch (ex: IOException) {
            Result2.Error(ex)
        } catch (ex: Throwable) {
            Result2.Error(ex)
        }) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other business code is shown as a toast and
                // returned as Fail.
                if(result.code == 1) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                    ApiResponse.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                // The payload of a failed call is dropped, so Fail always carries null data here.
                ApiResponse.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-level errors show a generic network message instead of the raw
                // exception text.
                if(result.exception is SocketException || result.exception is UnknownHostException || result.exception is ConnectException || result.exception  is TimeoutException) {
                    ExpressApplication.instance().applicationContext.apply {
                        Toast.makeText(this,this.getString(R.string.network_is_unreachable, 1),Toast.LENGTH_LONG).show()
                    }
                } else if(result.exception  is CancellationException) {
                    //任务停止时 不需要处理
                    Log.e("jobcancel",call.request().url().toString() +" "+result.exception.message   )
                } else {
                    // An exception with a null message shows no toast but is still returned as
                    // Error.
                    result.exception.message?.let {
                        Toast.makeText(ExpressApplication.instance().applicationContext,it,Toast.LENGTH_LONG).show()
                    }
                }
                ApiResponse.Error(result.exception)
            }
        }
    }

}
