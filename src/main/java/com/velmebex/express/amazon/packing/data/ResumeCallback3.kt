/*
 * Untyped bridge for Call<ResponseData<*>> that hands back the envelope without a data type. A 2xx
 * body resumes the coroutine, and every other outcome fails it with an exception.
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

/**
 * The continuation must await a star-projected ResponseData; typed callers use ResumeCallback or
 * ResumeCallback2 instead.
 */
class ResumeCallback3(
    private val continuation: CancellableContinuation<ResponseData<*>>
) : Callback<ResponseData<*>> {
    override fun onResponse(call: Call<ResponseData<*>>, response: Response<ResponseData<*>>) {
        if (response.isSuccessful) {
            // A successful response without a body fails the awaiting coroutine.
            val body = response.body()
            return if (body != null) continuation.resume(body)
            else continuation.resumeWithException(NullPointerException("Response body is null"))
        } else {
            // Both type tokens describe the same envelope, and the second is built only if
            // creating the first throws. The resulting type is what Gson parses the error body
            // into.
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
                    // For example, a 400 reply whose error body holds code, message and data
                    // fields becomes a FlashErrorResponseX carrying those three values.
                    throw FlashErrorResponseX(code, message, data)
                }
            }.onFailure {
                continuation.resumeWithException(it)
            }
        }
    }

    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) =
        continuation.resumeWithException(throwable)

    class ResponseObjectType : a_2<ResponseData<Any?>>()
    class ResponseWildcardType : a_2<ResponseData<*>>()
}
