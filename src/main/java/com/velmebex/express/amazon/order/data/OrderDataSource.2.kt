package com.velmebex.express.amazon.order.data

import android.content.Context
import android.util.Log
import android.widget.Toast

import apiresult.ApiResult
import apiresult.CallResult

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.prefill.data.model.BeneficiaryBody

import core.R

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import app.result.Response
import retrofit2.Retrofit

class OrderDataSource(val retrofit: Retrofit, val secondaryRetrofit: Retrofit) {

    /**
     * Sends the beneficiary request. A matching network code handler may resend it once;
     * messages and errors are shown as toasts.
     */
    suspend fun beneficiary(body: BeneficiaryBody): ApiResult<Any> {
        val call = retrofit.create(OrderApi::class.java).beneficiary(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Code that counts as success, and whether messages and errors are shown as toasts
        val successCode = 1
        val showMessage = true
        val showError = true
        val callResult: CallResult<Any> = try {
            val responseData = suspendCancellableCoroutine<ResponseData> { continuation ->
                val firstCallBack = FirstOrderCallback(continuation)
                call.enqueue(firstCallBack)
            }
            // Only success-code responses reach this point, so a BIZ handler matches only when its
            // handleCode equals that code.
            if (!codeHandlers.isNullOrEmpty()) {
                val handler =
                    codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == responseData.code }
                // The business handler runs, its answer does not change the result
                handler?.handle(
                    responseData.code,
                    responseData.message,
                    responseData.data,
                    call.request()
                )
            }
            CallResult.Success(responseData.code, responseData.message, responseData.data)
        } catch (responseX: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                CallResult.Failure(responseX.code, responseX.message, responseX.data)
            } else {
                // Failed codes are matched only against NET handlers.
                val handler =
                    codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == responseX.code }
                if (handler == null) {
                    CallResult.Failure(responseX.code, responseX.message, responseX.data)
                } else {
                    // Only an explicit true triggers the resend. A false or null answer keeps the
                    // original failure.
                    if (handler.handle(
                            responseX.code,
                            responseX.message,
                            responseX.data,
                            call.request()
                        ) == true
                    ) {
                        // The handler dealt with the code, so the request is sent again
                        try {
                            // A Retrofit Call runs only once, so the resend needs a fresh copy of
                            // the same request.
                            val clone = call.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData> { continuation ->
                                val secondCallBack = SecondOrderCallback(continuation)
                                clone.enqueue(secondCallBack)
                            }
                            CallResult.Success(retryData.code, retryData.message, retryData.data)
                        } catch (retryX: FlashErrorResponseX) {
                            CallResult.Failure(retryX.code, retryX.message, retryX.data)
                        } catch (e: IOException) {
                            CallResult.Error(e)
                        } catch (e: Throwable) {
                            CallResult.Error(e)
                        }
                    } else {
                        CallResult.Failure(responseX.code, responseX.message, responseX.data)
                    }
                }
            }
        } catch (e: IOException) {
            CallResult.Error(e)
        } catch (e: Throwable) {
            CallResult.Error(e)
        }

        return when (callResult) {
            is CallResult.Success -> {
                // A Success whose code is not 1 is turned into a Failure, and its message is
                // shown.
                if (callResult.code == successCode) {
                    ApiResult.Success(callResult.code, callResult.message, callResult.data)
                } else {
                    if (showMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            callResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    ApiResult.Failure(callResult.code, callResult.message, callResult.data)
                }
            }
            is CallResult.Failure -> {
                if (showMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        callResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Data is not passed on for failures, even when the resend supplied it.
                ApiResult.Failure(callResult.code, callResult.message, null)
            }
            is CallResult.Error -> {
                if (showError) {
                    val exception = callResult.exception
                    // Connection-level failures show a generic network message instead of the
                    // exception text.
                    if (exception is SocketException || exception is UnknownHostException
                        || exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        // Coroutine cancellation arrives here because the kotlinx
                        // CancellationException is this same class on the JVM. It is only logged,
                        // never toasted.
                        Log.e("jobcancel", "${call.request().url} ${exception.message}")
                    } else {
                        val message = exception.message
                        // An exception without a message ends silently apart from the returned
                        // Error.
                        if (message != null) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                ApiResult.Error(callResult.exception)
            }
        }
    }



    /**
     * Bridges the first Retrofit callback to the waiting coroutine. A body with the success code
     * resumes normally, and any other outcome resumes with an exception.
     */
    private class FirstOrderCallback(private val continuation: CancellableContinuation<ResponseData>) :
        Callback<ResponseData?> {

        override fun onResponse(call: Call<ResponseData?>, response: Response<ResponseData?>) {
            // Retrofit leaves the body null on non-2xx responses or empty bodies. The plain
            // Throwable's message is the only thing later shown as a toast.
            if (response.body() == null) {
                continuation.resumeWithException(Throwable(ApplicationHolder.application().applicationContext.getString(
                    R.string.web_res_error_msg)))
                return
            }
            val responseData = response.body()!!
            if (responseData.code == ResponseData.codeSuccess()) {
                continuation.resume(responseData)
            } else {
                // The data is dropped here, so a network code handler always receives null data.
                continuation.resumeWithException(FlashErrorResponseX(
                    responseData.code,
                    responseData.message,
                    null))
            }
        }

        override fun onFailure(call: Call<ResponseData?>, throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }

    }

    /**
     * Same as the first callback, except a failed code keeps its data in the exception.
     */
    private class SecondOrderCallback(private val continuation: CancellableContinuation<ResponseData>) :
        Callback<ResponseData?> {

        override fun onResponse(call: Call<ResponseData?>, response: Response<ResponseData?>) {
            if (response.body() == null) {
                continuation.resumeWithException(Throwable(ApplicationHolder.application().applicationContext.getString(
                    R.string.web_res_error_msg)))
                return
            }
            val responseData = response.body()!!
            if (responseData.code == ResponseData.codeSuccess()) {
                continuation.resume(responseData)
            } else {
                continuation.resumeWithException(FlashErrorResponseX(
                    responseData.code,
                    responseData.message,
                    responseData.data))
            }
        }

        override fun onFailure(call: Call<ResponseData?>, throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }

    }


}
