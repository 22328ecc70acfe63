/*
 * Bridges an enqueued Retrofit call to a suspended coroutine. A 2xx response resumes with its
 * body, a non-2xx response resumes with a FlashErrorResponseX built from the error body, and a
 * transport failure resumes with that throwable.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class MaterialResponseCallback<T>(val continuation: CancellableContinuation<ResponseData<T>>) :
    Callback<ResponseData<T>> {

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A 2xx with an empty body makes !! throw, and runCatching turns that into a failed
            // resume instead of an exception on the callback thread.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // If parsing the error body fails, for example because it is empty or not JSON, that
            // parsing exception is resumed into the coroutine instead.
            continuation.resumeWithException(runCatching { convertErrorThrowable(response) }
                .getOrElse { t -> t })
        }
    }

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    // Parses the error body into a ResponseData and wraps it as FlashErrorResponseX.
    private fun convertErrorThrowable(response: Response<ResponseData<T>>): Throwable {
        val type: Type = try {
            object : TypeToken<ResponseData<T>>() {}.type
        } catch (e: Throwable) {
            object : TypeToken<ResponseData<Any>>() {}.type
        }
        val data: ResponseData<*> = Gson().fromJson(response.errorBody()?.string(), type)
        return FlashErrorResponseX(data.code, data.message, data.data)
    }
}
