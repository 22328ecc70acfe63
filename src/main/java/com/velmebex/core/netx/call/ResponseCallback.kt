/*
 * Adapts Retrofit's callback to a suspending caller that expects the typed ResponseData envelope.
 * The 2xx body is passed on unchecked, so an error code inside a successful envelope is left for
 * the caller to examine.
 */
package com.velmebex.core.netx.call

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmebex.core.net.ResponseData
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resumes the continuation once: with the envelope on 2xx, with a FlashErrorResponseX built from
 * the error body otherwise, or with the transport failure.
 */
class ResponseCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) :
    Callback<ResponseData<T>> {
    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) continuation.resumeWith(Result.success(body))
            else continuation.resumeWith(Result.failure(NullPointerException("Response body is null")))
        } else {
            // Error bodies are parsed as an untyped envelope whatever T is, since the failure
            // carries data as Any?. string() consumes the body, so it can be read only once.
            runCatching {
                val data = Gson().fromJson<ResponseData<Any?>>(
                    response.errorBody()?.string(),
                    object : TypeToken<ResponseData<Any?>>() {}.type
                )
                continuation.resumeWith(Result.failure(FlashErrorResponseX(data.code, data.message, data.data)))
            }.onFailure { continuation.resumeWith(Result.failure(it)) }
        }
    }

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }
}
