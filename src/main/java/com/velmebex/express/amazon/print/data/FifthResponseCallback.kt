/*
 * Bridges a Retrofit call to a suspended coroutine through the held continuation. A transport
 * failure resumes with its throwable, and a successful status resumes with the body. Any other
 * status resumes with a FlashErrorResponseX built from the error body, which Gson parses as
 * ResponseData.
 */
package com.velmebex.express.amazon.print.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FifthResponseCallback<T>(
    val continuation: CancellableContinuation<ResponseData<T>>,
) : Callback<ResponseData<T>> {

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A null body makes !! throw, and runCatching turns that into a failed Result, so the
            // coroutine resumes with the exception.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // If reading or parsing the error body throws, getOrElse passes that throwable on as
            // the resumed exception instead.
            continuation.resumeWithException(
                runCatching {
                    // fall back to the star-projected type if the first one fails
                    val type: Type = try {
                        FifthObjectToken().type
                    } catch (_: Throwable) {
                        FifthWildcardToken().type
                    }
                    val data: ResponseData<*> = Gson().fromJson(response.errorBody()?.string(), type)
                    FlashErrorResponseX(data.code, data.message, data.data)
                }.getOrElse { error -> error }
            )
        }
    }
}
