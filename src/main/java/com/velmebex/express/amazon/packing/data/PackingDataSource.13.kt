package com.velmebex.express.amazon.packing.data

import android.content.Context
import android.util.Log
import android.widget.Toast

import app.result.Response
import app.result.Result2

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.ApprovalRegion

import kotlinx.coroutines.suspendCancellableCoroutine

import net.ResourceIds
import net.ResponseHandler

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import retrofit2.Call
import retrofit2.Retrofit

class PackingDataSource(
    @JvmField val retrofit: Retrofit
) {

    suspend fun regions(): Response<List<ApprovalRegion>> {
        val call = retrofit.create(PackingApi::class.java).regions()
        val alwaysHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return safeApiCall(call, errorToast = true, exceptionToast = true, alwaysHandlers = alwaysHandlers)
    }

    /**
     * Turns a call into a Response: Success only for successCode, Fail for other codes or error
     * replies, and Error for thrown exceptions. The flags decide which of these show a toast.
     */
    private suspend inline fun <reified T> safeApiCall(
        call: Call<ResponseData<T>>,
        errorToast: Boolean,
        exceptionToast: Boolean,
        alwaysHandlers: List<ResponseHandler> = emptyList(),
        successCode: Int = 1
    ): Response<T> {

        val result: Result2<T> = try {
            val response = suspendCancellableCoroutine<ResponseData<T>> { continuation ->
                call.enqueue(ResumeCallback(continuation))
            }
            if (alwaysHandlers.isNotEmpty()) {
                // Only the first BIZ handler matching the reply code runs.
                val handler = alwaysHandlers.firstOrNull { handler ->
                    handler.codeType == CodeType.BIZ && handler.handleCode == response.code
                }
                // The handler's answer does not change the result of a business code
                handler?.handle(
                    response.code,
                    response.message,
                    response.data,
                    call.request()
                ) == true
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            if (alwaysHandlers.isEmpty()) {
                // The cast relies on the reified T. Data of any other type becomes null instead of
                // throwing.
                Result2.Fail(e.code, e.message, e.data as? T)
            } else {
                val handler = alwaysHandlers.firstOrNull { handler ->
                    handler.codeType == CodeType.NET && handler.handleCode == e.code
                }
                // Only a NET handler whose code matches the error code is consulted. If none
                // matches, or it returns false, the error becomes Fail.
                if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The handler asked for the request to be sent again
                    try {
                        // A Retrofit Call can be executed only once, so the retry runs on a clone.
                        // It is tried once, and its outcome does not go back through the handlers.
                        val retryCall = call.clone()
                        val retryResponse = suspendCancellableCoroutine<ResponseData<T>> { continuation ->
                            retryCall.enqueue(ResumeCallback2(continuation))
                        }
                        Result2.Success(retryResponse.code, retryResponse.message, retryResponse.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? T)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data as? T)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (result) {
            is Result2.Success -> {
                // A reply that arrives but carries any code other than successCode (1 by default)
                // is still returned as Fail, so only successCode ever yields Success.
                if (result.code == successCode) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (errorToast) {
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
                if (errorToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Any data carried by the failed result is dropped here, so a Fail from this
                // branch always has null data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if (exceptionToast) {
                    // kotlinx.coroutines' CancellationException is an alias of this JVM class, so
                    // a cancelled coroutine reaches this branch and is only logged, never toasted.
                    when (val exception = result.exception) {
                        is SocketException, is UnknownHostException, is ConnectException,
                        is TimeoutException -> {
                            val applicationContext: Context = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(ResourceIds.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            //协程被取消
                            Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                        }
                        else -> {
                            // An exception without a message shows no toast.
                            exception.message?.let { message ->
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }
}
