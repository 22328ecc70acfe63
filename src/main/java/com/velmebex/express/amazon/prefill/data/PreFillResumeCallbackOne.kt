/*
 * Turns a Retrofit callback into a single resume of a coroutine continuation. A 2xx reply resumes
 * with its body. A transport failure resumes with its Throwable. Any other status is parsed into a
 * FlashErrorResponseX by catchError, using the type from PreFillObjectResponseTypeOne, or from
 * PreFillWildcardResponseTypeOne when the first lookup throws. The caller therefore sees either a
 * ResponseData value or an exception, never both.
 */
package com.velmebex.express.amazon.prefill.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException

class PreFillResumeCallbackOne constructor(
    private val continuation: CancellableContinuation<ResponseData<*>>
) : Callback<ResponseData<*>> {

    override fun onFailure(call: Call<ResponseData<*>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<*>>, response: Response<ResponseData<*>>) {
        if (response.isSuccessful) {
            // If the successful body is null, for example on 204, the !! throw is caught here and
            // delivered to the caller as a failed Result.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // Resolve the error body type, falling back to the second token if the first fails
            val typeA = runCatching { PreFillObjectResponseTypeOne().type }
            if (typeA.isSuccess) {
                continuation.resumeWithException(catchError(call, response, typeA.getOrThrow()))
                return
            }
            val typeB = runCatching { PreFillWildcardResponseTypeOne().type }
            if (typeB.isSuccess) {
                continuation.resumeWithException(
                    catchError(
                        call,
                        response,
                        typeB.getOrThrow(),
                    ),
                )
                return
            }
            continuation.resumeWithException(typeB.exceptionOrNull()!!)
        }
    }

    private fun catchError(call: Call<ResponseData<*>>, response: Response<ResponseData<*>>, type: Type): Throwable {
        return runCatching {
            val gson = Gson()
            // When errorBody is null Gson returns null, so reading code throws; getOrElse hands
            // back that exception, or a parse error, instead.
            val responseData = gson.fromJson<ResponseData<Any>>(response.errorBody()?.string(), type)
            return@runCatching FlashErrorResponseX(responseData.code, responseData.message, responseData.data)
        }.getOrElse { it }
    }
}
