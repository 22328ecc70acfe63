package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingList
import common.ApiSpecifiedCodeHandler
import common.R
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ApiResponse
import app.result.Result2
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class PackingDataSource(private val retrofit: Retrofit) {



    /**
     * Fetches the packing list and turns every outcome into an ApiResponse. Network and protocol
     * errors are returned, not thrown.
     */
    suspend fun packagingList(): ApiResponse<PackingList> {
        val call = retrofit.create(PackingService::class.java).packagingList()
        val codeHandlers: List<ApiSpecifiedCodeHandler> =
            ApplicationHolder.appConfig().specifiedCodeHandlers()
        // These flags are fixed at true, so every non-success path reaches the toast or log
        // branches below.
        val showError  = true
        val showMessage = true
        val singleCode = 1
        val result =
            try {
                val body = suspendCancellableCoroutine<ResponseData<PackingList>> {
                        cont  ->
                    call.enqueue(PackingSubmitCallback(cont))
                }
                // A matching BIZ handler runs only for its side effects. Its return value is
                // ignored, and the body is still wrapped as Success.
                codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == body.code
                }?.handle(
                    body.code,
                    body.message,
                    body.data,
                    call.request()
                )
                Result2.Success(body.code, body.message, body.data)
            } catch (e: FlashErrorResponseX) {
                val handled = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // a NET code handler that answers true asks for the call to be sent once more
                val retry = handled?.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                )
                if (retry == true) {
                    try {
                        // A Retrofit Call can be enqueued only once, so the retry sends a clone
                        // carrying the same request. There is only one retry: a failure here goes
                        // straight to Fail or Error and is not passed to the code handlers again.
                        val retryCall = call.clone()
                        val retryBody = suspendCancellableCoroutine<ResponseData<PackingList>> {
                                cont ->
                            retryCall.enqueue(PackingRetryCallback(cont))
                        }
                        Result2.Success(retryBody.code, retryBody.message, retryBody.data)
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
        return when (result) {
            is Result2.Success<*> -> {
                // Only code 1 counts as success. Any other code in a delivered body is shown as a
                // toast and returned as Error, with its data kept.
                if (result.code == singleCode) {
                    ApiResponse.Success(
                        result.code,
                        result.message,
                        result.data as PackingList?
                    )
                } else {
                    if (showMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    ApiResponse.Error(result.code, result.message, result.data as PackingList?)
                }
            }
            is Result2.Fail<*> -> {
                if (showMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Fail keeps the code and message but drops the data.
                ApiResponse.Error(result.code, result.message, null)
            }
            is Result2.Error -> {
                val exception: Throwable = result.exception
                if (showError) {
                    when (exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            // All connectivity failures share one localized message, formatted
                            // with singleCode.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, singleCode
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Kotlin's coroutine CancellationException is this JVM type, so a
                            // cancelled request is only logged, with no toast.
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> {
                            // Other exceptions are shown only when they carry a message; a null
                            // message gives no toast.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                        }
                    }
                }
                ApiResponse.Failure(exception)
            }
        }
    }
}
