/*
 * Resumes a suspended coroutine from a Retrofit callback: a reply with status 200 to 299 yields
 * its body as ResponseData, anything else an exception. Error replies are decoded with Gson and
 * their code, message and data rethrown in a FlashErrorResponseX.
 */
package com.velmebex.express.amazon.material.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

class ContinuationCallbackFifteen(val continuation: CancellableContinuation<Any>) : Callback<Any> {
    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            // A null or non-ResponseData body fails the cast inside runCatching and reaches the
            // caller as an exception rather than a value.
            continuation.resumeWith(runCatching { response.body() as ResponseData<Any> })
        } else {
            val tokenType = try {
                object : TypeToken<ResponseData<Any>>() {}.type
            } catch (e: Throwable) {
                try {
                    object : TypeToken<ResponseData<*>>() {}.type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    // The early return keeps the parse below from resuming the continuation again.
                    return
                }
            }

            try {
                val exBean = Gson().fromJson<ResponseData<Any>>(response.errorBody()?.string(), tokenType)
                val responseX =
                    FlashErrorResponseX(code = exBean.code, message = exBean.message, data = exBean.data)
                continuation.resumeWithException(responseX)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
