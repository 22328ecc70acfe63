/*
 * Turns a Retrofit call into a suspending function. The call is enqueued, and the coroutine
 * resumes with the body on success or with an exception otherwise. For error responses, the body
 * is parsed into a BaseResponse, first with the caller's type and then with the ResponseData
 * shape, and the result is wrapped in FlashErrorResponse.
 */
package app.net.error

import com.velmebex.core.net.call.FlashErrorResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.suspendCancellableCoroutine
import net.BaseResponse
import net.ErrorResponseData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type
import kotlin.coroutines.resumeWithException

suspend fun <T : Any> Call<T>.await(
    type: Type = object : TypeToken<ErrorResponseData>() {}.type
): T {
    return suspendCancellableCoroutine { cancellableContinuation ->
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                cancellableContinuation.resumeWithException(throwable)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    // If a successful response has a null body, runCatching captures the resulting
                    // NullPointerException and resumes with it, so the callback does not throw.
                    cancellableContinuation.resumeWith(runCatching { response.body()!! })
                } else {
                    // OkHttp response bodies can only be read once, so the text is read here and
                    // both parse attempts reuse this string.
                    val errorBodyString = response.errorBody()?.string()
                    try {
                        val baseResponse: BaseResponse = Gson().fromJson(errorBodyString, type)
                        cancellableContinuation.resumeWithException(FlashErrorResponse(baseResponse))
                    } catch (e: Throwable) {
                        // Fall back to the generic ResponseData shape
                        try {
                            val baseResponse: BaseResponse = Gson().fromJson(
                                errorBodyString, ResponseDataTypeToken().type
                            )
                            cancellableContinuation.resumeWithException(
                                FlashErrorResponse(baseResponse)
                            )
                        } catch (ex: Throwable) {
                            // When both parses fail, the error from the first parse is reported,
                            // not the second.
                            cancellableContinuation.resumeWithException(e)
                        }
                    }
                }
            }
        })
    }
}
