package com.velmebex.express.amazon.order.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.prefill.data.model.Prompt
import com.velmebex.express.amazon.prefill.data.model.PromptBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.R
import app.result.Response
import app.result.Result2
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class OrderDataSource constructor(val retrofit: Retrofit, val secondaryRetrofit: Retrofit) {

    // 预填单数据
    suspend fun prompt(promptBody: PromptBody): Response<List<Prompt>?> {
        // Business failures are never toasted. With these flags, only transport exceptions reach
        // the user.
        val enableBizToast = false
        val enableToast = true

        val call = retrofit.create(OrderApi::class.java).prompt(promptBody)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result2<List<Prompt>?> = try {
            // Suspends until the callback resumes it; cancelling the coroutine cancels the wait.
            val data: ResponseData<List<Prompt>> = suspendCancellableCoroutine {
                call.enqueue(OrderDataSourceCallbackFive(it))
            }
            // A matching business-code handler is notified; the response is returned either way
            if (!handlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose code matches is called, and its return value is
                // ignored.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result2.Fail(x.code, x.message, x.data as? List<Prompt>)
            } else {
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                // The retry happens only when the first NET handler with a matching code returns
                // true, and it happens at most once. A failure on the retry goes straight to the
                // result without consulting handlers again.
                if (handler?.handle(x.code, x.message, x.data, call.request()) == true) {
                    // The handler recovered from the error, so the request is sent once more
                    try {
                        // A Retrofit Call can be executed only once, so the retry sends a clone of
                        // the original request rather than enqueuing the same call again.
                        val newCall = call.clone()
                        val retryData: ResponseData<List<Prompt>> = suspendCancellableCoroutine {
                            newCall.enqueue(OrderDataSourceCallbackSix(it))
                        }
                        Result2.Success(retryData.code, retryData.message, retryData.data)
                    } catch (retryX: FlashErrorResponseX) {
                        Result2.Fail(retryX.code, retryX.message, retryX.data as? List<Prompt>)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        Result2.Error(e)
                    }
                } else {
                    Result2.Fail(x.code, x.message, x.data as? List<Prompt>)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code becomes a failure even though the
                // request completed, and its data is kept.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (enableBizToast) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if (enableBizToast) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // The failure data carried by the error is dropped here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if (enableToast) {
                    val exception = result.exception
                    when (exception) {
                        is SocketException,
                        is UnknownHostException,
                        is ConnectException,
                        is TimeoutException -> {
                            val applicationContext: Context = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> exception.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }
}
