package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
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

/**
 * Sends one confirmReceive request and reduces every outcome to Response.Success, Fail or Error,
 * showing toasts as a side effect.
 */
class PackingDataSource(val retrofit: Retrofit) {
    suspend fun confirmReceive(body: RevokeApplyBody): Response<Any?> {
        val requestCall = retrofit.create(PackingApi::class.java)
            .confirmReceive(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val successCode = 1
        val showToast = true
        val showError = true
        val result = try {
            // Bridges the enqueue callback into this coroutine. A non-2xx status or a missing body
            // is turned into HttpException, so every failure reaches the catch branches below.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                requestCall.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: app.result.Response<ResponseData<Any>>
                    ) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // business codes are passed to a matching handler, the result stays a success either way
            if (!handlers.isNullOrEmpty()) {
                // Only the first handler matching both BIZ and the body code runs. Its return
                // value is ignored.
                val handler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                handler?.handle(data.code, data.message, data.data, requestCall.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (i: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result2.Fail(i.code, i.message, i.data)
            } else {
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == i.code }
                // Only a handler that returns true causes the retry. Null (no matching NET
                // handler) or false keeps the original failure.
                val handled = handler?.handle(i.code, i.message, i.data, requestCall.request())
                if (handled != true) {
                    Result2.Fail(i.code, i.message, i.data)
                } else {
                    // the handler dealt with the error, so the request is sent once more
                    try {
                        // A Retrofit Call can run only once, so the retry sends a clone of the
                        // already executed request. It is tried a single time, and its failure is
                        // not passed to the handlers again.
                        val requestCallClone = requestCall.clone()
                        val execute = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            requestCallClone.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: app.result.Response<ResponseData<Any>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(execute.code, execute.message, execute.data)
                    } catch (e: FlashErrorResponseX) {
                        Result2.Fail(e.code, e.message, e.data)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        Result2.Error(e)
                    }
                }
            }
        } catch (i: IOException) {
            Result2.Error(i)
        } catch (i: Throwable) {
            Result2.Error(i)
        }
        return when (result) {
            is Result2.Success -> {
                // Success here only means the transport worked. With successCode 1, a body with
                // code 1 becomes Response.Success, while code 0 shows its message and becomes
                // Response.Fail with its data kept.
                if (result.code == successCode) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (showToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }

            is Result2.Fail -> {
                if (showToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike a business failure, a transport-level failure drops its data.
                Response.Fail(result.code, result.message, null)
            }

            is Result2.Error -> {
                if (showError) {
                    val exception = result.exception
                    // These connectivity errors show one generic string instead of the exception
                    // message.
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        Log.e("jobcancel", "${requestCall.request().url()} ${exception.message}")
                    } else {
                        val message = exception.message
                        // An exception without a message produces no toast, only Response.Error.
                        if (message != null) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

}
