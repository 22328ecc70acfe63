package com.velmebex.express.amazon.history.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.history.data.model.OrderRouteList
import net.ResourceIds
import result.ApiResponse
import app.result.Result2
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit

class HistoryOrderListDataSource(
    @JvmField val retrofit: Retrofit,
    @JvmField val otherRetrofit: Retrofit
) {

    /**
     * Loads the route list for one order, showing a toast for every non-success result except
     * cancellation. The returned error keeps the code and message.
     */
    suspend fun orderRouteList(orderId: String): ApiResponse<List<OrderRouteList>> {
        val call = retrofit.create(OrderHistoryApi::class.java).orderRouteList(orderId)
        val responseHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val response = suspendCancellableCoroutine<ResponseData<List<OrderRouteList>>> { continuation ->
                val callback = OrderListLoadMoreCallback(continuation)
                call.enqueue(callback)
            }
            // A null or empty handler list skips business-code handling.
            if (!responseHandlers.isNullOrEmpty()) {
                // A matching business-code handler runs, but its answer does not change the outcome
                responseHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    ?.handle(
                        response.code,
                        response.message,
                        response.data,
                        call.request()
                    )
            }

            Result2.Success(response.code, response.message, response.data)

        } catch (e: FlashErrorResponseX) {
            // A matching network-code handler that answers true makes the call run once more
            responseHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                ?.handle(e.code, e.message, e.data, call.request())?.let {
                    if (it) {
                        try {
                            // A Retrofit Call can be executed only once, so the retry runs on a
                            // clone of the original request.
                            val retryCall = call.clone()
                            suspendCancellableCoroutine<ResponseData<List<OrderRouteList>>> { continuation ->
                                val callback = OrderListFilterCallback(continuation)
                                retryCall.enqueue(callback)
                            }.run {
                                Result2.Success(code, message, data)
                            }
                        } catch (retryError: FlashErrorResponseX) {
                            // A failed retry is mapped like a first failure and is never retried
                            // again, so at most two requests go out.
                            Result2.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Result2.Error(retryError)
                        } catch (retryError: Throwable) {
                            Result2.Error(retryError)
                        }
                    } else {
                        Result2.Fail(e.code, e.message, e.data)
                    }
                } ?: Result2.Fail(e.code, e.message, e.data)
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success; any other business code is shown as a toast and
                // returned as an error that still carries the data.
                if (result.code == 1) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {

                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()

                    ApiResponse.Error(
                        result.code,
                        result.message,
                        result.data
                    )
                }
            }

            is Result2.Fail -> {

                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()

                // Failures drop the response data and keep only the code and message.
                ApiResponse.Error(
                    result.code,
                    result.message,
                    null
                )
            }

            is Result2.Error -> {
                val error = result.exception
                when (error) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        val appCtx = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            appCtx,
                            appCtx.getString(ResourceIds.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is CancellationException -> {
                        // Cancellation is only logged, so a cancelled caller never sees a toast.
                        Log.e("jobcancel", call.request().url().toString() + " " + error.message)
                    }

                    else -> {
                        // An exception with no message ends without any toast.
                        error.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    }
                }

                ApiResponse.Failure(error)
            }
        }

    }
}
