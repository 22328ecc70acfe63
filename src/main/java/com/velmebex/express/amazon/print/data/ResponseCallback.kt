/*
 * Bridges a Retrofit callback to a suspended coroutine. A successful HTTP response resumes the
 * continuation with the body. An error response is parsed with Gson into a ResponseData and
 * resumed as a FlashErrorResponseX failure carrying its code, message and data. Transport and
 * parse errors resume with their own throwable.
 */
package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

class ResponseCallback<T>(private val continuation: CancellableContinuation<T>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // isSuccessful means a 2xx status; any other code takes the error-body path below.
        if (response.isSuccessful) {
            val last = response.body() as T
            continuation.resumeWith(Result.success(last))
        } else {
            // Resolve the error body type, trying a second type token if the first one fails
            val type: Type = runCatching {
                object : TypeToken<ResponseData<Any?>>() {}.type
            }.getOrElse {
                runCatching {
                    object : TypeToken<ResponseData<Any?>>() {}.type
                }.getOrElse {
                    continuation.resumeWith(Result.failure(it))
                    // Returning here leaves onResponse after the continuation has been failed, so
                    // no parsing is attempted.
                    return
                }
            }
            runCatching {
                val gson = Gson()
                // Any exception thrown while reading the body, parsing it or reading its fields is
                // caught by runCatching and resumed as the failure.
                val dataType = gson.fromJson<ResponseData<Any?>>(response.errorBody()?.string(), type)
                continuation.resumeWith(Result.failure(
                    FlashErrorResponseX(
                        dataType.code,
                        dataType.message,
                        dataType.data
                    )
                ))
            }.onFailure { continuation.resumeWith(Result.failure(it)) }
        }
    }
    override fun onFailure(call: Call<T>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }

}
