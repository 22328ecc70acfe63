/*
 * Turns a Retrofit callback into the result of a suspended coroutine. A network failure resumes
 * with its throwable, and a 2xx reply resumes with its body. A non-2xx reply has its error body
 * parsed by Gson into ResponseData, and that parsed data then becomes a FlashErrorResponseX
 * failure.
 */
package com.velmebex.core.image

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlin.Result
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

class UploadErrorCallbackE(private val continuation: CancellableContinuation<ResponseData<Any>>) :
    Callback<ResponseData<Any>> {

    override fun onFailure(call: Call<ResponseData<Any>>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }

    override fun onResponse(call: Call<ResponseData<Any>>, response: Response<ResponseData<Any>>) {
        if (response.isSuccessful) {
            // A 2xx reply with no body resumes with a NullPointerException rather than a null
            // success.
            val body = response.body() ?: return continuation.resumeWith(Result.failure(NullPointerException("Response body is null")))
            continuation.resumeWith(Result.success(body))
        } else {
            //非2xx时将errorBody解析为FlashErrorResponseX并透传
            var type: Type
            // The ResponseData<Any> token is tried first and the wildcard token second. If both
            // throw, the coroutine fails with the second error.
            try {
                type = UploadErrorObjectTypeTokenE().type
            } catch (t: Throwable) {
                try {
                    type = UploadErrorWildcardTypeTokenE().type
                } catch (t: Throwable) {
                    continuation.resumeWith(Result.failure(t))
                    return
                }
            }
            try {
                val proxyGson = Gson()
                // string() reads the error stream only once. Gson returns null for a null error
                // body, so reading fields throws, and the catch resumes with that exception.
                val resultData =
                    proxyGson.fromJson<ResponseData<*>>(response.errorBody()?.string(), type)
                val result = FlashErrorResponseX(resultData.code, resultData.message, resultData.data)
                continuation.resumeWith(Result.failure(result))
            } catch (t: Throwable) {
                continuation.resumeWith(Result.failure(t))
            }
        }
    }
}
