/*
 * Generic Retrofit callback that resumes a coroutine expecting ResponseData<T>, so a 2xx body
 * comes back with its payload type kept. A transport failure or a 2xx reply without a body resumes
 * with an exception. A non-2xx reply is decoded from its error body with Gson and resumed as a
 * FlashErrorResponseX.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PackingSubmitCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // An empty 2xx reply is raised as NullPointerException, so the caller never receives
            // null.
            val data = response.body() ?: return continuation.resumeWithException(NullPointerException("Response body is null"))
            continuation.resume(data)
        } else {
            // Falls back to the wildcard token when the Any token cannot be resolved
            val type: Type = try {
                PackingSubmitCallbackObjectType().type
            } catch (e0: Throwable) {
                try {
                    PackingSubmitCallbackWildcardType().type
                } catch (e1: Throwable) {
                    // When both tokens fail, the wildcard token's error is reported and the first
                    // is dropped.
                    continuation.resumeWithException(e1)
                    return
                }
            }
            try {
                // Decoding uses ResponseData<*> regardless of T, so the error payload is untyped.
                // A missing or empty body makes Gson return null, and the exception that follows
                // is forwarded by the catch.
                Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type).run {
                    continuation.resumeWithException(FlashErrorResponseX(code, message, data))
                }
            } catch (throwable: Throwable) {
                continuation.resumeWithException(throwable)
            }
        }
    }
}
