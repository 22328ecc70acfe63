package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast

import net.ResourceIds

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.ScanResultBody

import result.ApiResponse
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
import app.result.Response
import retrofit2.Retrofit

class MaterialDataSource(val retrofit: Retrofit) {

    /**
     * Maps the outcome of one scan request to Result2: Success, Failure for business or error
     * codes, and Error for thrown exceptions.
     */
    suspend fun scanResult(body: ScanResultBody): Result2<Any> {
        val successCode = 1
        val showErrorToast = false
        val showExceptionToast = false
        val call = retrofit.create(MaterialApi::class.java).scanResult(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val response: ApiResponse<Any> = try {
            // Bridges the enqueue callback into this coroutine. A non-2xx status or a null body
            // resumes with HttpException, which lands in the generic catches below.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(call: Call<ResponseData<Any>>, response: Response<ResponseData<Any>>) {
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
            // Business-code handlers see the response, but it is returned as is
            if (handlers.isNotEmpty()) {
                // Only the first BIZ handler whose code matches runs. Its return value is ignored,
                // so it cannot change the result.
                handlers.find { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            ApiResponse.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                ApiResponse.Failure(e.code, e.message, e.data)
            } else {
                // A network-code handler may ask for the call to be sent again
                val needRetry = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                    ?.handle(e.code, e.message, e.data, call.request())
                if (needRetry == true) {
                    try {
                        // A Retrofit Call runs only once, so the retry enqueues a clone; it is
                        // tried once, and its outcome is not passed back to the handlers.
                        val c = call.clone()
                        val responseData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            c.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(call: Call<ResponseData<Any>>, response: Response<ResponseData<Any>>) {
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
                        ApiResponse.Success(responseData.code, responseData.message, responseData.data)
                    } catch (retryError: FlashErrorResponseX) {
                        ApiResponse.Failure(retryError.code, retryError.message, retryError.data)
                    } catch (exception: IOException) {
                        ApiResponse.Error(exception)
                    } catch (exception: Throwable) {
                        ApiResponse.Error(exception)
                    }
                } else {
                    ApiResponse.Failure(e.code, e.message, e.data)
                }
            }
        } catch (exception: IOException) {
            ApiResponse.Error(exception)
        } catch (exception: Throwable) {
            ApiResponse.Error(exception)
        }

        return when (response) {
            is ApiResponse.Success -> {
                // Only code 1 counts as success. Any other business code in a well-formed response
                // becomes Result2.Failure with its data kept.
                if (response.code == successCode) {
                    Result2.Success(response.code, response.message, response.data)
                } else {
                    if (showErrorToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            response.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Result2.Failure(response.code, response.message, response.data)
                }
            }
            is ApiResponse.Failure -> {
                if (showErrorToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        response.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike a non-success business code, a FlashErrorResponseX failure drops its data
                // and always yields null.
                Result2.Failure(response.code, response.message, null)
            }
            is ApiResponse.Error -> {
                if (showExceptionToast) {
                    val exception = response.exception
                    when (exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            val applicationContext = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(ResourceIds.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> exception.message?.run {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Result2.Error(response.exception)
            }
        }
    }

}
