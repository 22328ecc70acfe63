package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast

import net.ResourceIds

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.prefill.data.model.SlaInfoArea
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody

import app.result.Response
import app.result.Result2

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Retrofit

class OrderDataSource(val retrofit: Retrofit, val secondaryRetrofit: Retrofit) {

    /**
     * Wraps every outcome (delivered, error code, retried or thrown) into a Response, showing a
     * toast for network and unexpected failures.
     */
    suspend fun slaInfoArea(body: SlaInfoAreaBody): Response<SlaInfoArea> {

        val call = retrofit.create(OrderApi::class.java).slaInfoArea(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result2<SlaInfoArea> = try {
            // first time call
            val responseData = suspendCancellableCoroutine<ResponseData> {
                call.enqueue(OrderDataSourceCallbackSeven(it))
            }

            // Only the first BIZ handler whose code matches the response code is run.
            val handler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == responseData.code }
            var handled = false
            handler?.let {
                handled = it.handle(responseData.code, responseData.message, responseData.data, call.request())
            }
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (e: FlashErrorResponseX) {
            // net code handler
            val handler = if (handlers.isEmpty())
                null
            else handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            var handled = false
            handler?.let {
                handled = it.handle(e.code, e.message, (e as? FlashErrorResponseX)?.data, call.request())
            }
            // The request is retried only when a NET handler reports it handled the code.
            // Otherwise the error code, message and data become a Fail.
            if (!handled) {
                Result2.Fail(e.code, e.message, (e as? FlashErrorResponseX)?.data)
            } else {
                try {
                    // the second time call
                    suspendCancellableCoroutine<ResponseData> {
                        // A Retrofit Call can be enqueued only once, so the retry runs on a clone
                        // of the same request.
                        call.clone().enqueue(OrderResumeCallback(it))
                    }.let { Result2.Success(it.code, it.message, it.data) }
                } catch (ne: FlashErrorResponseX) {
                    Result2.Fail(ne.code, ne.message, ne.data)
                } catch (ne: IOException) {
                    Result2.Error(ne)
                } catch (ne: Throwable) {
                    Result2.Error(ne)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // convert the result of retrofit to Response of our business
        return when (result) {
            is Result2.Success -> {

                // Only code 1 counts as success. Any other code on a delivered response becomes
                // Fail and keeps its data.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Response.Fail(result.code, result.message, result.data)
                }

            }
            is Result2.Fail -> {
                // A Fail from an error response reaches the caller without its data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val ex = result.exception
                when {
                    // Connection-level failures show the generic unreachable-network toast instead
                    // of the raw exception message.
                    ex is SocketException
                            || ex is UnknownHostException
                            || ex is ConnectException
                            || ex is TimeoutException -> {
                        val appContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(appContext, appContext.getString(ResourceIds.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG).show()
                    }
                    // Cancellation is only logged with the request URL, so a cancelled job shows
                    // the user no toast.
                    ex is CancellationException -> {
                        Log.e("jobcancel", call.request().url.toString() + " " + ex?.message)
                    }
                    else -> {
                        // unexpected exception
                        ex?.message?.also {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // generate our Response
                Response.Error(result.exception)
            }
        }
    }

}
