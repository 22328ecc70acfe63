package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody
import net.ResourceIds
import app.result.Response
import result.Result
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderDataSource(
    val retrofit: Retrofit,
    val secondaryRetrofit: Retrofit
) {
    suspend fun verify(body: SlaInfoAreaBody): Response<Any?> {
        val call = retrofit.create(OrderApi::class.java).verify(body)

        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result =
            try {
                // Cancelling the coroutine while it waits throws CancellationException, which
                // reaches Result.Error and is only logged further down.
                val bodyX = suspendCancellableCoroutine<ResponseData> { cont ->
                    call.enqueue(VerifyResumeCallback(cont))
                }


                // Only the first handler that matches both the BIZ type and the code is notified.
                val codeHandler = codeHandlers?.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == bodyX.code }
                if (codeHandler != null) {
                    // A business code handler is only notified; its answer does not change the result
                    codeHandler.handle(bodyX.code, bodyX.message, bodyX.data, call.request())
                }
                Result.Success(bodyX.code, bodyX.message, bodyX.data)

            } catch (e: FlashErrorResponseX) {
                if (codeHandlers.isEmpty()) {
                    Result.Fail(e.code, e.message, e.data)
                } else {
                    val codeHandler = codeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
                    val handleRst = codeHandler?.handle(e.code, e.message, e.data, call.request())
                    // A retry happens only when a handler returns true; no matching handler (null)
                    // or false keeps the original failure.
                    if (handleRst == true) {
                        // The handler dealt with the network code, so the request is sent once more
                        try {
                            val bodyZ = suspendCancellableCoroutine<ResponseData> { cont ->
                                call.clone().enqueue(RetryResumeCallback(cont))
                            }
                            Result.Success(bodyZ.code, bodyZ.message, bodyZ.data)
                        } catch (retryError: FlashErrorResponseX) {
                            Result.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Result.Error(retryError)
                        } catch (retryError: Throwable) {
                            Result.Error(retryError)
                        }
                    } else {
                        Result.Fail(e.code, e.message, e.data)
                    }
                }
            } catch (e: IOException) {
                Result.Error(e)
            } catch (e: Throwable) {
                Result.Error(e)
            }

        // With these flags, failures never show a toast and errors may.
        val failToast = false
        val errorToast = true

        val response = when(result) {
            is Result.Success -> {
                // Only code 1 counts as success; any other code becomes Response.Fail with its
                // data kept.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (failToast) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                if (failToast) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a non-1 success code, a Fail result passes on no data.
                Response.Fail(result.code, result.message, null)
            }
            is Result.Error -> {
                if (errorToast) {
                    val ex = result.exception
                    when {
                        // Connectivity failures show a generic unreachable message instead of the
                        // exception text.
                        ex is SocketException
                                || ex is UnknownHostException
                                || ex is ConnectException
                                || ex is TimeoutException -> {

                            val ctx = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                ctx,
                                ctx.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // Cancellation is logged, not shown to the user.
                        ex is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url()} ${ex.message}")
                        }
                        else -> {
                            // Any other error shows a toast only when it has a message.
                            ex.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }

        return response
    }

}
