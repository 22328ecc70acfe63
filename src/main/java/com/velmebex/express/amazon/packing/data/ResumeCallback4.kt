/*
 * Another untyped bridge from Call<ResponseData<*>> to a coroutine, with the same outcomes as
 * ResumeCallback3 but using let and elvis in the success branch. A present body means resume, and
 * an absent body means NullPointerException.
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

class ResumeCallback4(
    private val continuation: CancellableContinuation<ResponseData<*>>
) : Callback<ResponseData<*>> {
    override fun onResponse(call: Call<ResponseData<*>>, response: Response<ResponseData<*>>) {
        // Because resume returns Unit, the elvis branch runs only when body() is null, never after
        // a successful resume.
        if (response.isSuccessful) {
            // A successful reply without a body resumes the coroutine with an exception.
            return response.body()?.let { continuation.resume(it) }
                ?: continuation.resumeWithException(NullPointerException("Response body is null"))
        } else {
            runCatching {
                ResponseObjectType().type
            }.recoverCatching {
                ResponseWildcardType().type
            }.mapCatching {
                // The error body carries the server's ResponseData; fail with it as FlashErrorResponseX
                val coder = Gson()
                coder.fromJson<ResponseData<*>>(
                    response.errorBody()?.string(),
                    it
                ).run {
                    throw FlashErrorResponseX(code, message, data)
                }
            }.onFailure {
                // This is reached on every non-2xx reply, because the mapCatching step above
                // either throws FlashErrorResponseX or fails while parsing.
                continuation.resumeWithException(it)
            }
        }
    }

    /**
     * Failures that happen before any HTTP response exists go to the coroutine as they are.
     */
    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) =
        continuation.resumeWithException(throwable)

    /**
     * These are Gson type tokens, and subclassing keeps the generic ResponseData argument
     * available at runtime for parsing.
     */
    class ResponseObjectType : a_2<ResponseData<Any?>>()
    class ResponseWildcardType : a_2<ResponseData<*>>()
}
