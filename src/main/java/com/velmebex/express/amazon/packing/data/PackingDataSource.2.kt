package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.Materials
import core.R
import net.ApiResponse
import app.result.Result2
import retrofit2.Retrofit
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Wraps the packing API and turns every outcome into an ApiResponse; callers never see a thrown
 * exception from the request.
 */
class PackingDataSource(@JvmField val retrofit: Retrofit) {

    // Sends the materials request, lets matching code handlers react to the response code,
    // and maps the outcome to an ApiResponse, showing toasts for errors.
    suspend fun apply(body: Materials): ApiResponse<Any?> {
        val call = retrofit.create(PackingApi::class.java).apply(body)
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        when (val result = try {
            val data = suspendCancellableCoroutine<ResponseData> { continuation ->
                call.enqueue(ResponseCallback1(continuation))
            }

            // Business code handlers only get notified; their outcome does not change the result
            if (!specifiedCodeHandlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose code matches is notified.
                specifiedCodeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }

            // Any code the server returns lands here, not just 1; the code check happens below.
            Result2.Success(data.code, data.message, data.data)
        } catch (ex: FlashErrorResponseX) {
            // A network code handler that returns true triggers one retry, whose outcome replaces
            // the original failure; false or no matching handler returns the original failure.
            when {
                // 如果没有需要特殊处理的错误码，则上层业务处理
                specifiedCodeHandlers.isEmpty() -> Result2.Fail(ex.code, ex.message, ex.data)

                else -> specifiedCodeHandlers.find { it.codeType == CodeType.NET && it.handleCode == ex.code }
                    // 沒有错误码处理器，则把错误值返回上层业务处理
                    ?.handle(ex.code, ex.message, ex.data, call.request())
                    // 重新请求成功，则结果也将返回上层业务处理
                    ?.takeIf { handle -> handle }
                    ?.let { handle ->
                        try {
                            // A Retrofit call runs only once, so the retry enqueues a clone of the
                            // same request.
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData> { continuation ->
                                retryCall.enqueue(ResponseCallback3(continuation))
                            }
                            Result2.Success(data.code, data.message, data.data)
                        } catch (retryEx: FlashErrorResponseX) {
                            Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                        } catch (retryEx: IOException) {
                            Result2.Error(retryEx)
                        } catch (retryEx: Throwable) {
                            Result2.Error(retryEx)
                        }
                    }
                    // 返回错误信息给上层业务处理
                    ?: Result2.Fail(ex.code, ex.message, ex.data)
            }
        } catch (ex: IOException) {
            Result2.Error(ex)
        } catch (ex: Throwable) {
            Result2.Error(ex)
        }) {
            is Result2.Success -> {
                // Only code 1 counts as success; any other code from a delivered response is
                // toasted and returned as an error that keeps its data.
                return if (result.code == 1)
                    ApiResponse.Success(code = result.code, message = result.message, data = result.data)
                else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    ApiResponse.Error(code = result.code, message = result.message, data = result.data)
                }
            }

            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Failures drop the response data; callers get only the code and message.
                return ApiResponse.Error(code = result.code, message = result.message, data = null)
            }

            is Result2.Error -> {
                when (val ex = result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    }

                    is CancellationException -> {
                        // Cancellation is only logged, never toasted.
                        Log.e("jobcancel", "${call.request().url()} ${ex.message}")
                    }

                    else -> {
                        // Other errors are toasted only when they carry a message.
                        ex.message?.let { Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show() }
                    }
                }

                return ApiResponse.Failure(result.exception)
            }
        }
    }
}
