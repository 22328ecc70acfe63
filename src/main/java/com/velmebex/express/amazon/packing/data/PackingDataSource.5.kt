package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingApplySendAgainBody
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import result.ApiResponse
import app.result.Result2
import retrofit2.Retrofit

class PackingDataSource(val retrofit: Retrofit) {

    /**
     * Apply Send Again
     */
    suspend fun applySendAgain(body: PackingApplySendAgainBody): ApiResponse<Any> {
        val api = retrofit.create(PackingApi::class.java)
        val call = api.applySendAgain(body)
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<Any> = try {
            val responseData =
                    suspendCancellableCoroutine<ResponseData<Any>> {
                        call.enqueue(ResponseCallbackF(it))
                    }
            if (!specifiedCodeHandlers.isNullOrEmpty()) {
                // Only the first BIZ handler matching the response code runs; its result does not
                // change what is returned.
                specifiedCodeHandlers.find {
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }?.let {
                    // A business code handler is notified; the response is returned as is either way
                    it.handle(responseData.code, responseData.message, responseData.data, call.request()) == true
                }
            }
            // Any response that arrives becomes Success whatever its code; the business code is
            // checked only when mapping to ApiResponse.
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (ex: FlashErrorResponseX) {
            if (specifiedCodeHandlers.isEmpty()) {
                Result2.Fail(ex.code, ex.message, ex.data)
            } else {
                specifiedCodeHandlers.find {
                    it.codeType == CodeType.NET && it.handleCode == ex.code
                }?.let {
                    val handled = it.handle(ex.code, ex.message, ex.data, call.request())
                    if (handled == true) {
                        // The handler resolved the error, so the request is sent once more
                        try {
                            // A Retrofit Call can be executed only once, so the retry runs a clone
                            // carrying the same request.
                            val responseClone = call.clone()
                            val clonedResponseData =
                                    suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                        responseClone.enqueue(ResponseCallbackG(continuation))
                                    }
                            Result2.Success(clonedResponseData.code, clonedResponseData.message, clonedResponseData.data)
                        } catch (retryEx: FlashErrorResponseX) {
                            Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                        } catch (retryEx: IOException) {
                            Result2.Error(retryEx)
                        } catch (retryEx: Throwable) {
                            Result2.Error(retryEx)
                        }
                    } else {
                        Result2.Fail(ex.code, ex.message, ex.data)
                    }
                } ?: Result2.Fail(ex.code, ex.message, ex.data)
            }
        } catch (ex: IOException) {
            Result2.Error(ex)
        } catch (ex: Throwable) {
            Result2.Error(ex)
        }
        // Mapping: Success with code 1 becomes ApiResponse.Success, other codes and Fail become
        // ApiResponse.Error, and exceptions become ApiResponse.Failure.
        return when (result) {
            is Result2.Success -> {
                // 1 is the code of a successful response
                if (result.code == 1) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {
                    if (true) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    ApiResponse.Error(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if (true) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a non-1 Success, the error data is dropped here.
                ApiResponse.Error(result.code, result.message, null)
            }
            is Result2.Error -> {
                val ex = result.exception
                if (true) {
                    // Connection-level failures show one generic unreachable-network message
                    // rather than the exception text.
                    if (ex is SocketException || ex is UnknownHostException || ex is ConnectException || ex is TimeoutException) {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(context, context.getString(ResourceIds.StringIds.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    } else if (ex is CancellationException) {
                        Log.e("jobcancel", "${call.request().url} ${ex.message}")
                    } else {
                        // An exception without a message shows no toast at all.
                        ex.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }

                }
                ApiResponse.Failure(
                        result.exception
                )
            }
        }
    }

}
