/*
 * Turns the outcome of one Retrofit call into a single resumption of a suspended coroutine. A
 * transport failure resumes the caller with that throwable. A successful response resumes it with
 * the body cast to ResponseData. An error response has its body parsed by Gson as ResponseData and
 * is raised as FlashErrorResponseX carrying the parsed code, message and data.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

public class ContinuationCallbackFive(public val continuation: CancellableContinuation<Any?>) : Callback<Any> {

    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            // runCatching catches the cast failure for a null body, or for a body that is not
            // ResponseData, and delivers it as a failed result to the suspended caller instead of
            // letting it escape onResponse.
            this.continuation.resumeWith(runCatching { response.body() as ResponseData<*> })
        } else {
            val type = try {
                object : TypeToken<ResponseData<Any>>() {}.type
            } catch (e: Throwable) {
                try {
                    object : TypeToken<ResponseData<out Any>>() {}.type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    // Returning here stops the parse below from resuming the same continuation a
                    // second time.
                    return
                }
            }
            try {
                val data: ResponseData<out Any> =
                    Gson().fromJson(response.errorBody()?.string(), type)
                continuation.resumeWithException(
                    FlashErrorResponseX(
                        data.code,
                        data.message,
                        data.data
                    )
                )
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
