/*
 * Resumes a coroutine expecting ResponseData<*> from an untyped Retrofit callback, calling resume
 * once on each path. A successful reply resumes with its body after an explicit null check.
 * Failures that Retrofit reports resume with their throwable. Non-2xx replies are decoded from the
 * error body with Gson and delivered as FlashErrorResponseX built from the parsed code, message
 * and data.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback(private val continuation: CancellableContinuation<ResponseData<*>>) :
    Callback<Any> {
    override fun onFailure(call: Call<Any>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.isSuccessful) {
            val body = response.body()
            // A 2xx reply can still carry no body, such as a 204 reply, so null is reported as a
            // NullPointerException with its own message.
            if (body == null) continuation.resumeWithException(NullPointerException("Response body is null"))
            else continuation.resume(body as ResponseData<*>)
        } else {
            try {
                // Falls back to the wildcard token if the first one cannot be resolved
                val type: Type = try {
                    ObjectTypeTokenH().type
                } catch (e: Throwable) {
                    WildcardTypeTokenH().type
                }
                val result: ResponseData<*> =
                    Gson().fromJson(response.errorBody()?.string(), type)
                continuation.resumeWithException(
                    FlashErrorResponseX(
                        result.code, result.message, result.data
                    )
                )
            } catch (t: Throwable) {
                // A null or malformed error body makes parsing throw, and that throwable is what
                // the coroutine receives.
                continuation.resumeWithException(t)
            }
        }
    }

    /**
     * Gson resolves ResponseData<Any> from this subclass's generic superclass, and
     * WildcardTypeTokenH is used when that throws.
     */
    class ObjectTypeTokenH : TypeToken<ResponseData<Any>>()

    class WildcardTypeTokenH : TypeToken<ResponseData<*>>()
}
