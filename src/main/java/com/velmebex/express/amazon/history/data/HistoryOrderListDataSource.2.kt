package com.velmebex.express.amazon.history.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.history.data.model.CancelBatchBody
import net.ResourceIds
import app.result.Response
import app.result.Result2
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit

class HistoryOrderListDataSource(@JvmField val retrofit2: Retrofit) {

    // Sends the batch cancel request, lets the configured code handlers react to business and
    // network codes (a handled network code retries the call once), and turns the outcome into
    // a response, showing a toast or logging where needed.
    suspend fun cancelBatch(body: CancelBatchBody): Response<Any> {
        val api = retrofit2.create(OrderHistoryApi::class.java)
        val call = api.cancelBatch(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val successCode = 1
        val toastFailure = true
        val toastError = true
        val response: Result2<Any> = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                val callback = object : Callback<ResponseData<Any>> {
                    override fun onResponse(call: Call<ResponseData<Any>>, response: app.result.Response<ResponseData<Any>>) {
                        if (response.isSuccessful) {
                            val bodyX = response.body()
                            if (bodyX == null) {
                                // A 2xx reply with no body becomes an error, so the user sees the
                                // "response body is null" message as a toast.
                                continuation.resumeWithException(RuntimeException("response body is null"))
                            } else {
                                continuation.resume(bodyX)
                            }
                        } else {
                            // Non-2xx statuses surface as HttpException, which is not an
                            // IOException and so lands in the generic error branch.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                }
                call.enqueue(callback)
            }
            // Business handlers only get notified here; whatever they do, the decoded body still
            // becomes a success and is judged by its code below.
            if (!codeHandlers.isNullOrEmpty()) {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                if (handler != null) {
                    handler.handle(data.code, data.message, data.data, call.request())
                }
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // With no handlers configured, a coded error response goes straight to failure,
            // skipping any retry.
            if (codeHandlers.isEmpty()) {
                Result2.Failure(e.code, e.message, e.data as? Any)
            } else {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // The retry happens only when the handler returns true; false or null leaves the
                // error as a failure with its code.
                if (handler != null && handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The handler dealt with the network code: send the request once more
                    try {
                        // A Retrofit call runs only once, so the retry sends a clone carrying the
                        // same request instead of re-enqueuing the original.
                        val clonedCall = call.clone()
                        val data = suspendCancellableCoroutine<ResponseData<Any>> {
                            val callback = object : Callback<ResponseData<Any>> {
                                override fun onResponse(call: Call<ResponseData<Any>>, response: app.result.Response<ResponseData<Any>>) {
                                    if (response.isSuccessful) {
                                        val body = response.body()
                                        if (body == null) {
                                            it.resumeWithException(RuntimeException("response body is null"))
                                        } else {
                                            it.resume(body)
                                        }
                                    } else {
                                        it.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    it.resumeWithException(t)
                                }
                            }
                            clonedCall.enqueue(callback)
                        }
                        Result2.Success(data.code, data.message, data.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Failure(retryError.code, retryError.message, retryError.data as? Any)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Failure(e.code, e.message, e.data as? Any)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (response) {
            is Result2.Success -> if (response.code == successCode) {
                Response.Success(response.code, response.message, response.data)
            } else {
                if (toastFailure) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                }
                Response.Failure(response.code, response.message, response.data)
            }
            is Result2.Failure -> {
                if (toastFailure) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a non-success body code, a coded error response gives the caller no data.
                Response.Failure(response.code, response.message, null)
            }
            is Result2.Error -> {
                if (toastError) {
                    val exception = response.exception
                    // Connection-level failures show one generic unreachable message instead of
                    // the raw exception text.
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(ResourceIds.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                    } else {
                        val message = exception.message
                        // An error without a message produces no toast at all.
                        if (message != null) {
                            Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Error(response.exception)
            }
        }
    }

}
