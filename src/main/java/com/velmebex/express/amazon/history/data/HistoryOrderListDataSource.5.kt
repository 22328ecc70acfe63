package com.velmebex.express.amazon.history.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.history.data.model.OrderInfoDesc
import app.result.Result2
import app.result.Response
import net.ResourceIds
import retrofit2.Retrofit
import retrofit2.create
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

class HistoryOrderListDataSource(
    @JvmField val retrofit: Retrofit,
    @JvmField val retrofit2: Retrofit
) {

    /**
     * Loads the order info, lets a matching response code handler see the outcome
     * and maps it to a [Response], showing toasts for failures.
     */
    suspend fun orderInfoDesc(id: String): Response<OrderInfoDesc> {
        val service = retrofit.create<OrderHistoryApi>()
        val call = service.orderInfoDesc(id)

        // Handlers are read once per call and shared by the first attempt and the retry.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result = try {
            // Suspends until the callback resumes. Anything thrown while waiting, including
            // FlashErrorResponseX, goes to the catch blocks below.
            val responseBean1 = suspendCancellableCoroutine<ResponseData<OrderInfoDesc>> { cnt ->
                call.enqueue(ListCallbackG(cnt))
            }
            if (!handlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose handleCode equals the response code runs. NET
                // handlers are used only for FlashErrorResponseX.
                val handler = handlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseBean1.code
                }
                if (handler != null) {
                    // the handler's answer does not change the returned result
                    handler.handle(
                        responseBean1.code,
                        responseBean1.message,
                        responseBean1.data,
                        call.request()
                    )
                }
            }
            Result2.Success(
                code = responseBean1.code,
                message = responseBean1.message,
                data = responseBean1.data
            )
        } catch (e: FlashErrorResponseX) {
            // On an error response, only the first NET handler matching the error code is
            // consulted. With no match, the error becomes a Fail.
            val handler = handlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            handler?.let {
                // Only a handler answering exactly true triggers the retry. False or null keeps
                // the original error as a Fail.
                if (it.handle(e.code, e.message, e.data, call.request()) == true) {
                    // retry the request on a fresh copy of the call
                    try {
                        // A Retrofit call can be executed only once, so the retry enqueues a
                        // clone. It is retried once only, and a failing retry becomes the result
                        // as is.
                        val _call = call.clone()
                        val responseBean2 = suspendCancellableCoroutine<ResponseData<OrderInfoDesc>> { cnt ->
                            _call.enqueue(OrderListCallback(cnt))
                        }
                        Result2.Success(
                            code = responseBean2.code,
                            message = responseBean2.message,
                            data = responseBean2.data
                        )
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(code = retryError.code, message = retryError.message, data = retryError.data)
                    } catch (retryError: IOException) {
                        Result2.Error(exception = retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(exception = retryError)
                    }
                } else {
                    Result2.Fail(code = e.code, message = e.message, data = e.data)
                }
            } ?: Result2.Fail(code = e.code, message = e.message, data = e.data)
        } catch (e: IOException) {
            Result2.Error(exception = e)
        } catch (e: Throwable) {
            Result2.Error(exception = e)
        }

        return when (result) {
            is Result2.Success -> {
                // Code 1 is the only success. Any other code in a Success becomes Response.Fail,
                // keeping its data, and its message is toasted.
                if (result.code == 1) {
                    (Response.Success(
                        code = result.code,
                        msg = result.message,
                        data = result.data
                    ))
                } else {
                    if (true) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    (Response.Fail(
                        code = result.code,
                        msg = result.message,
                        data = result.data
                    ))

                }
            }
            is Result2.Fail -> {
                // Unlike a non-1 Success, this Fail returns null data even when the error carried
                // some.
                if (true) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                (Response.Fail(
                    code = result.code,
                    msg = result.message,
                    data = null
                ))

            }
            is Result2.Error -> {
                val exception = result.exception
                if (true) {
                    // Connection-type exceptions show the generic unreachable string instead of
                    // the exception text.
                    if (exception is SocketException
                        || exception is UnknownHostException
                        || exception is ConnectException
                        || exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(
                                ResourceIds.StringIds.network_is_unreachable,
                                1
                            ),
                            Toast.LENGTH_LONG
                        ).show()

                    } else {
                        // Cancellation is only logged with the request URL, so a cancelled caller
                        // sees no toast.
                        if (exception is CancellationException) {
                            Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                        } else {
                            // An exception without a message is returned silently, with no toast.
                            exception.message?.apply {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    this,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                    }
                }
                (Response.Error(exception = exception))

            }
        }
    }

}
