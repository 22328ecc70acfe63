/*
 * Turns Retrofit calls of type Call<Any> into suspend functions that enqueue the call, suspend
 * until its callback fires and map the outcome to a success, fail or error result instead of
 * throwing. The older LegacyResult variants parse failed HTTP bodies themselves with Gson, while
 * the Result2 variants pass the continuation to FlashCallback and expect a ResponseData back. Code
 * handlers from ApplicationHolder.appConfig() are looked up by code type and code. A NET handler
 * that returns true causes one resend of a clone of the call. doubleResult adds toasts on the
 * application context for fail and error outcomes, and the retry functions resend a clone with no
 * handler lookup.
 */
package com.velmebex.core.netx.extensions

import android.annotation.SuppressLint
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponse
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.result.LegacyResult
import app.result.Result2
import com.velmebex.core.netx.call.FlashCallback
import com.velmebex.express.amazon.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Awaits the call and wraps the outcome in [LegacyResult.Success], [LegacyResult.Fail] or [LegacyResult.Error]. */
@Deprecated(message = "use singleResult() or doubleResult() instead")
suspend fun Call<Any>.awaitFlashResponse(): LegacyResult<Any, Any> {
    // Every exception resumed into the continuation is rethrown from suspendCancellableCoroutine
    // and lands in one of the catch blocks below, so callers get a LegacyResult rather than an
    // exception.
    return try {
        LegacyResult.Success(suspendCancellableCoroutine {
            enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, throwable: Throwable) {
                    it.resumeWithException(throwable)
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) {
                        // A successful response with a null body throws inside runCatching, so it
                        // resumes as a failure and ends as LegacyResult.Error.
                        it.resumeWith(runCatching { response.body()!! })
                    } else {
                        // If there is no error body, this is null, and Gson returns null for null
                        // input, so the exception then carries null data.
                        val errorResponse = response.errorBody()?.string()
                        try {
                            // The body is read as a ResponseData first, so its code can reach the
                            // NET handlers; JSON of another shape is kept as a map, list or primitive.
                            val obj = Gson().fromJson<ResponseData<*>>(errorResponse, object : TypeToken<ResponseData<*>>() {}.type)
                            it.resumeWithException(FlashErrorResponse(obj))
                        } catch (e: Throwable) {
                            try {
                                // Second attempt: parse the same text as generic JSON, so a body
                                // that is valid JSON but not shaped like ResponseData is still
                                // wrapped in FlashErrorResponse.
                                val obj = Gson().fromJson<Any>(errorResponse, object : TypeToken<Any>() {}.type)
                                it.resumeWithException(FlashErrorResponse(obj))
                            } catch (ignored: Throwable) {
                                // report the first parse failure
                                it.resumeWithException(e)
                            }
                        }
                    }
                }
            })
        })
    } catch (e: FlashErrorResponse) {
        // Handlers are consulted only for HTTP error responses here; a successful body goes
        // straight to Success without any handler lookup.
        val specifiedHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        if (specifiedHandlers.isNotEmpty()) {
            // 统一处理Http Code
            val statusCode = ((e.data as? ResponseData<*>)?.code)?.toInt()
            if (statusCode != null) {
                // The first matching handler wins. For example, an error body whose code parses to
                // 401 selects the first NET handler with handleCode 401, and a BIZ handler with
                // that code is skipped.
                val handler = specifiedHandlers.firstOrNull { it.codeType ==  CodeType.NET && statusCode != null && it.handleCode == statusCode }
                if (handler != null && statusCode != null) {
                    // Only a strict true result triggers the resend; false or null falls through
                    // to Fail with the original error data.
                    if (handler.handle(statusCode,(e.data as ResponseData<*>).message,(e.data as ResponseData<*>).data,this.request())==true) {
                        try {
                            // A Retrofit Call can be executed only once, so the resend uses a
                            // clone carrying the same request.
                            val clone = this.clone()
                            // The resend is attempted once, and its outcome is returned as is; a
                            // second error response is not passed to the handlers again.
                            LegacyResult.Success(suspendCancellableCoroutine {
                                clone.enqueue(object : Callback<Any> {
                                    override fun onFailure(call: Call<Any>, throwable: Throwable) {
                                        it.resumeWithException(throwable)
                                    }

                                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                                        if (response.isSuccessful) {
                                            it.resumeWith(runCatching { response.body()!! })
                                        } else {
                                            val errorResponse = response.errorBody()?.string()
                                            try {
                                                val obj = Gson().fromJson<ResponseData<*>>(errorResponse, object : TypeToken<ResponseData<*>>() {}.type)
                                                it.resumeWithException(FlashErrorResponse(obj))
                                            } catch (e: Throwable) {
                                                try {
                                                    val obj = Gson().fromJson<Any>(errorResponse, object : TypeToken<Any>() {}.type)
                                                    it.resumeWithException(FlashErrorResponse(obj))
                                                } catch (ignored: Throwable) {
                                                    // report the first parse failure
                                                    it.resumeWithException(e)
                                                }
                                            }
                                        }
                                    }
                                })
                            })
                        }catch (e: FlashErrorResponse) {
                            // Data that did not parse as ResponseData becomes Fail(null) through
                            // the safe cast.
                            LegacyResult.Fail(e.data as? ResponseData<*>)
                        }catch (e: IOException) {
                            LegacyResult.Error(e)
                        }catch (t: Throwable) {
                            LegacyResult.Error(t)
                        }
                    }else {
                        LegacyResult.Fail(e.data as ResponseData<*>)
                    }
                }else {
                    LegacyResult.Fail(e.data as ResponseData<*>)
                }
            }else {
                // Reached when the body was not a ResponseData or had no code, such as a null or
                // plain-JSON error body.
                LegacyResult.Fail(e.data as? ResponseData<*>)
            }
        }else {
            LegacyResult.Fail(e.data as? ResponseData<*>)
        }
    } catch (cause: IOException) {
        LegacyResult.Error(cause)
    } catch (cause: Throwable) {
        LegacyResult.Error(cause)
    }
}


/**
 * Variant of awaitFlashResponse built on FlashCallback. BIZ handlers see successful payloads and
 * NET handlers see FlashErrorResponseX failures, with at most one resend.
 */
suspend fun Call<Any>.awaitFlashResponseX(): Result2<Any?, Any> {
    // The handler list is read once before sending, so the success branch and the failure branch
    // use the same snapshot.
    val specifiedHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
    return try {
        // If the callback resumes with something other than ResponseData, the cast throws
        // ClassCastException, which the final catch turns into Result2.Error.
        val cbData = suspendCancellableCoroutine<Any> { k ->
            enqueue(FlashCallback(k))
        } as ResponseData<*>
        // 统一处理message和data
        if (specifiedHandlers.isNotEmpty()) {
            val handler = specifiedHandlers.firstOrNull { it.codeType ==  CodeType.BIZ && cbData.code == it.handleCode }
            // The BIZ handler's return value is ignored, and the result is Success even when its
            // code matched a handler.
            if (handler != null) handler.handle(cbData.code, cbData.message, cbData.data, this.request())
        }
        Result2.Success(cbData.code, cbData.message, cbData.data)
    } catch (e: FlashErrorResponseX) {
        if (specifiedHandlers.isEmpty()) {
            Result2.Fail(e.code, e.message, e.data)
        } else {
            val handler = specifiedHandlers.firstOrNull { it.codeType ==  CodeType.NET && e.code == it.handleCode}
            // A NET handler must both match e.code and return true for the clone to be sent;
            // otherwise the original code, message and data go into Fail.
            if (handler != null && handler.handle(e.code, e.message, e.data, this.request())==true) {
                try {
                    val clone = this.clone()
                    // Any outcome of the resend, whether success, fail or error, is returned
                    // without another handler lookup.
                    val cbData = suspendCancellableCoroutine<Any> { k ->
                        clone.enqueue(FlashCallback(k))
                    } as ResponseData<*>
                    Result2.Success(cbData.code, cbData.message, cbData.data)
                } catch (rf: FlashErrorResponseX) {
                    Result2.Fail(rf.code, rf.message, rf.data)
                } catch (cause: IOException) {
                    Result2.Error(cause)
                } catch (t: Throwable) {
                    Result2.Error(t)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        }
    } catch (cause: IOException) {
        Result2.Error(cause)
    } catch (t: Throwable) {
        Result2.Error(t)
    }
}

/**
 * Runs the same flow as awaitFlashResponseX, then shows a toast for the outcome unless toastFail
 * or toastError is false; the result is returned unchanged either way.
 */
@SuppressLint("StringFormatInvalid")
suspend fun Call<Any>.doubleResult(toastFail: Boolean = true, toastError: Boolean = true): Result2<Any?, Any> {
    val specifiedHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
    // The mapping is kept in r instead of being returned directly, so the toast step below runs
    // for every outcome.
    val r = try {
        val cbData = suspendCancellableCoroutine<Any> { k ->
            enqueue(FlashCallback(k))
        } as ResponseData<*>
        // 统一处理message和data
        if (specifiedHandlers.isNotEmpty()) {
            val handler = specifiedHandlers.firstOrNull { it.codeType ==  CodeType.BIZ && cbData.code == it.handleCode }
            if (handler != null) handler.handle(cbData.code, cbData.message, cbData.data, this.request())
        }
        Result2.Success(cbData.code, cbData.message, cbData.data)
    } catch (e: FlashErrorResponseX) {
        if (specifiedHandlers.isEmpty()) {
            Result2.Fail(e.code, e.message, e.data)
        } else {
            val handler = specifiedHandlers.firstOrNull { it.codeType ==  CodeType.NET && e.code == it.handleCode}
            // For example, a failure with code 401 and a NET handler for 401 that returns true
            // resends once. If that resend fails again, the Fail shown in the toast carries the
            // second response's message.
            if (handler != null && handler.handle(e.code, e.message, e.data, this.request())==true) {
                try {
                    val clone = this.clone()
                    val cbData = suspendCancellableCoroutine<Any> { k ->
                        clone.enqueue(FlashCallback(k))
                    } as ResponseData<*>
                    Result2.Success(cbData.code, cbData.message, cbData.data)
                } catch (rf: FlashErrorResponseX) {
                    Result2.Fail(rf.code, rf.message, rf.data)
                } catch (cause: IOException) {
                    Result2.Error(cause)
                } catch (t: Throwable) {
                    Result2.Error(t)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        }
    } catch (cause: IOException) {
        Result2.Error(cause)
    } catch (t: Throwable) {
        Result2.Error(t)
    }
    // Success never toasts; Fail shows the server message, and Error depends on the exception
    // type.
    when (r) {
        is Result2.Success -> {}
        is Result2.Fail -> {
            if (toastFail) {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    r.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        is Result2.Error -> {
            if (toastError) {
                // Cancellation and other throwables are caught above as Result2.Error, so this
                // branch sorts them to keep cancelled jobs out of the toasts.
                r.exception.run {  // 需要过滤CancellationException
                    when (this) {
                        is SocketException,
                        is UnknownHostException,
                        is ConnectException,
                        is TimeoutException -> {
                            // Connection-level failures all show the same localized network
                            // message rather than the exception text.
                            ExpressApplication.instance().applicationContext.run {
                                Toast.makeText(
                                    this,
                                    getString(R.string.network_is_unreachable, Toast.LENGTH_LONG),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        is CancellationException -> {
                            // A cancelled call is only logged, using the original call's request
                            // URL.
                            Log.e("jobcancel", "${request().url} ${message}")
                        }
                        else -> {
                            // An exception with a null message shows nothing.
                            message?.run {
                                Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
        }
    }
    return r
}

/** Sends a clone of this call again. */
@Deprecated(message = "use retryRequestX() instead")
suspend fun Call<Any>.retryRequest(): LegacyResult<Any, Any> {
    // Because the clone is sent, this works even when the original call has already been executed.
    return try {
        val clone = this.clone()
        LegacyResult.Success(suspendCancellableCoroutine {
            clone.enqueue(object : Callback<Any> {
                override fun onFailure(call: Call<Any>, throwable: Throwable) {
                    it.resumeWithException(throwable)
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) {
                        it.resumeWith(runCatching { response.body()!! })
                    } else {
                        val errorResponse = response.errorBody()?.string()
                        try {
                            val obj = Gson().fromJson<ResponseData<*>>(errorResponse, object : TypeToken<ResponseData<*>>() {}.type)
                            it.resumeWithException(FlashErrorResponse(obj))
                        } catch (e: Throwable) {
                            try {
                                val obj = Gson().fromJson<Any>(errorResponse, object : TypeToken<Any>() {}.type)
                                it.resumeWithException(FlashErrorResponse(obj))
                            } catch (ignored: Throwable) {
                                // report the first parse failure
                                it.resumeWithException(e)
                            }
                        }
                    }
                }
            })
        })
    } catch (e: FlashErrorResponse) {
        // Fail holds null when the error body was not a ResponseData.
        LegacyResult.Fail(e.data as? ResponseData<*>)
    } catch (cause: IOException) {
        LegacyResult.Error(cause)
    } catch (cause: Throwable) {
        LegacyResult.Error(cause)
    }
}

/**
 * Resends a clone through FlashCallback once, with no handler lookup, and maps the outcome the
 * same way as the Result2 functions above.
 */
suspend fun Call<Any>.retryRequestX(): Result2<Any?, Any> {
    return try {
        // The clone is created inside the suspend block, so each call to this function sends a
        // fresh copy of the request.
        val cbData = suspendCancellableCoroutine<Any> { k ->
            clone().enqueue(FlashCallback(k))
        } as ResponseData<*>
        Result2.Success(cbData.code, cbData.message, cbData.data)
    } catch (e: FlashErrorResponseX) {
        Result2.Fail(e.code, e.message, e.data)
    } catch (cause: IOException) {
        Result2.Error(cause)
    } catch (t: Throwable) {
        Result2.Error(t)
    }
}
