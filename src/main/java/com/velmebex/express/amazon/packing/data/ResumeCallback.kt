/*
 * Bridges a Retrofit Call<ResponseData<T>> into a suspended coroutine. A 2xx reply with a body
 * resumes it with that body, while a non-2xx reply or a transport failure resumes it with an
 * exception.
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

class ResumeCallback<T>(
    private val continuation: CancellableContinuation<ResponseData<T>>
) : Callback<ResponseData<T>> {
    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A successful response without a body fails the call instead of yielding a value.
            val body = response.body()
            if (body != null) {
                continuation.resume(body)
            } else {
                continuation.resumeWithException(NullPointerException("Response body is null"))
            }
            return
        } else {
            // This builds the Gson target type and parses the error body, and it always ends in an
            // exception, so every non-2xx reply resumes the coroutine exceptionally. If reading or
            // parsing fails, that exception is passed on instead of FlashErrorResponseX.
            runCatching {
                PackingStatusCallbackObjectType().type
            }.recoverCatching {
                // The wildcard token is used only if building the Any? token threw.
                PackingStatusCallbackWildcardType().type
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
                continuation.resumeWithException(it)
            }
        }
    }

    /**
     * Network or conversion failures reported by Retrofit go straight to the coroutine.
     */
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) =
        continuation.resumeWithException(throwable)

    class PackingStatusCallbackObjectType : a_2<ResponseData<Any?>>()
    class PackingStatusCallbackWildcardType : a_2<ResponseData<*>>()
}
