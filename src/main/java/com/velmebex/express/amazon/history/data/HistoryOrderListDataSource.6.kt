package com.velmebex.express.amazon.history.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import net.ResponseHandler
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class HistoryOrderListDataSource (val retrofit:Retrofit,
                                  val retrofit2: Retrofit,
) {
    /**
     * Fetches the order list for a business id. Errors from the call are mapped to Response.Error
     * instead of being thrown, and every failure shows the user a toast except cancellation.
     */
    suspend fun orderInfoList(id:String):Response<List<OrderInfoList>>{
        val withCode=retrofit.create(OrderHistoryApi::class.java)
            .orderInfoList(businessId = id)
        val handlers: List<ResponseHandler> = ApplicationHolder
            .appConfig()
            .specifiedCodeHandlers()
        val result: Result2<List<OrderInfoList>> = try {
            var matchedHandler : ResponseHandler? = null
            val response =suspendCancellableCoroutine<ResponseData<List<OrderInfoList>>> {continuation ->
                withCode.enqueue(
                    OrderListRetryCallback(
                        continuation,
                    )
                )
            }
            // Only the first BIZ handler whose code matches is notified. Its return value is
            // ignored and the response passes through unchanged.
            if (!handlers.isNullOrEmpty()) {
                for(handler: ResponseHandler in handlers) {
                    if (handler.codeType === CodeType.BIZ &&
                        (handler.handleCode == response.code)) {
                        matchedHandler = handler
                        break
                    }
                }
                // a business code handler is notified, the response is returned as it is
                if (matchedHandler != null) {
                    matchedHandler.handle(
                        response.code,
                        response.message,
                        response.data,
                        withCode.request()
                    )
                }
            }
            // Any decoded response is wrapped as Success here, even with a non-1 code. The code is
            // checked further down.
            Result2.Success(response.code, response.message, response.data)
        } catch (error: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result2.Failure(error.code, error.message, error.data as? List<OrderInfoList>)
            } else {
                // If no NET handler matches, needRefresh stays null and the error becomes a
                // Failure.
                var netHandler : ResponseHandler? = null
                for(handler: ResponseHandler in handlers) {
                    if (handler.codeType === CodeType.NET &&
                        (handler.handleCode == error.code)) {
                        netHandler = handler
                        break
                    }
                }
                val needRefresh = netHandler?.handle(
                    error.code,
                    error.message,
                    error.data,
                    withCode.request()
                )
                // the network code handler asks for the call to be sent once more
                if (needRefresh == true) {
                    try {
                        // A Retrofit Call can be enqueued only once, so the retry sends a clone.
                        // It is a single attempt, and its result is not passed to the handlers
                        // again.
                        val refreshed = suspendCancellableCoroutine<ResponseData<List<OrderInfoList>>> { continuation ->
                            withCode
                                .clone()
                                .enqueue(OrderListRefreshCallback(continuation))
                        }
                        Result2.Success(refreshed.code, refreshed.message, refreshed.data)
                    } catch (refreshError: FlashErrorResponseX) {
                        Result2.Failure(refreshError.code, refreshError.message, refreshError.data as? List<OrderInfoList>)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        Result2.Error(e)
                    }
                } else {
                    Result2.Failure(error.code, error.message, error.data as? List<OrderInfoList>)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code shows its message and becomes a
                // Failure that keeps the data.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Failure(result.code, result.message, result.data)
                }
            }
            is Result2.Failure -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Failures from an error response drop their data, so callers always get null
                // here.
                Response.Failure(result.code, result.message, null)
            }
            is Result2.Error -> {
                val exception = result.exception
                // Connection-level errors show one generic "network unreachable" message instead
                // of the raw exception text.
                if (exception is SocketException || exception is UnknownHostException ||
                    exception is ConnectException || exception is TimeoutException) {
                    val applicationContext: Context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        applicationContext,
                        applicationContext.getString(ResourceIds.string.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (exception is CancellationException) {
                    // Coroutine cancellation is logged with the request URL only and never shown
                    // to the user.
                    Log.e("jobcancel", "${withCode.request().url()} ${exception.message}")
                } else {
                    val message = exception.message
                    if (message != null) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                    }
                }
                Response.Error(result.exception)
            }
        }
    }
}
