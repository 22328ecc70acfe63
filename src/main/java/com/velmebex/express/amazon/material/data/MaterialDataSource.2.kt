package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import net.ResourceIds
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
import kotlinx.coroutines.suspendCancellableCoroutine

class MaterialDataSource(val retrofit: Retrofit) {

    /**
     * 取消消材料订单
     */
    suspend fun cancelOrder(formalMaterialOrderBody: FormalMaterialOrderBody): Response<Any?> {
        val flashCall = retrofit.create(MaterialApi::class.java).cancelOrder(formalMaterialOrderBody)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val it = suspendCancellableCoroutine<ResponseData> { continuation ->
                // Resumes with the response body, or with the call's failure
                flashCall.enqueue(object : Callback<ResponseData> {
                    override fun onResponse(call: Call<ResponseData>, response: app.result.Response<ResponseData>) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            continuation.resume(body)
                        } else {
                            // A non-2xx status or a missing body resumes with HttpException, so it
                            // reaches the catch clauses below rather than becoming a value.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // Business handlers only see responses that were delivered. Transport and HTTP errors
            // go to the NET handlers in the catch below.
            if (!handlers.isNullOrEmpty()) {
                val codeHandler = handlers.find { handler ->
                    handler.codeType ==  CodeType.BIZ && handler.handleCode == it.code
                }
                // A business code handler runs, but its answer does not lead to a recall
                codeHandler?.handle(it.code, it.message, it.data, flashCall.request())
            }
            // The body's code is kept unchecked here; success or failure is decided from it after
            // the try block.
            Result2.Success(it.code, it.message, it.data)
        } catch (e: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data)
            } else {
                // Only a NET handler whose code equals the error's code can ask for a recall.
                val codeHandler = handlers.find {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                val needRecall = codeHandler?.handle(e.code, e.message, e.data, flashCall.request())
                // Comparing with true treats a missing handler (null) as "no recall".
                if (true == needRecall) {
                    try {
                        // A Retrofit call can run only once and the original has already been
                        // enqueued, so the retry runs on a clone. There is at most one retry: a
                        // failed clone is not offered to the handlers again.
                        val cloneFlashCall = flashCall.clone()
                        val recallResponse = suspendCancellableCoroutine<ResponseData> { continuation ->
                            // Resumes with the response body, or with the call's failure
                            cloneFlashCall.enqueue(object : Callback<ResponseData> {
                                override fun onResponse(call: Call<ResponseData>, response: app.result.Response<ResponseData>) {
                                    val body = response.body()
                                    if (response.isSuccessful && body != null) {
                                        continuation.resume(body)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(recallResponse.code, recallResponse.message, recallResponse.data)
                    } catch (error: FlashErrorResponseX) {
                        Result2.Fail(error.code, error.message, error.data)
                    } catch (error: IOException) {
                        Result2.Error(error)
                    } catch (error: Throwable) {
                        Result2.Error(error)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (result) {
            is Result2.Success -> {
                // Only business code 1 counts as success. Any other code in a 2xx body becomes
                // Fail and its message is shown to the user.
                if (1 == result.code) Response.Success(result.code, result.message, result.data)
                else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG
                ).show()
                // The failure payload is dropped; callers of a Fail get only the code and message.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        ExpressApplication.instance().applicationContext.apply {
                            Toast.makeText(
                                this,
                                getString(
                                    ResourceIds.StringIds.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // Cancellation is logged with the request URL and not shown to the user.
                        Log.e("jobcancel", "${flashCall.request().url} ${result.exception.message}")
                    }
                    else -> result.exception.message?.let {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG
                        ).show()
                    }
                }
                return Response.Error(result.exception)
            }
        }
    }
}
