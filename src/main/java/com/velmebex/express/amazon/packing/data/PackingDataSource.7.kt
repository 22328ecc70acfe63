package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import result.ApiResponse
import app.result.Result2
import retrofit2.Call
import retrofit2.Callback
import app.result.Response
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PackingDataSource constructor(@JvmField val retrofit: Retrofit) {

    /**
     * Returns Success only for a 2xx response with a body and business code 1. Business or HTTP
     * failures become Error, and thrown exceptions become Failure.
     */
    suspend fun approvalPass(body: PackingApprovalConfirmBody): ApiResponse<Any> {
        val s = retrofit.create(PackingApi::class.java)
        val apiServiceCall = s.approvalPass(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // 对HTTP 200, 非 HTTP 200, IOException 分别进行处理
        val result = try {
            val response = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                apiServiceCall.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: Response<ResponseData<Any>>
                    ) {
                        val responseBody = response.body()
                        // A non-2xx status, or a 2xx with an empty body, becomes
                        // FlashErrorResponseX with null data, so that Fail always carries null
                        // data.
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(
                                FlashErrorResponseX(response.code(), response.message(), null)
                            )
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // BIZ handlers match the business code inside the body, not the HTTP status, and only
            // the first match is used.
            val specifiedCodeHandler = codeHandlers.firstOrNull {
                it.codeType == CodeType.BIZ && it.handleCode == response.code
            }

            // The handler is only notified here; the request is not sent again
            specifiedCodeHandler?.handle(
                response.code,
                response.message,
                response.data,
                apiServiceCall.request()
            )
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) { // Unsuccessfully, non 200 http response
            val specifiedCodeHandler = codeHandlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }

            // The request is resent only when a NET handler matches the HTTP code and its handle()
            // returns true. There is at most one resend, and its failure is reported as-is.
            if (specifiedCodeHandler != null
                && specifiedCodeHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    apiServiceCall.request()
                )
            ) {
                // 重发请求
                try {
                    // A Retrofit Call can be enqueued only once, so the retry runs on a clone;
                    // enqueueing apiServiceCall again would throw IllegalStateException.
                    val recallCall = apiServiceCall.clone()
                    val recallResponse = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                        recallCall.enqueue(object : Callback<ResponseData<Any>> {
                            override fun onResponse(
                                call: Call<ResponseData<Any>>,
                                response: Response<ResponseData<Any>>
                            ) {
                                val responseBody = response.body()
                                if (response.isSuccessful && responseBody != null) {
                                    continuation.resume(responseBody)
                                } else {
                                    continuation.resumeWithException(
                                        FlashErrorResponseX(response.code(), response.message(), null)
                                    )
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                continuation.resumeWithException(t)
                            }
                        })
                    }
                    Result2.Success(recallResponse.code, recallResponse.message, recallResponse.data)
                } catch (recallError: FlashErrorResponseX) {
                    Result2.Fail(recallError.code, recallError.message, recallError.data)
                } catch (recallError: IOException) {
                    Result2.Error(recallError)
                } catch (recallError: Throwable) {
                    Result2.Error(recallError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }


        return when (result) {
            is Result2.Success -> {
                // An HTTP success still becomes ApiResponse.Error when the business code is not 1.
                // For example, a 200 response with code 0 shows its message as a toast.
                if (result.code == 1) // 1 is the success code
                    ApiResponse.Success(result.code, result.message, result.data)
                else {
                    toast(result.message)
                    ApiResponse.Error(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                toast(result.message)
                // Data from a failed HTTP response is dropped here.
                ApiResponse.Error(result.code, result.message, null)
            }
            is Result2.Error -> {
                val exception = result.exception
                when (exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> toast(
                        ExpressApplication.instance().applicationContext
                            .getString(ResourceIds.StringIds.network_is_unreachable, 1)
                    )
                    is CancellationException -> Log.e("jobcancel", "${apiServiceCall.request().url} ${exception.message}")
                    else -> exception.message?.let { message -> toast(message) }
                }
                ApiResponse.Failure(result.exception)
            }
        }
    }

    private fun toast(message: String?) =
        Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG)
            .show()
}
