/*
 * Turns a Retrofit callback into a coroutine resume, and each path resumes the continuation once.
 * A transport failure passes through unchanged. A 2xx reply resumes with its body. A non-2xx reply
 * has its error body decoded by Gson as ResponseData and is raised as FlashErrorResponseX with the
 * server's code, message and data.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderResumeCallback<T>(val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // If a 2xx reply has a null body, the !! throws, and runCatching turns that into a
            // failed resume instead of a crash.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // The error body is parsed as ResponseData and reported as FlashErrorResponseX
            try {
                // If building the first token throws, the wildcard form ResponseData<out Any> is
                // used in its place.
                val type = try {
                    object : TypeToken<ResponseData<Any>>() {}.type
                } catch (e: Throwable) {
                    object : TypeToken<ResponseData<out Any>>() {}.type
                }
                // With no error body, Gson gets null and returns null, so data.code throws and the
                // outer catch resumes with that exception.
                val data = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
                continuation.resumeWithException(FlashErrorResponseX(data.code, data.message, data.data))
            } catch (exception: Throwable) {
                continuation.resumeWithException(exception)
            }
        }
    }
}
