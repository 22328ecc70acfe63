/*
 * Completes a suspended request for a star-projected ResponseData by resuming its continuation
 * from Retrofit's onFailure or onResponse. Successful statuses return the body. Every error status
 * is turned into a FlashErrorResponseX built from the Gson-parsed error body, and any parse
 * problem is rethrown in its place.
 */
package com.velmebex.express.amazon.order.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FourteenthResponseCallback(
    private val continuation: CancellableContinuation<ResponseData<*>>
) : Callback<ResponseData<*>> {

    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(
        call: Call<ResponseData<*>>, response: Response<ResponseData<*>>
    ) {
        if (response.isSuccessful) {
            continuation.resumeWith(runCatching { response.body()!! })
        } else {

            // Builds the Gson type for ResponseData<Any>. If that throws, the star-projected token
            // is tried instead; a second failure resumes with its exception and returns, so the
            // continuation is not resumed again.
            val typeToken = try {
                object : TypeToken<ResponseData<Any>>() {}.type
            } catch (e: Throwable) {
                try {
                    object : TypeToken<ResponseData<*>>() {}.type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    return
                }
            }
            try {
                val errorRes: ResponseData<*> = Gson().fromJson(
                    response.errorBody()?.string(), typeToken
                )
                continuation.resumeWithException(
                    FlashErrorResponseX(
                        errorRes.code, errorRes.message, errorRes.data
                    )
                )
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
