package com.velmebex.express.amazon.material.data

import android.content.Context
import android.util.Log
import android.widget.Toast

import net.ResourceIds

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.material.data.model.QrInfoBody

import app.result.Result2
import result.ApiResponse

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Retrofit

/**
 * Runs the qrInfo request and maps it to ApiResponse: code 1 gives Success, any other code gives
 * Error, and a thrown exception gives Failure, with a toast where enabled.
 */
class MaterialDataSource(private val retrofit: Retrofit) {

    suspend fun qrInfo(body: QrInfoBody): ApiResponse<QrInfo> {
        val requestCall = retrofit.create(MaterialApi::class.java).qrInfo(body)
        // A null handler list counts as no handlers, so every outcome is passed through unchanged.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers().orEmpty()
        val successCode = 1
        val remindCode = true
        val remindError = true

        val result =
            try {
                val response = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                    requestCall.enqueue(QrInfoCallback(continuation))
                }
                if (handlers.isEmpty()) {
                    Result2.Success(response.code, response.message, response.data)
                } else {
                    // Only BIZ handlers are matched against the code of a parsed response; find
                    // picks the first match.
                    val alertAble = handlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    if (null == alertAble) {
                        Result2.Success(response.code, response.message, response.data)
                    } else {
                        // Business-code handlers are notified; their answer does not change the result
                        alertAble.handle(response.code, response.message, response.data, requestCall.request())
                        Result2.Success(response.code, response.message, response.data)
                    }
                }
            } catch (e: FlashErrorResponseX) {
                if (handlers.isEmpty()) {
                    Result2.Fail(e.code, e.message, e.data)
                } else {
                    // Only NET handlers are matched against the code carried by
                    // FlashErrorResponseX.
                    val alertAble = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                    if (null == alertAble) {
                        Result2.Fail(e.code, e.message, e.data)
                    } else {
                        // A network-code handler may ask for the request to be sent again
                        val shouldRetry = alertAble.handle(e.code, e.message, e.data, requestCall.request())
                        // A null answer counts the same as false: no retry.
                        if (shouldRetry != true) {
                            Result2.Fail(e.code, e.message, e.data)
                        } else {
                            try {
                                // A Retrofit Call can be executed only once, and the original was
                                // already enqueued, so the retry uses a clone.
                                val retryCall = requestCall.clone()
                                val response1 = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                                    retryCall.enqueue(QrInfoRetryCallback(continuation))
                                }
                                // The retry is sent at most once, and its handlers are not
                                // consulted again.
                                Result2.Success(response1.code, response1.message, response1.data)
                            } catch (e1: FlashErrorResponseX) {
                                Result2.Fail(e1.code, e1.message, e1.data)
                            } catch (e1: IOException) {
                                Result2.Error(e1)
                            } catch (e1: Throwable) {
                                Result2.Error(e1)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                Result2.Error(e)
            } catch (e: Throwable) {
                Result2.Error(e)
            }

        when (result) {
            is Result2.Success -> {
                // Only code 1 is success. Any other code in a parsed body becomes
                // ApiResponse.Error, and the data is kept.
                if (result.code == successCode) {
                    return ApiResponse.Success(result.code, result.message, result.data)
                }
                if (remindCode) {
                    val message = result.message
                    Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                }
                return ApiResponse.Error(result.code, result.message, result.data)
            }

            is Result2.Fail -> {
                if (remindCode) {
                    val message = result.message
                    Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                }
                // For Fail, the data is not passed on.
                return ApiResponse.Error(result.code, result.message, null)
            }

            is Result2.Error -> {
                if (remindError) {
                    val exception = result.exception
                    // Connection-level exceptions show the shared unreachable-network string
                    // instead of the exception text.
                    if (exception is SocketException ||
                        exception is UnknownHostException ||
                        exception is ConnectException ||
                        exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast
                            .makeText(
                                applicationContext,
                                applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                                Toast.LENGTH_LONG,
                            ).show()
                    } else if (exception is CancellationException) {
                        // Cancellation arrives here through the Throwable catch. It is only
                        // logged, and no toast is shown.
                        Log.e("jobcancel", requestCall.request().url().toString() + " " + exception.message)
                    } else {
                        // An exception without a message shows no toast.
                        exception.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return ApiResponse.Failure(result.exception)
            }
        }
    }
}
