/*
 * Fetches resource data and a version string from a Retrofit service and turns every outcome into
 * a Response. Each public method builds the service, enqueues its call with a callback class that
 * resumes a suspended coroutine, and catches what that resumption throws. Non-2xx replies become
 * FlashErrorResponseX, which the app-wide NET code handlers may mark as handled to trigger one
 * retry on a cloned call. Outcomes pass through an intermediate Result2 and are then mapped to
 * Response, where version() also shows Toasts. The four callback classes have identical bodies and
 * differ only in which call site uses them.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.source.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.login.data.model.SourceResData
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.google.gson.Gson
import net.CodeHandler
import com.velmebex.express.amazon.R
import com.google.gson.reflect.TypeToken as TypeHolder
import app.result.Response
import app.result.Result2
import com.velmebex.express.amazon.source.data.ConfigApi as SourceService
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * Holds no state besides the injected Retrofit, so each request creates a fresh service proxy and
 * call.
 */
class StaticDataSource @Inject constructor(@AmazonRetrofit private val retrofit: Retrofit) {

    /**
     * Passes resversion straight to the service. For example, a 2xx reply with code 1 becomes
     * Response.Success, and a 2xx reply with code 0 becomes Response.Fail that still carries its
     * data.
     */
    suspend fun getResource(resversion: Long): Response<SourceResData> {
        val sourceService = retrofit.create(SourceService::class.java)
        val call = sourceService.getResource(resversion)
        // Read once per request and used for both the BIZ lookup on success and the NET lookup on
        // error.
        val handlers: List<CodeHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<SourceResData, SourceResData> = try {
            // Suspends until ResourceCallback resumes the continuation. A resumeWithException in
            // the callback is rethrown here, so the catch blocks below see the parsed error or the
            // transport exception.
            val response = suspendCancellableCoroutine<ResponseData<SourceResData>> {
                call.enqueue(ResourceCallback(it))
            }
            // Only the first BIZ handler whose handleCode equals the reply code runs. Its return
            // value is ignored, and the result stays Success whatever it does.
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    ?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            // If no NET handler matches e.code, handler is null and the check below is false, so
            // the error falls through to Fail with no retry.
            val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // Retry once with a cloned call when a NET handler reports the error as handled
            if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                try {
                    val response = suspendCancellableCoroutine<ResponseData<SourceResData>> {
                        // A Retrofit Call can only be executed once, so the retry enqueues a clone
                        // of the original request.
                        call.clone().enqueue(ResourceRetryCallback(it))
                    }
                    Result2.Success(response.code, response.message, response.data)
                } catch (e: FlashErrorResponseX) {
                    // A failure on the retry is not retried again. It maps straight to Fail or
                    // Error.
                    Result2.Fail(e.code, e.message, e.data as? SourceResData)
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    Result2.Error(e)
                }
            } else {
                // e.data is kept only when it is already a SourceResData. Otherwise the cast
                // yields null.
                Result2.Fail(e.code, e.message, e.data as? SourceResData)
            }
        } catch (e: IOException) {
            // Every other throwable from the suspension, including coroutine cancellation, becomes
            // Result2.Error rather than propagating.
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Code 1 is the only success code
        return when (result) {
            is Result2.Success<SourceResData> -> if (result.code == 1) {
                Response.Success(result.code, result.message, result.data)
            } else {
                Response.Fail(result.code, result.message, result.data)
            }
            is Result2.Fail<*> -> Response.Fail(result.code, result.message, null)
            is Result2.Error -> Response.Error(result.exception)
        }
    }

    /**
     * Follows the same request, handler and retry flow as getResource. It differs in that every
     * non-success outcome also shows a long Toast before returning.
     */
    suspend fun version(): Response<String> {
        val sourceService = retrofit.create(SourceService::class.java)
        val call = sourceService.version()
        val handlers: List<CodeHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<String, String> = try {
            val response = suspendCancellableCoroutine<ResponseData<String>> {
                call.enqueue(VersionCallback(it))
            }
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    ?.handle(response.code, response.message, response.data, call.request())
            }
            // A 2xx reply is Success at this stage even if its code is not 1. The code check comes
            // after the try.
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // Retry once with a cloned call when a NET handler reports the error as handled
            if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                try {
                    val response = suspendCancellableCoroutine<ResponseData<String>> {
                        call.clone().enqueue(VersionRetryCallback(it))
                    }
                    Result2.Success(response.code, response.message, response.data)
                } catch (e: FlashErrorResponseX) {
                    Result2.Fail(e.code, e.message, e.data as? String)
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    Result2.Error(e)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data as? String)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Code 1 is the only success code
        return when (result) {
            is Result2.Success<String> -> if (result.code == 1) {
                Response.Success(result.code, result.message, result.data)
            } else {
                // A 2xx reply with a code other than 1 shows the server's message to the user and
                // returns Fail with the data kept.
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                    .show()
                Response.Fail(result.code, result.message, result.data)
            }
            is Result2.Fail<*> -> {
                // Shows the message from the parsed error body. The message may be null if the
                // body lacked one.
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                    .show()
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-type exceptions show the localized unreachable-network string.
                // Cancellation is only logged with the request URL. Any other exception is shown
                // only when it has a message. Each of these branches still returns Response.Error.
                when (result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException ->
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    is CancellationException -> Log.e("jobcancel", call.request().url().toString() + " " + result.exception.message)
                    else -> result.exception.message?.let {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            it,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Used by getResource's retry. It adapts Retrofit's asynchronous Callback to a
     * CancellableContinuation, and each path resumes the continuation exactly once.
     */
    class ResourceRetryCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {

        override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
            // Transport-level failures such as IOException reach the caller unchanged.
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<ResponseData<T>>, response: retrofit2.Response<ResponseData<T>>) {
            if (response.isSuccessful) {
                // A 2xx response must carry a body; a null body resumes the continuation with the
                // exception thrown by !!.
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                // Builds the Gson type for the error envelope. If the invariant form fails, a
                // wildcard form is tried.
                val type = try {
                    object : TypeHolder<ResponseData<Any?>>() {}.getType()
                } catch (e: Throwable) {
                    try {
                        object : TypeHolder<ResponseData<out Any?>>() {}.getType()
                    } catch (t: Throwable) {
                        // Returning right after resuming keeps the code below from resuming the
                        // same continuation a second time.
                        continuation.resumeWithException(t)
                        return
                    }
                }
                try {
                    // A missing or empty error body makes Gson return null, so reading body.code
                    // throws and that exception resumes the continuation instead of
                    // FlashErrorResponseX.
                    val body = Gson().fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                    continuation.resumeWithException(FlashErrorResponseX(body.code, body.message, body.data))
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Used for version()'s first attempt. It behaves exactly like ResourceRetryCallback: a 2xx
     * reply resumes with the body, and a non-2xx reply resumes with a FlashErrorResponseX parsed
     * from the error body.
     */
    class VersionCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {

        override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<ResponseData<T>>, response: retrofit2.Response<ResponseData<T>>) {
            if (response.isSuccessful) {
                // A null body on a 2xx reply resumes with the exception thrown by !!.
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                val type = try {
                    object : TypeHolder<ResponseData<Any?>>() {}.getType()
                } catch (e: Throwable) {
                    try {
                        object : TypeHolder<ResponseData<out Any?>>() {}.getType()
                    } catch (t: Throwable) {
                        continuation.resumeWithException(t)
                        return
                    }
                }
                try {
                    val body = Gson().fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                    continuation.resumeWithException(FlashErrorResponseX(body.code, body.message, body.data))
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Used for version()'s retry on the cloned call. Its logic is the same as VersionCallback's.
     */
    class VersionRetryCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {

        override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<ResponseData<T>>, response: retrofit2.Response<ResponseData<T>>) {
            if (response.isSuccessful) {
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                val type = try {
                    object : TypeHolder<ResponseData<Any?>>() {}.getType()
                } catch (e: Throwable) {
                    try {
                        object : TypeHolder<ResponseData<out Any?>>() {}.getType()
                    } catch (t: Throwable) {
                        // Resumes with the second token failure and returns so that the parse step
                        // is skipped.
                        continuation.resumeWithException(t)
                        return
                    }
                }
                try {
                    val body = Gson().fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                    continuation.resumeWithException(FlashErrorResponseX(body.code, body.message, body.data))
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    /**
     * Used for getResource's first attempt. Its logic is the same as the other three callbacks.
     */
    class ResourceCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {

        override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<ResponseData<T>>, response: retrofit2.Response<ResponseData<T>>) {
            if (response.isSuccessful) {
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                val type = try {
                    object : TypeHolder<ResponseData<Any?>>() {}.getType()
                } catch (e: Throwable) {
                    try {
                        object : TypeHolder<ResponseData<out Any?>>() {}.getType()
                    } catch (t: Throwable) {
                        continuation.resumeWithException(t)
                        return
                    }
                }
                try {
                    // Parse errors from Gson, including a null result, are passed to the
                    // continuation instead of escaping the callback thread.
                    val body = Gson().fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                    continuation.resumeWithException(FlashErrorResponseX(body.code, body.message, body.data))
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                }
            }
        }
    }
}
