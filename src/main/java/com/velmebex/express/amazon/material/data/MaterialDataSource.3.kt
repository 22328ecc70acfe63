package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast

import common.R

import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.PaymentResult

import result.ApiResponse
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
import app.result.Response
import retrofit2.Retrofit

class MaterialDataSource(private val retrofit: Retrofit) {
    suspend fun getFlpResult(
        body: FormalMaterialOrderBody
    ): ApiResponse<PaymentResult> {
        val successCode = 1
        val showMessage = false
        val showNetworkError = false
        val call = retrofit.create(MaterialApi::class.java).getFlpResult(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            // Bridges the callback into this coroutine. A non-2xx status or a null body resumes
            // with HttpException, which falls to the Throwable branch and becomes Result2.Error.
            val response: ResponseData<PaymentResult> = suspendCancellableCoroutine { continuation ->
                call.enqueue(object : Callback<ResponseData<PaymentResult>> {
                    override fun onResponse(
                        enqueuedCall: Call<ResponseData<PaymentResult>>,
                        httpResponse: Response<ResponseData<PaymentResult>>
                    ) {
                        val responseBody = httpResponse.body()
                        if (httpResponse.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(httpResponse))
                        }
                    }

                    override fun onFailure(enqueuedCall: Call<ResponseData<PaymentResult>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // Runs only for a response that arrived with a 2xx status and a body, whatever its
            // business code.
            if (!codeHandlers.isNullOrEmpty()) {
                // A matching business-code handler is notified; its answer does not change the result.
                codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == response.code
                }?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data as? PaymentResult)
            } else {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // handle() is compared with true, so a false or null answer means no retry and the
                // original failure is returned.
                if (handler != null && handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The handler asked for the call to be sent again.
                    try {
                        // A Retrofit Call can be sent only once, so the retry sends a clone
                        // carrying the same request. Only one retry is made, and its failure is
                        // returned without consulting the handlers again.
                        val retriedCall = call.clone()
                        val response: ResponseData<PaymentResult> = suspendCancellableCoroutine { continuation ->
                            retriedCall.enqueue(object : Callback<ResponseData<PaymentResult>> {
                                override fun onResponse(
                                    enqueuedCall: Call<ResponseData<PaymentResult>>,
                                    httpResponse: Response<ResponseData<PaymentResult>>
                                ) {
                                    val responseBody = httpResponse.body()
                                    if (httpResponse.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(httpResponse))
                                    }
                                }

                                override fun onFailure(
                                    enqueuedCall: Call<ResponseData<PaymentResult>>,
                                    t: Throwable
                                ) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(response.code, response.message, response.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? PaymentResult)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data as? PaymentResult)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success; any other code from a parsed body becomes Fail
                // but keeps its data.
                if (result.code == successCode) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {
                    if (showMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    ApiResponse.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if (showMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Failures raised as exceptions reach the caller without data, even when the
                // exception carried a PaymentResult.
                ApiResponse.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if (showNetworkError) {
                    when (val cause = result.exception) {
                        is SocketException, is UnknownHostException, is ConnectException,
                        is TimeoutException -> {
                            ExpressApplication
                                .instance()
                                .applicationContext
                                .run {
                                    Toast.makeText(
                                        this,
                                        R.string.network_is_unreachable
                                            .let { getString(it, 1) }, Toast.LENGTH_LONG
                                    ).run {
                                        show()
                                    }
                                }
                        }
                        is CancellationException -> {
                            // Cancellation is logged with the request URL instead of being shown
                            // to the user.
                            Log.e("jobcancel", "${call.request().url} ${cause.message}")
                        }
                        else -> {
                            // A toast appears only when the exception has a message.
                            val msg = cause.message
                            msg?.run {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    msg,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                ApiResponse.Error(result.exception)
            }
        }
    }

}
