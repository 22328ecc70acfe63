package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItems
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItemsBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import result.ApiResponse
import app.result.Result2
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class OrderDataSource(val secondaryRetrofit: Retrofit) {

    suspend fun find(): ApiResponse<List<HappyReturnItems>> {
        val api = secondaryRetrofit.create(OrderApi::class.java)
        val call = api.find(HappyReturnItemsBody())
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // Outcomes are first collected as Result2 (Success, Fail, Error) and mapped to ApiResponse
        // afterwards, so the retry path and the direct path share one mapping.
        val data = try {
            val result = suspendCancellableCoroutine<ResponseData> {
                call.enqueue(ResponseCallback(it))
            }
            // A BIZ handler is only notified; the original response is returned either way
            val bizHandler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == result.code }
            bizHandler?.handle(result.code, result.message, result.data, call.request())
            Result2.Success(result.code, result.message, result.data)
        } catch (e: FlashErrorResponseX) {
            val netHandler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // With no matching NET handler the error counts as unhandled and comes back as Fail
            // without a retry.
            val isHandled = netHandler?.handle(e.code, e.message, e.data, call.request()) ?: false
            if (isHandled) {
                // The handler resolved the error, so the request is sent once more
                try {
                    // A Retrofit Call can run only once, and the first one has already been
                    // enqueued, so the retry sends a clone.
                    val clone = call.clone()
                    val clonedResult = suspendCancellableCoroutine<ResponseData> {
                        clone.enqueue(RetryCallback(it))
                    }
                    // The retry's result skips the handlers, so a request is resent at most once.
                    Result2.Success(clonedResult.code, clonedResult.message, clonedResult.data)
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
        } catch (t: Throwable) {
            Result2.Error(t)
        }

        return when (data) {
            is Result2.Success -> {
                // Only code 1 counts as success; any other code in a delivered response becomes
                // ApiResponse.Error, with its data kept.
                if (data.code == 1) {
                    ApiResponse.Success(data.code, data.message, data.data)
                } else {
                    val showFailToast = false
                    if (showFailToast) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, data.message, Toast.LENGTH_LONG).show()
                    }
                    ApiResponse.Error(data.code, data.message, data.data)
                }
            }
            is Result2.Fail -> {
                val showFailToast = false
                if (showFailToast) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, data.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a non-1 Success, a Fail drops its data in the mapped error.
                ApiResponse.Error(data.code, data.message, null)
            }
            is Result2.Error -> {
                val exception = data.exception
                val showErrorToast = false
                if (showErrorToast) {
                    when {
                        exception is SocketException
                                || exception is UnknownHostException
                                || exception is ConnectException
                                || exception is TimeoutException -> {
                            val app = ExpressApplication.instance().applicationContext
                            Toast.makeText(app, app.getString(ResourceIds.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                        }
                        exception is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                        }
                        else -> {
                            exception.message?.let {
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                ApiResponse.Failure(data.exception)
            }
        }
    }
}
