package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import result.ApiResponse
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.prefill.data.model.Appellation
import net.ResourceIds
import retrofit2.Call
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderDataSource(
    retrofit: Retrofit,
    retrofitNoEncrypt: Retrofit
) {
    /**
     * Exposed as plain fields so Java callers can read them without getters.
     */
    @JvmField
    val retrofit: Retrofit = retrofit
    @JvmField
    val secondaryRetrofit: Retrofit = retrofitNoEncrypt

    suspend fun beneficiaryAppellation(): ApiResponse<List<Appellation>> {
        val call = retrofit.create(OrderApi::class.java).beneficiaryAppellation()
        return call2result(call)
    }

    // Runs the call, lets the configured code handlers react to the outcome and maps it to an ApiResponse.
    // A NET handler that reports the error as handled causes the call to be sent once more.
    private suspend inline fun <reified T> call2result(
        call: Call<ResponseData>,
        successCode: Int = 1,
        showErrorToast: Boolean = true,
        showExceptionToast: Boolean = true
    ): ApiResponse<T> {
        // The handlers are read once per call and used for both the BIZ and the NET lookup.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return try {
            val responseData = call.run {
                suspendCancellableCoroutine<ResponseData> { continuation ->
                    enqueue(ThirdOrderCallback(continuation))
                }
            }

            val httpExecutor =
                handlers.firstOrNull { handler ->
                    handler.codeType == CodeType.BIZ && handler.handleCode == responseData.code
                }

            // A BIZ handler only reacts to the code and cannot change the result that is built
            // below.
            httpExecutor?.handle(
                code = responseData.code,
                message = responseData.message,
                data = responseData.data,
                request = call.request()
            )

            Result2.Success<T>(
                code = responseData.code,
                message = responseData.message,
                data = responseData.data
            )
        } catch (e: FlashErrorResponseX) {
            val interceptor =
                handlers.firstOrNull { handler ->
                    handler.codeType == CodeType.NET && handler.handleCode == e.code
                }

            // With no matching NET handler, handled is false and the error becomes a Fail without
            // a retry.
            val handled = interceptor?.handle(
                code = e.code,
                message = e.message,
                data = e.data,
                request = call.request()
            ) ?: false

            if (!handled) {
                Result2.Fail(
                    code = e.code,
                    message = e.message,
                    data = e.data
                )
            } else {
                try {
                    // A Retrofit Call can be enqueued only once, so the retry sends a clone of the
                    // request. It runs exactly once; its failures are returned as they are and no
                    // handler sees them.
                    val data = call.clone().run {
                        suspendCancellableCoroutine<ResponseData> { continuation ->
                            enqueue(FourthOrderCallback(continuation))
                        }
                    }
                    Result2.Success(data.code, data.message, data.data)
                } catch (e: FlashErrorResponseX) {
                    Result2.Fail(code = e.code, message = e.message, data = e.data)
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    Result2.Error(e)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }.let { result ->
            when (result) {
                is Result2.Success -> {
                    // A response that arrives but carries a code other than successCode (1 by
                    // default) is still reported as ApiResponse.Error.
                    if (result.code == successCode) {
                        ApiResponse.Success(
                            code = result.code,
                            message = result.message,
                            data = result.data as T
                        )
                    } else {
                        if (showErrorToast) {
                            val message = result.message
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        ApiResponse.Error(
                            result.code,
                            result.message,
                            result.data
                        )
                    }
                }
                is Result2.Fail -> {
                    if (showErrorToast) {
                        val message = result.message
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // The error data of a Fail is dropped here, unlike a non-success Success,
                    // which keeps its data.
                    ApiResponse.Error(result.code, result.message, null)
                }
                is Result2.Error -> {
                    if (showExceptionToast) {
                        val exception = result.exception
                        // All of these connection failures share one localized message instead of
                        // the exception text.
                        if (exception is SocketException ||
                            exception is UnknownHostException ||
                            exception is ConnectException ||
                            exception is TimeoutException
                        ) {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                context,
                                context.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (exception is CancellationException){
                            // Cancellation is logged with the request URL and never shown as a
                            // toast.
                            Log.e("jobcancel", call.request().url().toString() + " " + exception.message)
                        } else {
                            // An exception without a message shows no toast but still returns
                            // Failure.
                            exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    ApiResponse.Failure(result.exception)
                }
            }
        }
    }

}
