/*
 * Links a Retrofit Call of untyped Any to a continuation that expects ResponseData<Any>. A
 * successful body is cast to that type. A non-2xx error body is decoded with ObjectResponseTypeY,
 * or with WildcardResponseTypeY if the first token throws, and is raised as FlashErrorResponseX.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderResumeCallbackY(val continuation: CancellableContinuation<ResponseData<Any>>) : Callback<Any> {
    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            // The type argument is not checked by the cast. A null body, or a body of another
            // class, makes the cast throw, and runCatching resumes with that exception.
            continuation.resumeWith(runCatching { response.body() as ResponseData<Any> })
        } else {
            // The error body is parsed as ResponseData and reported as FlashErrorResponseX
            try {
                val type = try {
                    ObjectResponseTypeY().type
                } catch (e: Throwable) {
                    WildcardResponseTypeY().type
                }
                // If the error body is missing, Gson returns null and reading data.code throws
                // into the catch below.
                val data = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
                continuation.resumeWithException(FlashErrorResponseX(data.code, data.message, data.data))
            } catch (exception: Throwable) {
                continuation.resumeWithException(exception)
            }
        }
    }
}
