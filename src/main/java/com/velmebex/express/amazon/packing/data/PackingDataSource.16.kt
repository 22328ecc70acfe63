package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import result.ApiResponse
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingStatistics
import com.velmebex.express.amazon.packing.data.model.PackingStatisticsBody
import net.ResourceIds
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import app.result.Response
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

// Sends the statistics query, lets the configured code handlers react to the outcome
// and maps it to an ApiResponse.
internal class PackingDataSource(
    @JvmField val retrofit: Retrofit
) {

    // ========== Statistics ==========
    suspend fun statistics(
        startDate: Long?,
        endDate: Long?
    ): ApiResponse<List<PackingStatistics>> {
        // A fresh service proxy and call are built for every request, so a cancelled or failed
        // earlier request never leaves a spent call behind.
        val api = retrofit.create(PackingApi::class.java)
        val call = api.statistics(PackingStatisticsBody(startDate, endDate))

        val appConfig = ApplicationHolder.appConfig()
        val specifiedCodeHandlers = appConfig.specifiedCodeHandlers()
        val result = try {
            // Suspends until the enqueued call answers
            val response = suspendCancellableCoroutine<ResponseData<List<PackingStatistics>>> { continuation ->
                call.enqueue(object : Callback<ResponseData<List<PackingStatistics>>> {
                    override fun onResponse(
                        call: Call<ResponseData<List<PackingStatistics>>>,
                        response: Response<ResponseData<List<PackingStatistics>>>
                    ) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            continuation.resume(body)
                        } else {
                            // A non-2xx status or an empty body becomes an HttpException, which is
                            // caught by the Throwable branch and ends as Result2.Error, not Fail.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<List<PackingStatistics>>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // A BIZ handler is only notified; the response is kept as it is
            val targetAction = specifiedCodeHandlers.find {
                // find picks only the first matching BIZ handler, so if several handlers list the
                // same code, only one of them runs.
                it.codeType == com.velmebex.core.net.CodeType.BIZ && it.handleCode == response.code
            }
            if (targetAction != null) {
                targetAction.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            val target = specifiedCodeHandlers.find {
                it.codeType == com.velmebex.core.net.CodeType.NET && it.handleCode == e.code
            }
            // A NET handler that returns true asks for exactly one retry. A handler that returns
            // false, or no matching handler at all, leaves the error as a Fail.
            if (target != null && target.handle(e.code, e.message, e.data, call.request())) {
                // The handler asked for the request to be sent once more
                try {
                    // A Retrofit call can be executed only once, so the retry runs on a clone of
                    // the same request.
                    val retryCall = call.clone()
                    val response = suspendCancellableCoroutine<ResponseData<List<PackingStatistics>>> { continuation ->
                        retryCall.enqueue(object : Callback<ResponseData<List<PackingStatistics>>> {
                            override fun onResponse(
                                call: Call<ResponseData<List<PackingStatistics>>>,
                                response: Response<ResponseData<List<PackingStatistics>>>
                            ) {
                                val body = response.body()
                                if (response.isSuccessful && body != null) {
                                    continuation.resume(body)
                                } else {
                                    continuation.resumeWithException(HttpException(response))
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<List<PackingStatistics>>>, t: Throwable) {
                                continuation.resumeWithException(t)
                            }
                        })
                    }
                    // The retried outcome does not go through the code handlers again, so there is
                    // never a second retry.
                    Result2.Success(response.code, response.message, response.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Toasts below come from Toast.makeText, so this must run on a thread with a Looper,
        // normally the main thread.
        return when (result) {
            is Result2.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    // Only server code 1 gives Success. For example, code 0 shows its message and
                    // returns Fail, and that Fail still carries the data.
                    ApiResponse.Success(
                        result.code,
                        result.message,
                        result.data
                    )
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()

                    ApiResponse.Fail(
                        result.code,
                        result.message,
                        result.data
                    )
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // This Fail drops e.data, unlike the business-code Fail above.
                ApiResponse.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-type errors all show the same unreachable-network text instead of
                // their own message.
                when (result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        ExpressApplication.instance().applicationContext.run {
                            Toast.makeText(
                                this,
                                getString(
                                    ResourceIds.StringIds.network_is_unreachable,
                                    Toast.LENGTH_LONG
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // Cancellation is only logged with the request URL, so the user sees no
                        // toast for it.
                        Log.e("jobcancel", "${call.request().url} ${result.exception.message}")
                    }
                    else -> {
                        // Errors without a message end silently, with no toast.
                        result.exception.message?.run {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                ApiResponse.Error(result.exception)
            }
        }
    }
}
