/*
 * Same bridge as ResumeCallback for typed Call<ResponseData<T>> results, written with an elvis
 * early return. The body of a 2xx reply resumes the waiting coroutine, and any other outcome fails
 * it.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken as a_2
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResumeCallback2<T>(
    private val continuation: CancellableContinuation<ResponseData<T>>
) : Callback<ResponseData<T>> {
    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        // Retrofit counts HTTP codes 200 through 299 as successful. A 204 reply, for example, has
        // no body and so ends up as the NullPointerException below.
        if (response.isSuccessful) {
            // A successful response without a body fails the call with a NullPointerException.
            val body = response.body()
                ?: return continuation.resumeWithException(NullPointerException("Response body is null"))
            return continuation.resume(body)
        } else {
            runCatching {
                ResponseObjectType().type
            }.recoverCatching {
                ResponseWildcardType().type
            }.mapCatching {
                // The error body carries the server's ResponseData; fail with it as FlashErrorResponseX
                val coder = Gson()
                // The error body is read here, and malformed JSON makes Gson throw. That
                // exception, rather than FlashErrorResponseX, then reaches the coroutine.
                coder.fromJson<ResponseData<*>>(
                    response.errorBody()?.string(),
                    it
                ).run {
                    throw FlashErrorResponseX(code, message, data)
                }
            }.onFailure {
                continuation.resumeWithException(it)
            }
        }
    }

    /**
     * Transport failures such as no connection or a timeout resume the coroutine with Retrofit's
     * throwable unchanged.
     */
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) =
        continuation.resumeWithException(throwable)

    class ResponseObjectType : a_2<ResponseData<Any?>>()
    class ResponseWildcardType : a_2<ResponseData<*>>()
}
