/*
 * Connects Retrofit's asynchronous callback to a suspended coroutine: a 2xx reply with a body
 * resumes it with that ResponseData, and anything else resumes it with an exception. Non-2xx
 * replies have their error body parsed by Gson as ResponseData<Any> and rethrown as
 * FlashErrorResponseX with the parsed code, message and data.
 */
package com.velmebex.express.amazon.packing.data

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

/**
 * 使用 call back 回调返回正常结果和异常信息
 */
class ResponseCallbackG<T>(private val continuation: CancellableContinuation<ResponseData<T>>) :
    Callback<ResponseData<T>> {
    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWithException(throwable)

    }

    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            val body = response.body()
            // A 205 is successful but bodiless in Retrofit, so it takes this exception path.
            if (body == null) {
                continuation.resumeWithException(NullPointerException("Response body is null"))
            } else {
                continuation.resume(body)
            }
        } else {
            // The Any token is tried first, the wildcard token if that throws, and the caught
            // error is resumed if both fail.
            val type: Type = try {
                ObjectTypeTokenG().type
            } catch (e: Throwable) {
                try {
                    WildcardTypeTokenG().type
                } catch (e: Throwable) {
                    continuation.resumeWithException(e)
                    return
                }
            }
            try {
                val gson = Gson()
                val responseData =
                    gson.fromJson<ResponseData<T>>(response.errorBody()?.string(), type)
                continuation.resumeWithException(
                    FlashErrorResponseX(
                        responseData.code,
                        responseData.message,
                        responseData.data,
                    )
                )
            } catch (e: Throwable) {
                // An empty error body yields null from fromJson, so reading code throws and is
                // resumed here.
                continuation.resumeWithException(e)
            }
        }
    }

}
