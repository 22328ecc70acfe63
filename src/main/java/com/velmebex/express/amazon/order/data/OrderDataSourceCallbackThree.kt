/*
 * Turns a Retrofit callback into the result of a suspended coroutine. A transport failure and a
 * successful response resume the held continuation directly. An HTTP error response has its error
 * body parsed by Gson into ResponseData, using the type from
 * OrderDataSourceCallbackThreeObjectToken or the wildcard token. That parsed body is then thrown
 * into the continuation as FlashErrorResponseX. Each branch resumes the continuation once.
 */
package com.velmebex.express.amazon.order.data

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

class OrderDataSourceCallbackThree<T>(
    val continuation: CancellableContinuation<ResponseData<T>>,
) : Callback<ResponseData<T>> {
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A successful status with no body, such as 204, still fails with a
            // NullPointerException, so callers never receive a null ResponseData.
            val body = response.body() ?: return continuation.resumeWithException(NullPointerException("Response body is null"))
            continuation.resume(body)
        } else {
            // Resolve the error body type, falling back to the wildcard token
            val theType: Type? = try {
                OrderDataSourceCallbackThreeObjectToken().type
            } catch (e: Throwable) {
                try {
                    OrderDataSourceCallbackThreeWildcardToken().type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    return
                }
            }

            try {
                // If the error body is null or is not valid JSON, this line or the field reads
                // below throws. The catch then forwards that exception in place of
                // FlashErrorResponseX.
                val body = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), theType)
                continuation.resumeWithException(FlashErrorResponseX(body.code, body.message, body.data))
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }

        }
    }
}
