package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.PackingApprovalBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalList
import common.R
import net.ResponseHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import response.ApiResponse
import app.result.Result2
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Turns the approval list request into an ApiResponse and shows a toast for most outcomes that are
 * not a success.
 */
class PackingDataSource constructor(private val retrofit: Retrofit) {

    suspend fun approvalList(body: PackingApprovalBody): ApiResponse<PackingApprovalList>{
        val call = retrofit.create(PackingApi::class.java).approvalList(body)
        val specifiedResponseCodeHandlers = ApplicationHolder.appConfig()
            .specifiedCodeHandlers()

        val result: Result2<PackingApprovalList> = try {
            val responseData: ResponseData<PackingApprovalList> = suspendCancellableCoroutine {
                call.enqueue(ApprovalListCallback(it))
            }
            // BIZ handlers only observe the response; whatever they return, it still becomes a
            // Success and is judged by its code below.
            if (!specifiedResponseCodeHandlers.isNullOrEmpty()) {
                val handler: ResponseHandler? = specifiedResponseCodeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }
                if (handler != null) {
                    val request = call.request()

                    // the handler's verdict does not change the result for business codes
                    handler.handle(
                        code = responseData.code,
                        message = responseData.message,
                        data = responseData.data,
                        request = request
                    )
                }
            }
            Result2.Success(
                responseData.code,
                responseData.message,
                responseData.data
            )
        } catch (e: FlashErrorResponseX) {
            if (specifiedResponseCodeHandlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data)
            } else {
                val handler: ResponseHandler? = specifiedResponseCodeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                val handled = handler?.handle(
                    code = e.code,
                    message = e.message,
                    data = e.data,
                    request = call.request()
                )
                // Only an explicit true from a NET handler starts the retry; no matching handler
                // gives null and, like false, ends as Fail.
                if (handled == true) {
                    // the handler dealt with the error, so the request is sent again
                    try {
                        // A Retrofit Call can run only once and the original has already run, so
                        // the retry goes through a copy.
                        val cloned = call.clone()
                        // The retry is made only once; an error code it returns is not passed to
                        // the handlers again.
                        val retried: ResponseData<PackingApprovalList> = suspendCancellableCoroutine {
                            cloned.enqueue(ApprovalListRetryCallback(it))
                        }
                        Result2.Success(
                            retried.code,
                            retried.message,
                            retried.data
                        )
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
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        return when (result) {
            is Result2.Success -> {
                // Any code other than 1 shows its message and keeps the data in the Error.
                return when (result.code) {
                    // 1 is the success code of this request
                    1 -> ApiResponse.Success(result.code, result.message, result.data)
                    else -> {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                        ApiResponse.Error(result.code, result.message, data = result.data)
                    }
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Unlike a success with a code other than 1, a failed call drops its error data.
                ApiResponse.Error(result.code, result.message, data = null)
            }
            is Result2.Error -> {
                val ex = result.exception

                // Connection-level failures all show one network message instead of the exception
                // text.
                when (ex) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is CancellationException -> {
                        // On the JVM this is also the exception thrown on coroutine cancellation,
                        // so a cancelled request is only logged, with no toast.
                        Log.e("jobcancel",call.request().url().toString()+" "+ex.message)
                    }
                    else -> {
                        // An exception without a message ends with no toast.
                        ex.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // Every exception path, cancellation included, returns Failure carrying the
                // exception.
                ApiResponse.Failure(ex)
            }
        }
    }
}
