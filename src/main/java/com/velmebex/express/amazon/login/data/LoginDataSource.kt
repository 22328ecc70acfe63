/*
 * Sends a login request through a LoginApi built from the injected Retrofit and turns the reply
 * into a Response for callers. login suspends on the enqueued call through awaitCall and runs a
 * matching business-code or network-code handler from the app config. It may resend once through
 * awaitRetry on a cloned call, then maps the intermediate Result2 to Response and shows toasts for
 * failures and network errors. The two nested callbacks connect Retrofit's asynchronous callbacks
 * to the suspended coroutine. A successful HTTP reply resumes with its body, while a non-2xx reply
 * has its error body parsed with Gson into a FlashErrorResponseX that is thrown into the
 * coroutine.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.login.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.login.data.model.LoginBody
import com.velmebex.express.amazon.login.data.model.LoginResData
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.velmebex.express.amazon.R
import com.google.gson.reflect.TypeToken as TypeHolder
import app.result.Response
import app.result.Result2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.coroutines.resumeWithException

/**
 * The Retrofit instance comes from the AmazonRetrofit-qualified binding, and login creates a new
 * LoginApi proxy from it on every call.
 */
class LoginDataSource @Inject constructor(@AmazonRetrofit private val retrofit: Retrofit) {
    suspend fun login(body: LoginBody?): Response<LoginResData> {
        val api = retrofit.create(LoginApi::class.java)
        val call = api.login(body)
        // Handlers are read on each login, and only the first handler whose codeType and
        // handleCode both match is used.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // These values are fixed to true, true and 1, so the toast branches below always run and
        // only a body code of 1 counts as success.
        val requestDataBeforeAwait = true
        val showToastBeforeCall = true
        val bizCode = 1
        // The caught failures of the await and of the handlers are folded into a Result2, so login
        // returns a value instead of throwing them. A cancelled await surfaces as a
        // CancellationException, which the last catch also turns into Result2.Error.
        val loginWithResult: Result2<LoginResData, LoginResData> = try {
            val data = awaitCall(call)
            if (!handlers.isNullOrEmpty()) {
                // A matching business-code handler is invoked; its result does not change the outcome
                val bizHandler = handlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                bizHandler?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (throwable: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result2.Fail(throwable.code, throwable.message, throwable.data as? LoginResData)
            } else {
                val netHandler = handlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == throwable.code
                }
                // shouldRetry is null when no network handler matched, and only an explicit true
                // leads to a resend.
                val shouldRetry = netHandler?.handle(throwable.code, throwable.message, throwable.data, call.request())
                if (shouldRetry == true) {
                    // The handler asked for the request to be sent again
                    try {
                        // A Retrofit Call can be executed only once, so the resend uses a clone of
                        // the original call. A failure of the resend is mapped directly and not
                        // retried again.
                        awaitRetry(call.clone()).let {
                            Result2.Success(it.code, it.message, it.data)
                        }
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? LoginResData)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (t: Throwable) {
                        Result2.Error(t)
                    }
                } else {
                    Result2.Fail(throwable.code, throwable.message, throwable.data as? LoginResData)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (t: Throwable) {
            Result2.Error(t)
        }

        // For example, an HTTP 200 body with code 0 becomes Result2.Success above but is reported
        // here as Response.Fail after a toast of the server message.
        return when (loginWithResult) {
            is Result2.Success<LoginResData> -> {
                if (loginWithResult.code == bizCode) { // code 1 means success
                    Response.Success(loginWithResult.code, loginWithResult.message, loginWithResult.data)
                } else {
                    if (showToastBeforeCall) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, loginWithResult.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(loginWithResult.code, loginWithResult.message, loginWithResult.data)
                }
            }
            is Result2.Fail<*> -> {
                if (showToastBeforeCall) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, loginWithResult.message, Toast.LENGTH_LONG).show()
                }
                // The error body's data is dropped on this path, so a Fail built from a
                // Result2.Fail always carries null data.
                Response.Fail(loginWithResult.code, loginWithResult.message, null)
            }
            is Result2.Error -> {
                //网络异常的处理
                val throwable = loginWithResult.exception
                if (requestDataBeforeAwait) {
                    when (throwable) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            // Connection-level failures show the fixed unreachable-network string,
                            // formatted with the argument 1, instead of the exception message.
                            Toast.makeText(ExpressApplication.instance().applicationContext,
                                    ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is CancellationException -> {
                            // Cancellation is only logged with the request URL, so no toast
                            // appears when the calling scope is cancelled.
                            Log.e("jobcancel", call.request().url().toString() + " " + throwable.message)
                        }
                        else -> {
                            // Any other error shows its message, and nothing is shown when the
                            // message is null.
                            throwable.message?.let {
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                Response.Error(throwable)
            }
        }
    }

    /**
     * Suspends until the enqueued call reports back, and ContinuationCallback resumes the
     * continuation once with the body or an exception.
     */
    private suspend fun awaitCall(call: Call<ResponseData<LoginResData>>): ResponseData<LoginResData> {
        return suspendCancellableCoroutine { continuation ->
            call.enqueue(ContinuationCallback(continuation))
        }
    }

    /**
     * Works like awaitCall but uses ContinuationCallbackRetry and serves only the single resend in
     * login.
     */
    private suspend fun awaitRetry(call: Call<ResponseData<LoginResData>>): ResponseData<LoginResData> {
        return suspendCancellableCoroutine { continuation ->
            call.enqueue(ContinuationCallbackRetry(continuation))
        }
    }

    /**
     * Resolves the suspended login either with the parsed success body or with an exception that
     * login sorts by type.
     */
    class ContinuationCallback(private val continuation: CancellableContinuation<ResponseData<LoginResData>>) : Callback<ResponseData<LoginResData>> {

        // If the actual data is set the generic type, the actual value cannot get through Gson
        class ObjectResponseType : TypeHolder<ResponseData<Any>>()
        /**
         * The wildcard form serves as a fallback when building the ResponseData<Any> type fails.
         */
        class WildcardResponseType : TypeHolder<ResponseData<out Any>>()

        override fun onFailure(call: Call<ResponseData<LoginResData>>, throwable: Throwable) {
            /**
             * Transport failures, such as IOException subtypes, reach login as exceptions and
             * become Result2.Error there.
             */
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(call: Call<ResponseData<LoginResData>>, response: retrofit2.Response<ResponseData<LoginResData>>) {
            if (response.isSuccessful) {
                // runCatching turns a null body into a failed resume with NullPointerException, so
                // the error reaches the coroutine and not the callback thread.
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                // Gson decodes data as plain values with this type, not as LoginResData. If
                // building both types fails, the call ends with that error.
                val type = try {
                    //如果实际数据有设置泛型的话下面只能拿到Object 实际值无法通过Gson传递出来
                    ObjectResponseType().type
                } catch (t: Throwable) {
                    try {
                        WildcardResponseType().type
                    } catch (t: Throwable) {
                        continuation.resumeWithException(t)
                        // Returning here keeps the parse below from resuming the continuation a
                        // second time.
                        return
                    }
                }

                try {
                    // A null error body makes fromJson return null, so data.code throws. A
                    // malformed body makes fromJson throw. Either way, the catch resumes with that
                    // failure.
                    val data = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
                    val throwable = FlashErrorResponseX(data.code, data.message, data.data)
                    continuation.resumeWithException(throwable)
                } catch (t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        }
    }

    /**
     * Handles responses the same way as ContinuationCallback, with its own TypeToken subclasses,
     * for the resent call only.
     */
    class ContinuationCallbackRetry(private val continuation: CancellableContinuation<ResponseData<LoginResData>>) : Callback<ResponseData<LoginResData>> {

        // If the actual data is set the generic type, the actual value cannot get through Gson
        class ObjectResponseTypeRetry : TypeHolder<ResponseData<Any>>()
        class WildcardResponseTypeRetry : TypeHolder<ResponseData<out Any>>()

        override fun onFailure(call: Call<ResponseData<LoginResData>>, throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(call: Call<ResponseData<LoginResData>>, response: retrofit2.Response<ResponseData<LoginResData>>) {
            if (response.isSuccessful) {
                // As in the first callback, a null body ends the retry with a NullPointerException
                // and not with a crash.
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                val type = try {
                    //如果实际数据有设置泛型的话下面只能拿到Object 实际值无法通过Gson传递出来
                    ObjectResponseTypeRetry().type
                } catch (t: Throwable) {
                    try {
                        WildcardResponseTypeRetry().type
                    } catch (t: Throwable) {
                        continuation.resumeWithException(t)
                        // Returning prevents a second resume after the type failure has already
                        // been reported.
                        return
                    }
                }
                try {
                    // The parsed code, message and data become a FlashErrorResponseX, which login
                    // maps to Result2.Fail for the retry.
                    val data = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
                    val throwable = FlashErrorResponseX(data.code, data.message, data.data)
                    continuation.resumeWithException(throwable)
                } catch (t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        }
    }
}
