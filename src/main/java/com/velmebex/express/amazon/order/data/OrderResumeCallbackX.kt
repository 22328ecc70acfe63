/*
 * Resumes a coroutine the same way as OrderResumeCallback, but the type for the error body comes
 * from the named token ObjectResponseTypeX. If constructing that token throws,
 * WildcardResponseTypeX is used. A non-2xx reply becomes FlashErrorResponseX, and any failure
 * while parsing is passed on as it is.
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

class OrderResumeCallbackX<T>(val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // If a 2xx reply has a null body, the !! throws inside runCatching, so the caller gets
            // an exception, not a null.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // The error body is parsed as ResponseData and reported as FlashErrorResponseX
            try {
                val type = try {
                    ObjectResponseTypeX().type
                } catch (e: Throwable) {
                    WildcardResponseTypeX().type
                }
                // The error body can be read only once. If it is missing, fromJson returns null
                // and data.code throws into the catch below.
                val data = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
                continuation.resumeWithException(FlashErrorResponseX(data.code, data.message, data.data))
            } catch (exception: Throwable) {
                continuation.resumeWithException(exception)
            }
        }
    }
}
