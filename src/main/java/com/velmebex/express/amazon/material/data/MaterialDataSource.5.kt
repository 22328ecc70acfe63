package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.MaterialOrder
import com.velmebex.express.amazon.material.data.model.MaterialOrderBody
import net.ResourceIds
import result.ApiResponse
import result.CallResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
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
import kotlinx.coroutines.suspendCancellableCoroutine

class MaterialDataSource(
    private val retrofit: Retrofit
) {
    /**
     * Maps the call outcome to ApiResponse. Success only for code 1; any other code or a
     * FlashErrorResponseX becomes Error with a toast, and other exceptions become Failure.
     */
    suspend fun listOrder(body: MaterialOrderBody): ApiResponse<MaterialOrder> {
        val call = retrofit.create(MaterialApi::class.java).listOrder(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: CallResult<MaterialOrder> = try {
            val data: ResponseData<MaterialOrder> = call.awaitBody()
            // Whatever the BIZ handler returns is ignored, so the result is Success even when a
            // handler matched.
            if (handlers.isNotEmpty()) {
                // A matching business code handler gets to see the response first
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            CallResult.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // Null when no handlers exist or none matches this NET code, which leads to Fail
            // below.
            val handled = if (handlers.isEmpty()) {
                null
            } else {
                handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
                    ?.handle(e.code, e.message, e.data, call.request())
            }
            // Only an explicit true triggers the retry. The retry runs once and does not consult
            // the handlers again.
            if (handled == true) {
                // The handler resolved the error, so the call is sent once more
                try {
                    // A Retrofit Call can run only once, so the retry needs a fresh copy of the
                    // same request.
                    val data: ResponseData<MaterialOrder> = call.clone().awaitBody()
                    CallResult.Success(data.code, data.message, data.data)
                } catch (retryError: FlashErrorResponseX) {
                    // Error data is kept only if it is already a MaterialOrder; otherwise it
                    // becomes null.
                    CallResult.Fail(retryError.code, retryError.message, retryError.data as? MaterialOrder)
                } catch (retryError: IOException) {
                    CallResult.Error(retryError)
                } catch (retryError: Throwable) {
                    CallResult.Error(retryError)
                }
            } else {
                CallResult.Fail(e.code, e.message, e.data as? MaterialOrder)
            }
        } catch (e: IOException) {
            CallResult.Error(e)
        } catch (e: Throwable) {
            CallResult.Error(e)
        }

        return when (result) {
            is CallResult.Success -> {
                // Code 1 marks a successful response
                if (result.code == 1) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()

                    ApiResponse.Error(result.code, result.message, result.data)
                }
            }
            is CallResult.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                    .show()

                // Failure data is dropped, so callers never see payload on this path.
                ApiResponse.Error(result.code, result.message, null)
            }
            is CallResult.Error -> {
                when (val ex = result.exception) {
                    is SocketException, is UnknownHostException,
                    is ConnectException, is TimeoutException -> {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context, context.getString(
                                ResourceIds.StringIds.network_is_unreachable,
                                1
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        // Cancellation is only logged, so no toast appears for abandoned requests.
                        Log.e("jobcancel", "${call.request().url} ${ex.message}")
                    }
                    else -> {
                        // A toast is shown only when the exception carries a message.
                        ex.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                ApiResponse.Failure(ex)
            }
        }
    }

    // Enqueues the call and suspends until its callback delivers the body or an error
    private suspend fun <T : Any> Call<T>.awaitBody(): T = suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val responseBody = response.body()
                // A 2xx response with a null body counts as an error, not a success.
                if (response.isSuccessful && responseBody != null) {
                    continuation.resume(responseBody)
                } else {
                    // The HttpException is not a FlashErrorResponseX, so it ends in the Throwable
                    // branch as an Error.
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}
