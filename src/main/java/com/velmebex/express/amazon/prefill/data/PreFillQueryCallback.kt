/*
 * Connects a Retrofit callback to a suspended coroutine. A 2xx response resumes it with the body.
 * Other statuses are parsed from their error JSON into a FlashErrorResponseX failure, and
 * transport errors resume with their throwable.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreFillQueryCallback(private val continuation: CancellableContinuation<ResponseData<*>>) :
    Callback<ResponseData<*>> {

    override fun onResponse(call: Call<ResponseData<*>>, response: Response<ResponseData<*>>) {
        // Statuses 200 to 299 are successful, so a 403, for example, is handled in the else
        // branch.
        if (response.isSuccessful) {
            val body = response.body()
            continuation.resumeWith(Result.success(body!!))
        } else {
            try {
                // Gets the Gson type for the error body, and falls back to QueryWildcardToken if
                // QueryObjectToken throws.
                val type = try {
                    QueryObjectToken().type
                } catch (e: Throwable) {
                    QueryWildcardToken().type
                }
                // Parses the error JSON and hands its code, message and data to
                // FlashErrorResponseX.
                val responseData: ResponseData<*> =
                    Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                continuation.resumeWith(
                    Result.failure(
                        FlashErrorResponseX(
                            responseData.code,
                            responseData.message,
                            responseData.data
                        )
                    )
                )
            } catch (e: Throwable) {

                // If the error body is missing or is not parseable JSON, the coroutine fails with
                // that exception.
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    /**
     * Used when the call produced no HTTP response, and the throwable reaches the coroutine
     * unchanged.
     */
    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }

}
