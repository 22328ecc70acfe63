package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.PreMaterialInfoBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import common.R
import kotlinx.coroutines.suspendCancellableCoroutine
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

class MaterialDataSource(
    @JvmField val retrofit: Retrofit  // Retrofit客户端
) {
    suspend fun preOrder(body: PreMaterialInfoBody): Response<QrInfo> {
        // Code that counts as success, and which outcomes are shown to the user
        val successCode = 1
        // With this false, business failures are returned silently. The caller decides what to
        // show.
        val showFailMessage = false
        val showErrorMessage = true
        val api = retrofit.create(MaterialApi::class.java)
        val call = api.preOrder(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val responseData = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                call.enqueue(object : Callback<ResponseData<QrInfo>> {
                    override fun onResponse(
                        call: Call<ResponseData<QrInfo>>,
                        response: app.result.Response<ResponseData<QrInfo>>
                    ) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            // A non-2xx status or an empty body becomes an HttpException, so it is
                            // reported through the error path, not as a business Fail.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<QrInfo>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            if (!codeHandlers.isNullOrEmpty()) {
                // Only the first handler whose type and code match runs, so the order of the
                // configured handlers decides which one wins.
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }
                // A business code handler runs, but its verdict does not change the result
                handler?.handle(
                    responseData.code,
                    responseData.message,
                    responseData.data,
                    call.request()
                )
            }
            Result.Success(responseData.code, responseData.message, responseData.data)
        } catch (responseX: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                Result.Fail(responseX.code, responseX.message, responseX.data)
            } else {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == responseX.code
                }
                // No matching NET handler, or a null answer, counts as "don't retry".
                val recall = handler?.handle(
                    responseX.code,
                    responseX.message,
                    responseX.data,
                    call.request()
                ) ?: false
                // Only one retry is made. A failure of the cloned call goes straight to Fail or
                // Error and is not passed to the code handlers again.
                if (recall) {
                    // The handler asked for the request to be sent again
                    try {
                        // A Retrofit Call can be executed only once, so the retry runs on a clone
                        // of the same request rather than re-enqueuing the original.
                        val cloneCall = call.clone()
                        val secondData = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                            cloneCall.enqueue(object : Callback<ResponseData<QrInfo>> {
                                override fun onResponse(
                                    call: Call<ResponseData<QrInfo>>,
                                    response: app.result.Response<ResponseData<QrInfo>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<QrInfo>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result.Success(secondData.code, secondData.message, secondData.data)
                    } catch (secondX: FlashErrorResponseX) {
                        Result.Fail(secondX.code, secondX.message, secondX.data)
                    } catch (e: IOException) {
                        Result.Error(e)
                    } catch (e: Throwable) {
                        Result.Error(e)
                    }
                } else {
                    Result.Fail(responseX.code, responseX.message, responseX.data)
                }
            }
        } catch (e: IOException) {
            Result.Error(e)
        } catch (e: Throwable) {
            Result.Error(e)
        }
        return when (result) {
            is Result.Success -> {
                // Only code 1 is a success. Any other business code from a completed call becomes
                // Fail and keeps its data.
                if (result.code == successCode) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (showFailMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                if (showFailMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike a business failure above, a FlashErrorResponseX failure drops its data.
                Response.Fail(result.code, result.message, null)
            }
            is Result.Error -> {
                if (showErrorMessage) {
                    val exception = result.exception
                    // Connection-level failures share one generic "network unreachable" message
                    // instead of the exception text.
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
                        // Cancellation is caught by the Throwable branch above and reaches here as
                        // an Error. It is only logged with the request URL, never shown to the
                        // user.
                        Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                    } else {
                        val message = exception.message
                        // Other errors without a message end with no toast.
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
