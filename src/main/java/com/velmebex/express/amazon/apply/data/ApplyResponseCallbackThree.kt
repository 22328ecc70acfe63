/*
 * Hands a Retrofit call's outcome back to a suspended coroutine. Successful statuses deliver the
 * body through the continuation. Error statuses are parsed from the error body with Gson into
 * ResponseData<Any>, using a type captured by one of the two holder classes. They are then raised
 * as FlashErrorResponseX with that code, message and data.
 */
package com.velmebex.express.amazon.apply.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException

class ApplyResponseCallbackThree<T>(
    val continuation: CancellableContinuation<ResponseData<T>>
) : Callback<ResponseData<T>> {

    /**
     * Failures without a usable HTTP response, such as connection or conversion errors, resume the
     * coroutine exceptionally.
     */
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // If the body is null despite a successful status, !! throws and runCatching delivers
            // that as the coroutine's failure.
            continuation.resumeWith(runCatching { response.body()!! })
        } else {
            // Falls back to the wildcard type if the concrete one cannot be resolved
            var type: Type
            try {
                // The holder subclass reads its generic superclass each time it is constructed,
                // giving the ResponseData<Any> type for Gson.
                type = ApplyCallbackThreeObjectType().type
            } catch (e: Throwable) {
                try {
                    type = ApplyCallbackThreeWildcardType().type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    // Stops here when neither holder yields a type, so the parse below never runs
                    // without one.
                    return
                }
            }
            try {
                val gson = Gson()
                // string() reads the whole error body; a missing body gives fromJson null, which
                // fails the non-null declaration and is caught below.
                val responseData: ResponseData<Any> = gson.fromJson(response.errorBody()?.string(), type)
                continuation.resumeWithException(
                    FlashErrorResponseX(
                        responseData.code,
                        responseData.message,
                        responseData.data
                    )
                )
            } catch (e: Throwable) {
                continuation.resumeWithException(e)
            }
        }
    }
}
