/*
 * Turns a Retrofit call whose body is ResponseData into a suspending request that returns a
 * Success, Fail or Error result. The call is awaited through ResponseCallback, and the app
 * config's code handlers are consulted for the returned code. On a FlashErrorResponseX, a matching
 * NET handler can send a single retry on a cloned call. The outcome is then checked against
 * successCode, with toasts shown for failures and errors unless the flags turn them off.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.core.netx.extensions

import android.annotation.SuppressLint
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.R
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import com.velmebex.core.netx.call.ResponseCallback
import app.result.Response as Result
import app.result.Response as ResultX
import retrofit2.Call

/**
 * 协程请求
 */
@SuppressLint("StringFormatInvalid")
suspend inline fun <T> Call<ResponseData<T>>.singleResult(
    successCode: Int = 1,
    toastFail: Boolean = true,
    toastError: Boolean = true
): Result<T> {
    // The handler list is read once, so the business check and the network check both use the same
    // snapshot.
    val specifiedCodeHandlers =
        ApplicationHolder.appConfig().specifiedCodeHandlers()

    val result = try {
        val data = suspendCancellableCoroutine<ResponseData<T>> {
            enqueue(ResponseCallback(it))
        }
        // A BIZ handler whose handleCode equals the returned code is only given the code, message,
        // data and request. Its return value is ignored, and the result stays Success either way.
        val specifiedCodeHandler =
            specifiedCodeHandlers.firstOrNull { specifiedCodeHandler -> specifiedCodeHandler.codeType == CodeType.BIZ && specifiedCodeHandler.handleCode == data.code }
        specifiedCodeHandler?.handle(data.code, data.message, data.data, request())
        ResultX.Success(data.code, data.message, data.data)
    } catch (x: FlashErrorResponseX) {
        val specifiedCodeHandler =
            specifiedCodeHandlers.firstOrNull { specifiedCodeHandler -> specifiedCodeHandler.codeType == CodeType.NET && specifiedCodeHandler.handleCode == x.code }
        // Only a NET handler that returns true triggers the retry. A missing handler or a false
        // return leads straight to Fail.
        if (specifiedCodeHandler?.handle(x.code, x.message, x.data, request()) == true) {
            try {
                // A Retrofit Call can be executed only once, so the retry runs on a clone. The
                // outcome of the retry is not passed to any handler again.
                val cloneCall = this.clone()
                val data = suspendCancellableCoroutine<ResponseData<T>> {
                    cloneCall.enqueue(ResponseCallback(it))
                }
                ResultX.Success(data.code, data.message, data.data)
            } catch (x0: FlashErrorResponseX) {
                // The data is cast with as? to T. If the cast fails it becomes null instead of
                // throwing.
                ResultX.Fail(x0.code, x0.message, x0.data as? T)
            } catch (e: IOException) {
                ResultX.Error(e)
            } catch (e: Throwable) {
                //其他异常，直接走异常
                ResultX.Error(e)
            }
        } else {
            ResultX.Fail(x.code, x.message, x.data as? T)
        }
    } catch (e: IOException) {
        ResultX.Error(e)
    } catch (e: Throwable) {
        //其他异常，直接走异常
        ResultX.Error(e)
    }

    // Both aliases name the same Response type. This step only re-checks the code and shows any
    // messages.
    return when (result) {
        is ResultX.Success -> {
            // With the default successCode of 1, a returned code of 0 becomes Fail, keeping its
            // data, and shows a toast when toastFail is set.
            if (result.code == successCode) {
                Result.Success(result.code, result.message, result.data)
            } else {
                if (toastFail)
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                Result.Fail(result.code, result.message, result.data)
            }
        }
        is ResultX.Fail -> {
            if (toastFail)
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
            // Unlike a code mismatch, a Fail caught from an exception drops its data to null.
            Result.Fail(result.code, result.message, null)
        }
        is ResultX.Error -> {
            if (toastError) {
                val exception = result.exception
                // Connection-level exceptions share one localized network message instead of
                // showing the raw exception text.
                if (
                    exception is SocketException ||
                    exception is UnknownHostException ||
                    exception is ConnectException ||
                    exception is TimeoutException
                ) {
                    val applicationContext = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        applicationContext,
                        applicationContext.getString(R.string.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (exception is CancellationException) {
                    // A cancelled request is only logged with its URL and never shows a toast.
                    Log.e("jobcancel", "${request().url()} ${exception.message}")
                } else {
                    // An exception without a message shows no toast.
                    exception.message?.let {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            it,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            Result.Error(result.exception)
        }
    }
}
