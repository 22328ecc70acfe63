/*
 * Fetches a user's address history and recommended addresses through Retrofit and turns each call
 * into a Response. Each public method builds the API proxy, waits on the call through
 * awaitResponseX, and lets the app-configured code handlers react to the result. It then maps the
 * intermediate Result2 to a Response, where only a body code of 1 counts as success.
 * getRecommendAddress follows the same path as getAddress but also shows a toast for each kind of
 * failure, while getAddress reports nothing to the user.
 */
package com.velmebex.express.amazon.address.data

import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.address.data.model.AddressBody
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.address.data.model.HisAddressData
import com.velmebex.express.amazon.address.data.model.RecommendAddressData
import com.velmebex.express.qualifiers.ShopRetrofit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import com.velmebex.express.amazon.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * The injected Retrofit instance is the only state kept; the AddressApi proxy is created anew
 * inside each method rather than stored.
 */
class AddressDataSource @Inject constructor(
    @ShopRetrofit private val retrofit: Retrofit
){
    // Loads the address history; failures are returned silently without toasts.
    suspend fun getAddress(body : AddressBody): Response<List<HisAddressData>> {
        val api = retrofit.create(AddressApi::class.java)
        val call = api.getAddressList(body)
        // The handler list is read once per request and serves both the BIZ check on a parsed body
        // and the NET check on an error response.
        val maybeSpecifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<List<HisAddressData>, Any> = try {
            val responseX = call.awaitResponseX()
            // A matching BIZ handler is only notified: its return value is ignored, and the result
            // stays Success even when the body code is not 1. Because find stops at the first
            // match, only the earliest handler with a given type and code runs.
            if (maybeSpecifiedCodeHandlers.isNotEmpty()) {
                maybeSpecifiedCodeHandlers.find { scp ->
                    scp.codeType === CodeType.BIZ && scp.handleCode == responseX.code
                }?.handle(responseX.code, responseX.message, responseX.data, call.request())
            }
            Result2.Success(responseX.code, responseX.message, responseX.data)
        } catch (ex: FlashErrorResponseX) {
            // The branches are tried in order: an empty list fails at once, a NET handler
            // returning true triggers the retry, and a missing handler or one returning false
            // falls through to Fail.
            when {
                maybeSpecifiedCodeHandlers.isEmpty() -> {
                    Result2.Fail(ex.code, ex.message, ex.data)
                }
                // A NET handler that returns true asks for the request to be retried once.
                maybeSpecifiedCodeHandlers.find { scp ->
                    scp.codeType === CodeType.NET && scp.handleCode == ex.code
                }?.handle(ex.code, ex.message, ex.data, call.request()) == true -> {
                    // A Retrofit Call can be executed only once, so the retry needs a clone. The
                    // retried result skips the handlers, so there is at most one retry per
                    // request.
                    val copyCall = call.clone()
                    try {
                        val responseX = copyCall.awaitResponseX()
                        Result2.Success(responseX.code, responseX.message, responseX.data)
                    } catch (e: FlashErrorResponseX) {
                        Result2.Fail(e.code, e.message, e.data)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (throwable: Throwable) {
                        Result2.Error(throwable)
                    }
                }
                else -> {
                    Result2.Fail(ex.code, ex.message, ex.data)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (throwable: Throwable) {
            Result2.Error(throwable)
        }
        // A Success whose body code is not 1 still becomes Fail with its data kept; for example,
        // HTTP 200 with code 0 gives Response.Fail(0, message, data). A Fail built from an error
        // response always drops its data.
        return when (result) {
            is Result2.Success -> {
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Loads recommended addresses for the given address data, using the same request, retry and
     * mapping steps as getAddress, but each outcome other than success is also surfaced to the
     * user.
     */
    suspend fun getRecommendAddress(addressData : AddressData): Response<RecommendAddressData> {
        val api = retrofit.create(AddressApi::class.java)
        val call = api.getRecommendAddressList(addressData)
        val maybeSpecifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<RecommendAddressData, Any> = try {
            val responseX = call.awaitResponseX()
            if (maybeSpecifiedCodeHandlers.isNotEmpty()) {
                maybeSpecifiedCodeHandlers.find { scp ->
                    scp.codeType === CodeType.BIZ && scp.handleCode == responseX.code
                }?.handle(responseX.code, responseX.message, responseX.data, call.request())
            }
            Result2.Success(responseX.code, responseX.message, responseX.data)
        } catch (ex: FlashErrorResponseX) {
            when {
                maybeSpecifiedCodeHandlers.isEmpty() -> {
                    Result2.Fail(ex.code, ex.message, ex.data)
                }
                // A NET handler that returns true asks for the request to be retried once.
                maybeSpecifiedCodeHandlers.find { scp ->
                    scp.codeType === CodeType.NET && scp.handleCode == ex.code
                }?.handle(ex.code, ex.message, ex.data, call.request()) == true -> {
                    val copyCall = call.clone()
                    try {
                        val responseX = copyCall.awaitResponseX()
                        Result2.Success(responseX.code, responseX.message, responseX.data)
                    } catch (e: FlashErrorResponseX) {
                        Result2.Fail(e.code, e.message, e.data)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (throwable: Throwable) {
                        Result2.Error(throwable)
                    }
                }
                else -> {
                    Result2.Fail(ex.code, ex.message, ex.data)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (throwable: Throwable) {
            Result2.Error(throwable)
        }
        return when (result) {
            is Result2.Success -> {
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-level exceptions show a fixed string resource instead of the raw
                // message. Cancellation is only logged with the request URL. Any other exception
                // shows its message, or nothing when the message is null. Every branch still
                // returns Response.Error.
                when (val exception = result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context,
                            context.getString(
                                R.string.network_is_unreachable,
                                1
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${exception.message}")
                    }
                    else -> {
                        exception.message?.apply {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

    // Suspends until the call completes; an unsuccessful HTTP response is parsed into a FlashErrorResponseX.
    private suspend fun <T> Call<ResponseData<T>>.awaitResponseX(): ResponseData<T> {
        // The continuation resumes exactly once from either onResponse or onFailure, so the caller
        // suspends until Retrofit's callback fires.
        return suspendCancellableCoroutine { continuation ->
            enqueue(object: Callback<ResponseData<T>> {
                override fun onResponse(call: Call<ResponseData<T>>, response: retrofit2.Response<ResponseData<T>>) {
                    // isSuccessful covers only HTTP 2xx; the body's own code field is left for the
                    // callers to check.
                    if (response.isSuccessful) {
                        val body = response.body()
                        continuation.resume(body!!)
                    } else {
                        try {
                            // The token describes ResponseData with an untyped payload, so the
                            // error body is parsed without knowing T.
                            val maybeErrorType = try {
                                object : TypeToken<ResponseData<Any>>() {}
                            } catch (e: Throwable) {
                                object : TypeToken<ResponseData<*>>() {}
                            }
                            // Gson returns null for a null string, so a missing error body makes
                            // the field reads below throw. That throw and any parse error are
                            // passed on unchanged, which callers turn into Result2.Error rather
                            // than Fail.
                            val errorData = Gson().fromJson<ResponseData<*>>(
                                response.errorBody()?.string(),
                                maybeErrorType.type
                            )
                            continuation.resumeWithException(
                                FlashErrorResponseX(
                                    errorData.code,
                                    errorData.message,
                                    errorData.data
                                )
                            )
                        } catch (e: Throwable) {
                            continuation.resumeWithException(e)
                        }
                    }
                }
                // Transport failures such as timeouts or unreachable hosts arrive here and reach
                // callers as exceptions, which they map to Result2.Error.
                override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }
}
