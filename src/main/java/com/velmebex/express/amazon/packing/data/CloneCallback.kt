/*
 * Bridges a Retrofit callback to a coroutine waiting for ResponseData<T>, calling resume once on
 * each path. Successful replies resume with the body, and failures that Retrofit reports resume
 * with their throwable. Non-2xx replies decode the error body with Gson and surface the server's
 * code, message and data as FlashErrorResponseX.
 */
package com.velmebex.express.amazon.packing.data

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

class CloneCallback<T>(private val continuation: CancellableContinuation<ResponseData<T>>) :
    Callback<ResponseData<T>> {

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A null body throws on this non-null cast, and runCatching delivers that as a failure
            // rather than letting it escape the callback.
            continuation.resumeWith(runCatching { response.body() as ResponseData<T> })
        } else {
            try {
                // Falls back to the wildcard token if the first one cannot be resolved
                val type: Type = try {
                    ObjectType().type
                } catch (e: Throwable) {
                    WildcardType().type
                }
                val errorResult: ResponseData<*> =
                    Gson().fromJson(response.errorBody()?.string(), type)
                val exception =
                    FlashErrorResponseX(errorResult.code, errorResult.message, errorResult.data)
                continuation.resumeWithException(exception)
            } catch (t: Throwable) {
                continuation.resumeWithException(t)
            }
        }
    }

    /**
     * Gson reads the ResponseData<Any> shape from this subclass's generic superclass, and
     * WildcardType is the shape tried when this one throws.
     */
    class ObjectType : TypeToken<ResponseData<Any>>()

    class WildcardType : TypeToken<ResponseData<*>>()

}
