/*
 * Turns a Retrofit callback into the result of a suspended coroutine, and each path resumes the
 * continuation once and then stops. An HTTP success resumes with the body. An HTTP error status is
 * parsed from the error body, using the paired type tokens, into a FlashErrorResponseX failure. A
 * call that produced no response passes its throwable through unchanged.
 */
package com.velmebex.express.amazon.history.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
class ListCallbackA<T>(
    private val continuation: CancellableContinuation<T>
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            val data = try {
                // A null body, or a body that is not a ResponseData, makes this cast throw, and
                // the catch resumes with that exception instead of a value.
                response.body() as ResponseData<*>
            } catch (e: Throwable) {
                continuation.resumeWith(Result.failure(e))
                // Returning here keeps the success resume below from running on a continuation
                // that has already resumed.
                return
            }
            // Under erasure the cast to T is unchecked, so the ResponseData is handed on as is and
            // nothing checks T here.
            continuation.resumeWith(Result.success(data as T))
        } else {
            // Fall back to the wildcard token if the Any-typed one cannot be resolved
            val type: Type = try {
                ListCallbackAObjectTypeToken().type
            } catch (e: Throwable) {
                try {
                    ListCallbackAWildcardTypeToken().type
                } catch (e: Throwable) {
                    continuation.resumeWith(Result.failure(e))
                    return
                }
            }
            // The error body carries a ResponseData whose fields become the failure
            try {
                // If the error body is missing or holds JSON null, fromJson gives null and reading
                // data.code throws, so the catch below becomes the failure.
                val data = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                continuation.resumeWith(
                    Result.failure(
                        FlashErrorResponseX(
                            data.code,
                            data.message,
                            data.data
                        )
                    )
                )
            } catch (e: Throwable) {
                // Malformed JSON or a mismatched shape replaces the server's error with the
                // parsing exception.
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    /**
     * Retrofit calls this when no HTTP response was produced, and the throwable goes to the
     * coroutine unchanged.
     */
    override fun onFailure(call: Call<T>, throwable: Throwable) =
        continuation.resumeWith(Result.failure(throwable))
}
