package com.velmebex.express.amazon.order.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.order.data.model.OrderResponse
import com.velmebex.express.amazon.order.data.model.PickupBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.R
import app.result.Response
import app.result.Result2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class OrderDataSource {
    val retrofit = WebService.getRetrofitWithCache()
    val secondaryRetrofit: Retrofit = WebService.getSecondaryRetrofit()

    /**
     * 取件请求
     */
    suspend fun submitOrder(submitBody: PickupBody): Response<OrderResponse> {
        val call = retrofit.create(OrderApi::class.java).submitOrder(submitBody)
        val handlers = ApplicationHolder.INSTANCE.appConfig().specifiedCodeHandlers()

        val result: Result2<OrderResponse> = try {
            // Suspends until the enqueued callback resumes the continuation, either with the body
            // or with an exception.
            val data = suspendCancellableCoroutine<ResponseData<OrderResponse>> { cont ->
                call.enqueue(object : Callback<ResponseData<OrderResponse>> {
                    override fun onResponse(
                        call: Call<ResponseData<OrderResponse>>,
                        response: app.result.Response<ResponseData<OrderResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            cont.resume(body)
                        } else {
                            // A response with no body, such as a non-2xx reply, is raised as
                            // HttpException and ends as Result2.Error.
                            cont.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<OrderResponse>>, t: Throwable) {
                        cont.resumeWithException(t)
                    }
                })
            }
            if (!handlers.isNullOrEmpty()) {
                // 业务码处理器的结果不影响返回
                handlers.find {
                    // Only BIZ handlers whose code equals the body's code qualify. Find takes the
                    // first match, so at most one handler runs.
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // Only NET handlers matching the thrown error code qualify. With no match, handled
            // stays null and the error becomes Fail.
            val handler = if (handlers.isEmpty()) null else handlers.find {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            val handled = handler?.handle(e.code, e.message, e.data, call.request())
            // Only a NET handler returning true triggers a retry, and only one. A retry failure is
            // mapped straight to Fail or Error, never retried again.
            if (handled == true) { // 重试
                try {
                    // A Call can be enqueued only once, so the retry runs on a clone that carries
                    // the same request.
                    val retryCall = call.clone()
                    val data = suspendCancellableCoroutine<ResponseData<OrderResponse>> { cont ->
                        retryCall.enqueue(object : Callback<ResponseData<OrderResponse>> {
                            override fun onResponse(
                                call: Call<ResponseData<OrderResponse>>,
                                response: app.result.Response<ResponseData<OrderResponse>>
                            ) {
                                val body = response.body()
                                if (body != null) {
                                    cont.resume(body)
                                } else {
                                    cont.resumeWithException(HttpException(response))
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<OrderResponse>>, t: Throwable) {
                                cont.resumeWithException(t)
                            }
                        })
                    }
                    Result2.Success(data.code, data.message, data.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? OrderResponse)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data as? OrderResponse)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Every outcome is mapped to a Response. Only Success with code 1 passes without a toast
        // or log.
        return when (result) {
            is Result2.Success -> {
                // Code 1 is the only success code. A delivered body with any other code is toasted
                // and returned as Fail, keeping its data.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Fail built from an error response returns null data, even though Result2.Fail
                // may carry a cast OrderResponse.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val exception = result.exception
                // Connectivity exceptions show a generic network-unreachable message instead of
                // the raw exception text.
                if (exception is SocketException || exception is UnknownHostException ||
                    exception is ConnectException || exception is TimeoutException
                ) {
                    val applicationContext: Context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        applicationContext,
                        applicationContext.getString(R.string.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (exception is CancellationException) {
                    // Cancellation is logged with the request URL and shows no toast.
                    Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                } else {
                    val message = exception.message
                    // An exception without a message shows nothing but is still returned as Error.
                    if (message != null) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

}
