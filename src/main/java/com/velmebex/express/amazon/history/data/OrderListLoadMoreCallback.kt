/*
 * Resumes a coroutine suspended on a load-more request from its Retrofit callback. A successful
 * response resumes it with the body, and any other outcome resumes it with an exception. HTTP
 * error bodies are decoded by Gson as ResponseData and wrapped in FlashErrorResponseX with the
 * decoded code, message and data.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderListLoadMoreCallback<T : ResponseData<*>>(
    val continuation: CancellableContinuation<T>
) : Callback<T> {
    override fun onResponse(
        call: Call<T>,
        response: Response<T>
    ) {
        if (response.isSuccessful) {
            // With a null body, such as on an empty 2xx reply, !! throws and runCatching turns
            // that into a failure.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // Fall back to the wildcard type if the object type cannot be resolved
            val type = try {
                // OrderListLoadMoreObjectType is tried first; if OrderListLoadMoreWildcardType
                // also throws, the call fails with that exception and returns.
                OrderListLoadMoreObjectType().type
            } catch (e: Throwable) {
                try {
                    OrderListLoadMoreWildcardType().type
                } catch (e: Throwable) {
                    continuation.resumeWith(Result.failure(e))
                    return
                }
            }
            try {
                val errorResponseBody =
                    Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                continuation.resumeWith(
                    Result.failure(
                        FlashErrorResponseX(
                            errorResponseBody.code,
                            errorResponseBody.message,
                            errorResponseBody.data
                        )
                    )
                )
            } catch (e: Throwable) {
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }
}
