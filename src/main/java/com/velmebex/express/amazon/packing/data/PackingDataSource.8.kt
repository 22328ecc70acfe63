package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import net.ResourceIds
import result.ApiResponse
import result.Result
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Wraps the packing API calls and turns every outcome into an ApiResponse, showing toasts for
 * failures.
 */
class PackingDataSource(val retrofit: Retrofit) {

    /**
     * Returns Success only when the server code is 1. Any other code, and any Fail, becomes Error
     * with a toast. A thrown exception becomes Failure.
     */
    suspend fun approvalRefused(
        body: PackingApprovalConfirmBody
    ): ApiResponse<Any> {

        val call = retrofit.create(PackingApi::class.java)
            .approvalRefused(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val showToast = true
        val showNetError = true

        val result =
            try {
                suspendCancellableCoroutine<ResponseData> { continuation ->
                    call.enqueue(ApprovalCallback(continuation))
                }.let { responseData ->
                    if (!handlers.isNullOrEmpty()) {
                        // A business-code handler is only notified; its outcome does not change the result
                        handlers.find { it.codeType == CodeType.BIZ && it.handleCode == responseData.code }?.handle(
                            responseData.code,
                            responseData.message,
                            responseData.data,
                            call.request()
                        )
                    }
                    Result.Success(responseData.code, responseData.message, responseData.data)
                }
            } catch (e: FlashErrorResponseX) {
                if (handlers.isEmpty()) {
                    Result.Fail(e.code, e.message, e.data)
                } else {
                    // Only a NET-type handler registered for this error code can trigger a retry,
                    // and the request is retried at most once.
                    val handler = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                    // handle() must return exactly true to retry; false or null keeps the original
                    // Fail.
                    if (handler != null && handler.handle(
                            e.code,
                            e.message,
                            e.data,
                            call.request()
                        ) == true
                    ) {
                        // The handler dealt with the error, so the request is sent again
                        try {
                            // A Retrofit Call can be enqueued only once, so the retry runs on a
                            // fresh clone. The retry's result skips the business-code handlers.
                            val retryCall = call.clone()
                            suspendCancellableCoroutine<ResponseData> { continuation ->
                                retryCall.enqueue(CloneCallback(continuation))
                            }.let { responseData ->
                                Result.Success(responseData.code, responseData.message, responseData.data)
                            }
                        } catch (retryError: FlashErrorResponseX) {
                            Result.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Result.Error(retryError)
                        } catch (retryError: Throwable) {
                            Result.Error(retryError)
                        }
                    } else {
                        Result.Fail(e.code, e.message, e.data)
                    }
                }
            } catch (e: IOException) {
                Result.Error(e)
            } catch (e: Throwable) {
                Result.Error(e)
            }

        return when (result) {
            is Result.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {
                    if (showToast) Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    ApiResponse.Error(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                if (showToast) Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Fail responses drop their data; only the code and message reach the caller.
                ApiResponse.Error(result.code, result.message, null)
            }
            is Result.Error -> {
                val exception = result.exception
                if (showNetError) {
                    when (exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(
                                    ResourceIds.StringIds.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Coroutine cancellation arrives here through the Throwable catch and
                            // is logged instead of shown to the user.
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> {
                            // Exceptions without a message are returned silently, with no toast.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    exception.message.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // The original exception is kept so callers can tell its kind apart.
                ApiResponse.Failure(exception)
            }
        }

    }
}
