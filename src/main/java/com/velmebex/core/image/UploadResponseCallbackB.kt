/*
 * Resumes a suspended coroutine from a Retrofit call and parses failed replies with
 * ObjectResponseTypeToken. If that token cannot be built, it falls back to
 * WildcardResponseTypeToken. Network failures pass through unchanged, and a 2xx body is delivered
 * as is. A non-2xx error body becomes FlashErrorResponseX with the server's code, message and
 * data.
 */
package com.velmebex.core.image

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

class UploadResponseCallbackB(
    val continuation: CancellableContinuation<ResponseData<*>>
) : Callback<ResponseData<*>> {
    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(
        call: Call<ResponseData<*>>,
        response: Response<ResponseData<*>>
    ) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                continuation.resume(body)
            } else {
                // A 2xx reply with no body, such as 204, still resumes with an exception and never
                // with null.
                continuation.resumeWithException(NullPointerException("Response body is null"))
            }
        } else {
            // If both token constructions throw, the second exception is delivered and parsing is
            // skipped.
            val type: Type = try {
                val t = ObjectResponseTypeToken()
                t.type
            } catch (e: Throwable) {
                try {
                    val t = WildcardResponseTypeToken()
                    t.type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    return
                }
            }

            try {
                val errorBody = response.errorBody()?.string()
                val gson = Gson()
                // A null or blank error body parses to null, so error.code throws and the catch
                // delivers that exception.
                val error = gson.fromJson<ResponseData<*>>(errorBody, type)
                val x = FlashErrorResponseX(error.code, error.message, error.data)
                continuation.resumeWithException(x)
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
