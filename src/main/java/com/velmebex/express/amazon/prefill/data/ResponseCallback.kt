/*
 * Turns a Retrofit callback into a coroutine result. A 2xx reply with a body resumes the
 * continuation with that ResponseData. Transport failures, an empty body or a non-2xx reply resume
 * it with an exception, and a non-2xx reply becomes a FlashErrorResponseX parsed from the error
 * body.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResponseCallback(private val continuation: CancellableContinuation<ResponseData<Any>>): Callback<ResponseData<Any>> {

    override fun onFailure(call: Call<ResponseData<Any>>, throwable: Throwable) {
        // Transport errors such as I/O failures or cancellation reach the caller unchanged.
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<Any>>, response: Response<ResponseData<Any>>) {
        if (response.isSuccessful) {
            // A successful response without a body resumes the caller with an exception.
            val body = response.body() ?: return continuation.resumeWithException(NullPointerException("Response body is null"))
            continuation.resume(body)
        } else {
            // Parse the error body as ResponseData and fail with the server's code and message
            kotlin.runCatching { RefreshObjectToken().type }.getOrElse {
                // Tried only when the first token cannot be built; if this also throws, that
                // exception ends the coroutine before any parsing.
                kotlin.runCatching { RefreshWildcardToken().type }.getOrElse {
                    continuation.resumeWithException(it)
                    return
                }
            }.let {
                kotlin.runCatching {
                    Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), it).run {
                        continuation.resumeWithException(FlashErrorResponseX(this.code, this.message, this.data))
                    }
                }.onFailure {
                    // Errors while reading or parsing the error body, such as non-JSON text, reach
                    // the caller in place of the server error.
                    continuation.resumeWithException(it)
                }
            }
        }
    }
}
