/*
 * Adapts a Retrofit Callback to a suspended coroutine by resuming the caller's continuation.
 * Transport failures are passed on unchanged, and a 2xx response resumes with its parsed body. Any
 * other status has its error body parsed by Gson and is raised as FlashErrorResponseX with the
 * code, message and data it contains.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FifthOrderCallback<T>(val continuation: CancellableContinuation<ResponseData<T>>) :
    Callback<ResponseData<T>> {
    override fun onFailure(call: Call<ResponseData<T>>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A successful status with no body, such as 204, becomes a NullPointerException
            // because the continuation expects a non-null ResponseData.
            val responseBody = response.body() ?: return continuation.resumeWithException(NullPointerException("Response body is null"))
            continuation.resume(responseBody)
        } else {
            // Falls back to the wildcard token when the first one cannot be resolved
            val type = try {
                FifthResponseObjectToken().type
            } catch (e: Throwable) {
                try {
                    FifthResponseWildcardToken().type
                } catch (e2: Throwable) {
                    continuation.resumeWithException(e2)
                    return
                }
            }
            try {
                // When errorBody() is null, Gson returns null, so reading json.code throws; that
                // exception, like any JSON syntax error, reaches the catch below.
                val json = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                continuation.resumeWithException(FlashErrorResponseX(json.code, json.message, json.data))
            } catch (e2: Throwable) {
                continuation.resumeWithException(e2)
            }
        }
    }
}
