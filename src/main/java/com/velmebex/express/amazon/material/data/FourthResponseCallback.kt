/*
 * Resumes a suspended coroutine from a Retrofit callback, with one resume on every path. The
 * coroutine returns the body only when the status is successful and a body exists. A failed call,
 * a missing body and a non-2xx status make it throw. For a non-2xx status the error JSON is parsed
 * with Gson into a FlashErrorResponseX holding code, message and data.
 */
package com.velmebex.express.amazon.material.data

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

class FourthResponseCallback(
    private val continuation: CancellableContinuation<ResponseData<Any>>
) : Callback<ResponseData<Any>> {

    override fun onFailure(call: Call<ResponseData<Any>>, throwable: Throwable) {
        // Retrofit's failure, whether from I/O or conversion, is rethrown to the caller unchanged.
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<Any>>, response: Response<ResponseData<Any>>) {
        if (response.isSuccessful) {
            // A body-less success such as a 204 yields null here, so the coroutine fails with a
            // NullPointerException.
            val data = response.body() ?: return continuation.resumeWithException(NullPointerException("Response body is null"))
            continuation.resume(data)
        } else {
            try {
                // Fall back to the wildcard type if resolving the exact type fails
                val type: Type = try {
                    FourthObjectTypeToken().type
                } catch (e: Throwable) {
                    FourthWildcardTypeToken().type
                }
                // A null error body makes Gson return null, so the next line throws and the outer
                // catch resumes with it.
                val data = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
                val throwable = FlashErrorResponseX(data.code, data.message, data.data)
                continuation.resumeWithException(throwable)
            } catch (throwable: Throwable) {
                continuation.resumeWithException(throwable)
            }
        }
    }
}
