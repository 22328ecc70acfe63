/*
 * Awaits a Retrofit Call through await and turns failures into return values or toasts, with
 * optional retry. When a FlashErrorResponse escapes await, both functions pick the first handler
 * in specifiedCodeHandlers whose handleCode equals the error code. If its handle returns true, a
 * clone of the call is awaited again with the same arguments. awaitCallResponse returns error
 * response objects, while awaitFlashResponse returns null and, unless the matching raise flag is
 * set, posts a toast through mainHandler.
 */
package com.velmebex.core.net.extensions

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.net.ResponseData
import com.velmebex.core.net.call.FlashErrorResponse
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.BaseResponse
import net.ErrorResponseData
import com.velmebex.express.amazon.R
import app.net.error.NetworkErrorResponse
import app.net.error.UnknownErrorResponse
import app.net.error.await
import retrofit2.Call

/**
 * IOException becomes NetworkErrorResponse, and any other Throwable becomes UnknownErrorResponse
 * carrying its message or an empty string.
 */
@Deprecated(message = "use singleResult() or doubleResult() instead")
suspend fun <T : BaseResponse> Call<T>.awaitCallResponse(
    raiseUnCatchThrowable: Boolean = false,
    errorBodyType: Type = object : TypeToken<ErrorResponseData>() {}.type
): BaseResponse {
    try {
        return await(errorBodyType)
    } catch (e: FlashErrorResponse) {
        val code = e.errorResponse.code
        val handler = ApplicationHolder
            .appConfig()
            .specifiedCodeHandlers()
            .find { it.handleCode == code }
            ?: return e.errorResponse
        with(handler) {
            if (handle(
                    code,
                    e.errorResponse.message,
                    if (e.errorResponse is ResponseData<*>) e.errorResponse.data else null,
                    request()
                ) == true
            ) {
                // clone() is needed because a Retrofit Call can run only once; retries continue as
                // long as the handler keeps returning true.
                return clone().awaitCallResponse(raiseUnCatchThrowable, errorBodyType)
            }
            return e.errorResponse
        }
    } catch (e: IOException) {
        return NetworkErrorResponse()
    } catch (e: Throwable) {
        return UnknownErrorResponse(message = e.message.orEmpty())
    }
}


@Deprecated(message = "use singleResult() or doubleResult() instead")
suspend fun <T : BaseResponse> Call<T>.awaitFlashResponse(
    onlyRaiseSuccessResponse: Boolean = true,
    raiseErrorResponse: Boolean = false,
    raiseNetworkError: Boolean = false,
    raiseUnCatchThrowable: Boolean = false,
    errorBodyType: Type = object : TypeToken<ErrorResponseData>() {}.type
): T? {
    try {
        val result = await(errorBodyType)
        if (onlyRaiseSuccessResponse) {
            // A code of 1 counts as success; any other code toasts the server message and ends in
            // the null return at the bottom.
            if (result.code == 1) {
                return suspendCancellableCoroutine { it.resume(result) }
            } else {
                //默认业务逻辑失败后，提示服务端返回的错误文案
                mainHandler.post {
                    showResultToast(result)
                }
            }
        } else {
            return suspendCancellableCoroutine { it.resume(result) }
        }
    } catch (e: FlashErrorResponse) {
        val code = e.errorResponse.code
        val handler = ApplicationHolder
            .appConfig()
            .specifiedCodeHandlers()
            .find { it.handleCode == code }
        //默认业务逻辑失败后，提示服务端返回的错误文案
        if (handler == null) {
            // raiseErrorResponse hands the FlashErrorResponse to the caller instead of toasting
            // it.
            if (raiseErrorResponse) {
                return suspendCancellableCoroutine { it.resumeWithException(e) }
            } else {
                mainHandler.post { showFlashErrorToast(e) }
            }
        } else {
            with(handler) {
                val result = handle(
                    code,
                    e.errorResponse.message,
                    if (e.errorResponse is ResponseData<*>) e.errorResponse.data else null,
                    request()
                )
                // A handler result of false or null shows no toast and leads to the null return.
                if (result == true) {
                    return clone().awaitFlashResponse(
                        onlyRaiseSuccessResponse,
                        raiseErrorResponse,
                        raiseNetworkError,
                        raiseUnCatchThrowable,
                        errorBodyType
                    )
                }
            }
        }
    } catch (e: IOException) {
        if (raiseNetworkError) {
            return suspendCancellableCoroutine { it.resumeWithException(e) }
        } else {
            //默认网络异常后，提示 "Network is 不可达"
            mainHandler.post { showNetworkErrorToast() }
        }
    } catch (e: CancellationException) {
        // Cancellation is only logged with the request URL and ends in a null return; this catch
        // must stay above Throwable so it gets no toast.
        Log.e("jobcancel", "${request().url} ${e.message}")
    } catch (e: Throwable) {
        if (raiseUnCatchThrowable) {
            // raiseUnCatchThrowable rethrows anything not caught above.
            throw e
        } else {
            //默认未知异常后，提示 throwable.message.toString()
            mainHandler.post { showThrowableToast(e) }
        }
    }
    return suspendCancellableCoroutine { it.resume(null) }
}


/**
 * Toasts go through this main-looper handler so they run on the main thread whatever thread the
 * coroutine resumes on.
 */
internal val mainHandler = Handler(Looper.getMainLooper())

private fun showResultToast(result: BaseResponse) {
    result.apply {
        Toast.makeText(
            ApplicationHolder.applicationContext(),
            message,
            Toast.LENGTH_LONG
        ).show()
    }
}

private fun showFlashErrorToast(e: FlashErrorResponse) {
    Toast.makeText(
        ApplicationHolder.applicationContext(),
        e.errorResponse.message,
        Toast.LENGTH_LONG
    ).show()
}

private fun showNetworkErrorToast() {
    // Shows a string resource, not the exception text.
    Toast.makeText(
        ApplicationHolder.applicationContext(),
        R.string.network_is_unreachable,
        Toast.LENGTH_LONG
    ).show()
}

private fun showThrowableToast(e: Throwable) {
    // toString() gives the text "null" when the throwable has no message.
    Toast.makeText(
        ApplicationHolder.applicationContext(),
        e.message.toString(),
        Toast.LENGTH_LONG
    ).show()
}
