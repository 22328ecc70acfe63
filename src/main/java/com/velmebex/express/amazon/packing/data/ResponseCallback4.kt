/*
 * Resumes a suspended coroutine from a Retrofit callback. A successful HTTP status yields the
 * parsed ResponseData. Any other status has its error body parsed by Gson into ResponseData, then
 * delivered as a FlashErrorResponseX failure carrying its code, message and data. Transport errors
 * pass through unchanged, and each branch resumes once, then returns.
 */
package com.velmebex.express.amazon.packing.data

import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback4<T>(private val continuation: CancellableContinuation<ResponseData<T>>) : Callback<ResponseData<T>> {
    override fun onResponse(call: Call<ResponseData<T>>, response: Response<ResponseData<T>>) {
        if (response.isSuccessful) {
            // A null body resumes the caller with a failure instead of throwing.
            val body = response.body() ?: return continuation.resumeWith(Result.failure(NullPointerException("Response body is null")))
            continuation.resumeWith(Result.success(body))
            return
        }
        // 状态码不正常，尝试去解析错误数据
        val jt = try {
            // 获取的默认参数的范型类型
            com.velmebex.express.amazon.packing.data.ResponseTypeToken4().type
        } catch (e: Throwable) {
            try {
                // Used only when building the first token throws; if this one fails too, the
                // caller receives that second error.
                com.velmebex.express.amazon.packing.data.WildcardResponseTypeToken4().type
            } catch (e: Throwable) {
                continuation.resumeWith(Result.failure(e))
                return
            }
        }
        // 解析时。再次捕获异常，继续往下传递
        try {
            // A null error body makes Gson return null, so reading data.code throws and the catch
            // resumes with that error.
            val data = Gson().fromJson<ResponseData<*>>(response.errorBody()?.string(), jt)
            val ex = FlashErrorResponseX(data.code, data.message, data.data)
            continuation.resumeWith(Result.failure(ex))
        } catch (exception: Throwable) {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    override fun onFailure(call: Call<ResponseData<T>>, throwable: Throwable) {
        continuation.resumeWith(Result.failure(throwable))
    }
}
