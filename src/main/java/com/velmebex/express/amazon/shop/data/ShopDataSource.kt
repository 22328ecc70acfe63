/*
 * Fetches the shop address and sends shop updates through a Retrofit API, turning each call into a
 * suspend result and then into an app Response. Each public method builds a Call and hands it to
 * execute along with a first awaiter and a retry awaiter. execute runs any matching code handlers
 * from the app config and maps the outcome to Result2. Each awaiter suspends on a callback that
 * resumes with the parsed body, or with FlashErrorResponseX built from a non-2xx error body.
 * toResponse then treats only code 1 as success and shows toasts for the other outcomes.
 */
package com.velmebex.express.amazon.shop.data

import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.shop.data.model.ShopMessage
import com.velmebex.express.amazon.shop.data.model.UpDateBody
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.velmebex.express.amazon.R
import com.google.gson.reflect.TypeToken as TypeReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response as RetrofitResponse
import retrofit2.Retrofit

/**
 * Holds only the Retrofit instance bound by the AmazonRetrofit qualifier, so separate calls share
 * no request state.
 */
class ShopDataSource @Inject constructor(@AmazonRetrofit val retrofit: Retrofit) {

    /**
     * Calls retrofit.create on every read, so each public method reads it once into a local and
     * builds its Call from a new API proxy.
     */
    private val shopApi: ShopApi
        get() = retrofit.create(ShopApi::class.java)

    suspend fun shopAddress(): Response<ShopMessage> {
        val service = shopApi
        val response = service.shopAddress()
        // The same Call is the receiver of the first attempt; execute clones it before any retry,
        // because a Retrofit Call can be executed only once.
        return response.execute(::awaitShopAddress, ::awaitShopAddressRetry)
            .toResponse(response)
    }

    suspend fun updateShopMsg(body: UpDateBody): Response<Any> {
        val service = shopApi
        val response = service.updateShopMsg(body)
        // Follows the same path as shopAddress but with the update awaiters; with Any as T, the
        // success data comes back untyped.
        return response.execute(::awaitUpdateShop, ::awaitUpdateShopRetry).toResponse(response)
    }

    /**
     * Bridges Retrofit's enqueue to a suspend call: the coroutine stays suspended until the
     * callback resumes it with a body or an exception.
     */
    private suspend fun <T> awaitShopAddress(call: Call<ResponseData<T>>): ResponseData<T> {
        return suspendCancellableCoroutine { cont ->
            call.enqueue(ShopAddressCallback(cont))
        }
    }

    /**
     * Resumes the awaiting coroutine once per callback: transport failures pass through, 2xx
     * responses yield the body, and other statuses become FlashErrorResponseX.
     */
    class ShopAddressCallback<T>(
        private val continuation: CancellableContinuation<ResponseData<T>>
    ) : Callback<ResponseData<T>> {

        override fun onFailure(
            call: Call<ResponseData<T>>,
            throwable: Throwable
        ) {
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(
            call: Call<ResponseData<T>>,
            response: RetrofitResponse<ResponseData<T>>
        ) {
            if (response.isSuccessful) {
                // runCatching turns a null body into a NullPointerException, which is delivered as
                // a failure instead of being thrown inside the callback.
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                try {
                    // falls back to the wildcard type when the plain type cannot be resolved
                    val responseDataType: Type = try {
                        object: TypeReference<ResponseData<Any>>(){}.type
                    } catch (e: Throwable) {
                        object: TypeReference<ResponseData<out Any>>(){}.type
                    }
                    // With no error body the string is null, Gson returns null and reading
                    // body.code throws, so the outer catch resumes with that exception instead of
                    // FlashErrorResponseX.
                    val body = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), responseDataType)
                    // Example: a 400 response whose error body carries code 7 resumes with
                    // FlashErrorResponseX of code 7, which execute then matches against NET
                    // handlers.
                    continuation.resumeWithException(FlashErrorResponseX(body.code,body.message,body.data))
                } catch (t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        }
    }

    private suspend fun <T> awaitShopAddressRetry(call: Call<ResponseData<T>>): ResponseData<T> {
        return suspendCancellableCoroutine { cont ->
            call.enqueue(ShopAddressRetryCallback(cont))
        }
    }

    /**
     * Same behaviour as ShopAddressCallback; used only for the single retry of shopAddress.
     */
    class ShopAddressRetryCallback<T>(
        private val continuation: CancellableContinuation<ResponseData<T>>
    ) : Callback<ResponseData<T>> {

        override fun onFailure(
            call: Call<ResponseData<T>>,
            throwable: Throwable
        ) {
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(
            call: Call<ResponseData<T>>,
            response: RetrofitResponse<ResponseData<T>>
        ) {
            if (response.isSuccessful) {
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                try {
                    // falls back to the wildcard type when the plain type cannot be resolved
                    val responseDataType: Type = try {
                        object: TypeReference<ResponseData<Any>>(){}.type
                    } catch (e: Throwable) {
                        object: TypeReference<ResponseData<out Any>>(){}.type
                    }
                    val body = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), responseDataType)
                    continuation.resumeWithException(FlashErrorResponseX(body.code,body.message,body.data))
                } catch (t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        }
    }

    private suspend fun <T> awaitUpdateShop(call: Call<ResponseData<T>>): ResponseData<T> {
        return suspendCancellableCoroutine { cont ->
            call.enqueue(UpdateShopCallback(cont))
        }
    }

    /**
     * Same behaviour as ShopAddressCallback; used for the first attempt of updateShopMsg.
     */
    class UpdateShopCallback<T>(
        private val continuation: CancellableContinuation<ResponseData<T>>
    ) : Callback<ResponseData<T>> {

        override fun onFailure(
            call: Call<ResponseData<T>>,
            throwable: Throwable
        ) {
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(
            call: Call<ResponseData<T>>,
            response: RetrofitResponse<ResponseData<T>>
        ) {
            if (response.isSuccessful) {
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                try {
                    // falls back to the wildcard type when the plain type cannot be resolved
                    val responseDataType: Type = try {
                        object: TypeReference<ResponseData<Any>>(){}.type
                    } catch (e: Throwable) {
                        object: TypeReference<ResponseData<out Any>>(){}.type
                    }
                    val body = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), responseDataType)
                    continuation.resumeWithException(FlashErrorResponseX(body.code,body.message,body.data))
                } catch (t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        }
    }


    private suspend fun <T> awaitUpdateShopRetry(call: Call<ResponseData<T>>): ResponseData<T> {
        return suspendCancellableCoroutine { cont ->
            call.enqueue(UpdateShopRetryCallback(cont))
        }
    }

    /**
     * Same behaviour as ShopAddressCallback; used only for the single retry of updateShopMsg.
     */
    class UpdateShopRetryCallback<T>(
        private val continuation: CancellableContinuation<ResponseData<T>>
    ) : Callback<ResponseData<T>> {

        override fun onFailure(
            call: Call<ResponseData<T>>,
            throwable: Throwable
        ) {
            continuation.resumeWithException(throwable)
        }

        override fun onResponse(
            call: Call<ResponseData<T>>,
            response: RetrofitResponse<ResponseData<T>>
        ) {
            if (response.isSuccessful) {
                continuation.resumeWith(runCatching { response.body()!! })
            } else {
                try {
                    // falls back to the wildcard type when the plain type cannot be resolved
                    val responseDataType: Type = try {
                        object: TypeReference<ResponseData<Any>>(){}.type
                    } catch (e: Throwable) {
                        object: TypeReference<ResponseData<out Any>>(){}.type
                    }
                    val body = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), responseDataType)
                    continuation.resumeWithException(FlashErrorResponseX(body.code,body.message,body.data))
                } catch (t: Throwable) {
                    continuation.resumeWithException(t)
                }
            }
        }
    }

    /**
     * Runs the first awaiter and maps its outcome to Result2; a FlashErrorResponseX may trigger at
     * most one retry on a cloned Call, and any other throwable becomes Result2.Error.
     */
    private suspend fun <T> Call<ResponseData<T>>.execute(first: suspend Call<ResponseData<T>>.() -> ResponseData<T>, retry: suspend Call<ResponseData<T>>.() -> ResponseData<T>): Result2<T, T> {
        // Read once per call, so the same handler list serves both the BIZ check on success and
        // the NET check on failure.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return try {
            val response = first.invoke(this)
            // A BIZ handler only observes a matching code; its return value is ignored and the
            // result is still Success.
            handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == response.code }?.let {
                it.handle(response.code, response.message, response.data, this.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // A retry happens only when a NET handler exists for the code and its handle call
            // returns true; a false or null return keeps the failure.
            val shouldRetry = if (handlers.isEmpty() || handler == null) false else handler.handle(e.code, e.message, e.data, this.request()) == true
            if (!shouldRetry) {
                return Result2.Fail(e.code, e.message, e.data as? T)
            }
            try {
                // Example: an error body with code 5, and a NET handler for 5 that returns true,
                // sends the request once more; a second FlashErrorResponseX becomes Fail without
                // the handlers being consulted again.
                val response = retry.invoke(this.clone())
                Result2.Success(response.code, response.message, response.data)
            } catch (e: FlashErrorResponseX) {
                Result2.Fail(e.code, e.message, e.data as? T)
            } catch (t: Throwable) {
                if (t is IOException) {
                    Result2.Error(t)
                } else {
                    Result2.Error(t)
                }
            }
        } catch (t: Throwable) {
            // This catch also takes the coroutine CancellationException, so a cancelled call
            // returns Result2.Error instead of propagating, and toResponse only logs it.
            if (t is IOException) {
                Result2.Error(t)
            } else {
                Result2.Error(t)
            }
        }
    }

    /**
     * Maps Result2 to Response and, as a side effect, shows toasts for every outcome except code-1
     * success and cancellation.
     */
    private inline fun <reified T> Result2<T, T>.toResponse(call: Call<*>): Response<T> {
        return when(this) {
            is Result2.Success -> {
                // A 2xx body only counts as success when its code is 1. Any other code, such as 0,
                // shows its message and becomes Response.Fail with the data kept.
                if (this.code == 1) {
                    Response.Success(this.code, this.message, this.data)
                } else {
                    toast(this.message)
                    app.result.Response.Fail(this.code, this.message, this.data)
                }
            }
            is Result2.Fail -> {
                toast(this.message)
                // A Fail built from an error body drops its data and passes null, unlike the non-1
                // Success branch, which keeps it.
                app.result.Response.Fail(this.code, this.message, null)
            }
            is Result2.Error -> {
                // Connection-level exceptions get a fixed network message, cancellation is only
                // logged with the request URL, and anything else toasts its own message if it has
                // one.
                when (exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${this.exception.message}")
                    }
                    else -> { exception.message?.let{ toast(it) } }
                }
                // Every exception path, including cancellation, ends as Response.Error.
                app.result.Response.Error(this.exception)
            }
        }
    }

    /**
     * Uses the application context, so it does not depend on any Activity; a null message is
     * passed to makeText unchanged.
     */
    private fun toast(message: String?) {
        val app = ExpressApplication.instance()
        Toast.makeText(app.applicationContext, message, Toast.LENGTH_LONG).show()
    }
}
