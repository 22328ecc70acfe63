package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.CoreApp
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingApplyEd
import com.velmebex.express.amazon.packing.data.model.PackingApplyEdBody
import result.ApiResponse
import app.result.Result2
import net.ResourceIds
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import app.result.Response
import retrofit2.Retrofit
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PackingDataSource(val retrofit: Retrofit) {

    // Sends the packing list, lets the configured code handlers react to the response
    // (a NET handler may ask for one retry) and maps the outcome to an API response,
    // showing toasts for messages and network errors.
    suspend fun applyPackagingList(
        body: PackingApplyEdBody,
    ): ApiResponse<PackingApplyEd> {
        val call = retrofit.create(PackingApi::class.java).applyPackagingList(body)
        // The server marks success with code 1. Both toast flags are fixed on for this endpoint.
        val successCode = 1
        val showMessageToast = true
        val showErrorToast = true
        val codeHandlers = CoreApp.appConfig().specifiedCodeHandlers()
        val result: Result2<PackingApplyEd> = try {
            // Bridges the enqueue callback into this coroutine. A non-2xx response or an empty
            // body resumes with an HttpException instead of a value.
            val data = suspendCancellableCoroutine<ResponseData<PackingApplyEd>> { continuation ->
                call.enqueue(object : Callback<ResponseData<PackingApplyEd>> {
                    override fun onResponse(
                        call: Call<ResponseData<PackingApplyEd>>,
                        response: Response<ResponseData<PackingApplyEd>>
                    ) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<PackingApplyEd>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // BIZ handlers only see responses that arrived with a body. Only the first handler
            // whose code matches runs, its return value is ignored, and the outcome stays Success.
            if (!codeHandlers.isNullOrEmpty()) {
                val bizHandler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                bizHandler?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (error: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                // When no handlers are configured, the failure goes straight through. Data of
                // another type becomes null through the safe cast.
                Result2.Fail(error.code, error.message, error.data as? PackingApplyEd)
            } else {
                val netHandler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == error.code
                }
                val handled = netHandler?.handle(error.code, error.message, error.data, call.request())
                // A missing NET handler, or one that returns false, leaves the original failure in
                // place.
                if (handled == true) {
                    // The handler asked for the request to be sent once more
                    val retryCall = call.clone()
                    // A Retrofit call can be executed only once, so the retry runs on a clone.
                    // Whatever the retry returns is final: no handler is consulted again, so there
                    // is at most one retry.
                    try {
                        val retryData = suspendCancellableCoroutine<ResponseData<PackingApplyEd>> { continuation ->
                            retryCall.enqueue(object : Callback<ResponseData<PackingApplyEd>> {
                                override fun onResponse(
                                    call: Call<ResponseData<PackingApplyEd>>,
                                    response: Response<ResponseData<PackingApplyEd>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<PackingApplyEd>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(retryData.code, retryData.message, retryData.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? PackingApplyEd)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(error.code, error.message, error.data as? PackingApplyEd)
                }
            }
        } catch (error: IOException) {
            Result2.Error(error)
        } catch (error: Throwable) {
            Result2.Error(error)
        }
        return when (result) {
            is Result2.Success -> if (result.code == successCode) {
                ApiResponse.Success(result.code, result.message, result.data)
            } else {
                if (showMessageToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                ApiResponse.Fail(result.code, result.message, result.data)
            }

            is Result2.Fail -> {
                if (showMessageToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Data carried by the failure is dropped here, even though the Fail result may
                // hold it.
                ApiResponse.Fail(result.code, result.message, null)
            }

            is Result2.Error -> {
                if (showErrorToast) {
                    val exception = result.exception
                    // Connection-level errors all show the same network message instead of the raw
                    // exception text.
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        Log.e("jobcancel", "${call.request().url} ${exception.message}")
                    } else {
                        // An exception without a message produces no toast at all.
                        val message = exception.message
                        if (message != null) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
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
