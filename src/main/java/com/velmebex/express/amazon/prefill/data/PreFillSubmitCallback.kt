/*
 * Relays a Retrofit call's result to a suspended coroutine. It gives the body for a 2xx reply, a
 * FlashErrorResponseX built from the error JSON for any other status, and the raw throwable for
 * transport failures.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PreFillSubmitCallback(private val continuation: CancellableContinuation<ResponseData<*>>) : Callback<ResponseData<*>> {

    override fun onResponse(call: Call<ResponseData<*>>, response: Response<ResponseData<*>>) {
        // Only 200 to 299 are successful, so a 500 reply, for example, goes to the error branch.
        if (response.isSuccessful) {
            val body = response.body()
            continuation.resumeWith(Result.success(body!!))
        } else {
            try {
                // Anonymous TypeToken subclasses capture the generic type, and the star-projected
                // one is used if the first throws.
                val type = try {
                    object : TypeToken<ResponseData<Any>>() {}.type
                } catch (e: Throwable) {
                    object : TypeToken<ResponseData<*>>() {}.type
                }
                // The error JSON's code, message and data become the FlashErrorResponseX failure.
                val responseData: ResponseData<*> = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                continuation.resumeWith(Result.failure(FlashErrorResponseX(responseData.code, responseData.message, responseData.data)))
            } catch (e: Throwable) {

                // An absent or unparsable error body still resumes the coroutine, with the thrown
                // error.
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    /**
     * No HTTP reply was obtained, so the throwable is forwarded unchanged.
     */
    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }

}
