package com.velmebex.express.amazon.history.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.history.data.model.ExportOrderListBody
import result.ApiResult
import app.result.Response
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class HistoryOrderListDataSource(
    val retrofit: Retrofit,
    val secondaryRetrofit: Retrofit
) {

    /**
     * Converts every outcome into a Response and shows a toast for each failure except
     * cancellation.
     */
    suspend fun exportOrderList(body: ExportOrderListBody): Response<Any> {
        val service = retrofit.create(OrderHistoryApi::class.java)
        val call = service.exportOrderList(body)
        val codeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return try {
            val result = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(ExportOrderListCallback(continuation))
            }
            val localeHandler =
                codeHandler.find { it.codeType == CodeType.BIZ && it.handleCode == result.code }
            // A matching BIZ handler is invoked, but Success is still returned whatever it
            // reports.
            val handleResult = localeHandler?.handle(
                result.code,
                result.message,
                result.data,
                call.request()
            )
            ApiResult.Success(result.code, result.message, result.data)
        } catch (e: FlashErrorResponseX) {
            val localeHandler =
                codeHandler.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            // With no matching NET handler this is false, so the failure is returned as Fail with
            // no retry.
            val handleResult = localeHandler?.handle(e.code, e.message, e.data, call.request()) ?: false
            // A network-code handler that resolved the failure lets the call be retried once
            if (handleResult) {

                try {
                    // An executed Retrofit call cannot be enqueued again, so the retry runs on a
                    // fresh clone of the same request.
                    val retryCall = call.clone()
                    val result = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                        retryCall.enqueue(ExportOrderListRetryCallback(continuation))
                    }
                    // Only one retry is made; a failure here is returned directly and never
                    // triggers another handler or retry.
                    ApiResult.Success(result.code, result.message, result.data)
                } catch (e: FlashErrorResponseX) {
                    ApiResult.Fail(e.code, e.message, e.data)
                } catch (e: IOException) {
                    ApiResult.Error(e)
                } catch (e: Throwable) {
                    ApiResult.Error(e)
                }
            } else {
                ApiResult.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            ApiResult.Error(e)
        } catch (e: Throwable) {
            ApiResult.Error(e)
        }.let {
            when (it) {
                is ApiResult.Success -> {
                    // Only code 1 counts as success; any other code shows its message and becomes
                    // Fail, keeping the data.
                    if (it.code == 1) {
                        Response.Success(it.code, it.message, it.data)
                    } else {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            it.message,
                            Toast.LENGTH_LONG
                        ).show()
                        Response.Fail(it.code, it.message, it.data)
                    }
                }

                is ApiResult.Error -> {
                    val throwable = it.exception
                    when (throwable) {
                        // 没网的情况（网络问题，超时等），需要提示
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable,
                                    1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Cancellation only logs the URL and shows no toast.
                            Log.e("jobcancel", "${call.request().url} ${throwable.message}")
                        }
                        else -> {
                            // Other errors show a toast only when they carry a message.
                            throwable.message?.let {msg->
                                    Toast.makeText(
                                        ExpressApplication.instance().applicationContext,
                                        msg,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                        }
                    }
                    Response.Error(it.exception)
                }

                // 业务异常提示的统一处理
                is ApiResult.Fail -> {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        it.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // Unlike a Success with a non-1 code, a Fail drops its data.
                    Response.Fail(it.code, it.message, null)
                }
            }
        }
    }
}
