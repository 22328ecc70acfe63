package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX

import kotlinx.coroutines.suspendCancellableCoroutine

import net.ResourceIds

import app.result.Response
import result.Result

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

internal class OrderDataSource(
    @JvmField val retrofit: Retrofit,
    @JvmField val secondaryRetrofit: Retrofit
) {
    suspend fun cancelOrder(
        id: String
    ): Response<Any> {
        val call = retrofit.create(OrderApi::class.java).cancelOrder(
            id
        )
        // Read once per call; the first attempt and the retry share the same handler list, which
        // may be null.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result<Any> = try {
            // Suspends until the enqueue callback fires; a non-2xx response or empty body becomes
            // an HttpException, which ends up as Result.Error.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: app.result.Response<ResponseData<Any>>
                    ) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            continuation.resume(body)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // A handler registered for this business code gets to see the response;
            // the response itself is passed on unchanged
            if (!handlers.isNullOrEmpty()) {
                val bizHandler = handlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                if (bizHandler != null) {
                    bizHandler.handle(data.code, data.message, data.data, call.request()) == true
                }
            }
            Result.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result.Fail(e.code, e.message, e.data)
            } else {
                val netHandler = handlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // Only the first NET handler matching the code is asked; a null result (no
                // handler) counts the same as false and ends in Fail.
                val retry = netHandler?.handle(e.code, e.message, e.data, call.request())
                // The handler asks for the same request to be sent again
                if (retry == true) {
                    try {
                        // A Retrofit Call can be executed only once, so the retry sends a clone of
                        // the original request.
                        val retryCall = call.clone()
                        // The retry runs at most once, and its failure goes straight to the result
                        // without being offered to the handlers again.
                        val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            retryCall.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: app.result.Response<ResponseData<Any>>
                                ) {
                                    val body = response.body()
                                    if (response.isSuccessful && body != null) {
                                        continuation.resume(body)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result.Success(data.code, data.message, data.data)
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
                // A response that arrived normally counts as success only with code 1; any other
                // code becomes Fail, with a toast, and keeps its data.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (true) Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                if (true) Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Unlike a Fail built from a normal response, this one drops the data.
                Response.Fail(result.code, result.message, null)
            }
            is Result.Error -> {
                if (true) when (val ex = result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        // Connection-level failures show one generic message instead of the
                        // exception text.
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context, context.getString(ResourceIds.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${ex.message}")
                    }
                    else -> {
                        // Other errors show their own message, and nothing when it is null.
                        ex.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

}
