package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.print.data.PrintService
import com.velmebex.express.amazon.print.data.model.PrintRouteBody
import result.CallResult
import app.result.Response
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class OrderDataSource(private val retrofit: Retrofit, private val secondaryRetrofit: Retrofit) {

    /**
     * Posts an empty PrintRouteBody for id and maps the outcome to a Response. Every failure
     * except cancellation shows a Toast, so this must resume on a thread with a Looper.
     */
    suspend fun printRoute(id: String): Response<*> {
        val service = retrofit.create(PrintService::class.java)

        val call = service.printRoute(id, PrintRouteBody())
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            // Suspends until PrintRouteCallback resumes the continuation. Failures arrive as
            // thrown exceptions, which the catches below sort into Fail or Error.
            val result = suspendCancellableCoroutine<ResponseData> { cancellableContinuation ->
                call.enqueue(PrintRouteCallback(cancellableContinuation))
            }
            if (!handlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose code matches runs.
                val handler = handlers.firstOrNull() { it.codeType == CodeType.BIZ && it.handleCode == result.code }
                if (handler != null) {
                    // The handler's answer does not change the outcome of a business code
                    if (handler.handle(result.code, result.message, result.data, call.request())) {

                    }
                }
            }
            CallResult.Success(result.code, result.message, result.data)
        } catch (exception: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                CallResult.Fail(exception.code, exception.message, exception.data)
            } else {
                // NET handlers are matched against the error's code. With no match, the original
                // failure is returned unchanged.
                val handler = handlers.firstOrNull() { it.codeType == CodeType.NET && it.handleCode == exception.code }
                if (handler == null) {
                    CallResult.Fail(exception.code, exception.message, exception.data)
                } else {
                    // A handled network code retries the call once
                    if (handler.handle(exception.code, exception.message, exception.data, call.request())) {
                        try {
                            // A Retrofit Call can be executed only once, so the retry needs a
                            // fresh copy of the same request.
                            val cloneCall = call.clone()
                            // The retry's outcome replaces the first failure. A retry failure is
                            // not passed to the handlers again, so at most two requests are sent.
                            val result = suspendCancellableCoroutine<ResponseData> { cancellableContinuation ->
                                cloneCall.enqueue(PrintRouteRetryCallback(cancellableContinuation))
                            }
                            CallResult.Success(result.code, result.message, result.data)
                        } catch (exception: FlashErrorResponseX) {
                            CallResult.Fail(exception.code, exception.message, exception.data)
                        } catch (exception: IOException) {
                            CallResult.Error(exception)
                        } catch (exception: Throwable) {
                            CallResult.Error(exception)
                        }
                    } else {
                        CallResult.Fail(exception.code, exception.message, exception.data)
                    }
                }
            }

        } catch (exception: IOException) {
            CallResult.Error(exception)
        } catch (exception: Throwable) {
            CallResult.Error(exception)
        }
        // A Success whose code is not 1 still becomes Response.Fail and shows the server message.
        return when (result) {
            is CallResult.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (true) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message,
                                Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is CallResult.Fail -> {
                if (true) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message,
                            Toast.LENGTH_LONG).show()
                }
                // Unlike the non-1 Success path, this drops the response data.
                Response.Fail(result.code, result.message, null)
            }
            is CallResult.Error -> {
                if (true) {
                    when (result.exception) {
                        is SocketException -> {
                            val context = ExpressApplication.instance().applicationContext
                            // Socket, unknown-host, connect and timeout errors all show the same
                            // unreachable string, formatted with 1.
                            Toast.makeText(context,
                                    context.getString(ResourceIds.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is UnknownHostException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(ResourceIds.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is ConnectException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(ResourceIds.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is TimeoutException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(ResourceIds.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is java.util.concurrent.CancellationException -> {
                            // Cancellation is only logged, with the request URL, and shows no
                            // toast.
                            Log.e("jobcancel","${call.request().url()}" + " " + result.exception.message)
                        }
                        else -> {
                            // Other errors show a toast only when they carry a message.
                            result.exception.message?.let {
                                Toast.makeText(ExpressApplication.instance().applicationContext, it,
                                        Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

}
