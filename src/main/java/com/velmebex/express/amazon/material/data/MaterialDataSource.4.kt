package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.MaterialListData
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import result.ApiResponse
import result.ApiResult
import retrofit2.Call
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class MaterialDataSource(val retrofit: Retrofit) {

    /**
     * Fetches the material list, passes failures to the matching code handlers,
     * and turns the outcome into an ApiResponse, showing a toast or logging where needed.
     */
    suspend fun listMaterial(): ApiResponse<MaterialListData> {

        val call: Call<ResponseData<MaterialListData>> = retrofit.create(MaterialApi::class.java).listMaterial()

        // 3. 取出设置中特定的handler
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: ApiResult<MaterialListData> = try {

            // 第四步： 获取请求的返回数据
            val response = suspendCancellableCoroutine<ResponseData<MaterialListData>> { continuation ->
                call.enqueue(FifthResponseCallback(continuation))
            }

            // A matching business-code handler is called; its answer does not change the result
            if (!handlers.isNullOrEmpty()) {
                // Only the first matching handler runs, and only for the code the server returned.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    ?.handle(response.code, response.message, response.data, call.request())
            }
            ApiResult.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            // With no handlers configured, a failure is returned at once, with no retry.
            if (handlers.isEmpty()) {
                ApiResult.Fail(e.code, e.message, e.data as? MaterialListData)
            } else {
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
                // Retry happens only when a NET handler exists for this code and returns true; it
                // runs once, and its failures never reach the handlers again.
                if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                    // 2. 条件成立， 再次发起请求
                    try {
                        // Retrofit calls can run only once, so the retry enqueues a clone;
                        // enqueuing the original call again would throw IllegalStateException.
                        val retryCall = call.clone()
                        val response = suspendCancellableCoroutine<ResponseData<MaterialListData>> { continuation ->
                            retryCall.enqueue(RetryResponseCallback(continuation))
                        }
                        ApiResult.Success(response.code, response.message, response.data)
                    } catch (retryError: FlashErrorResponseX) {
                        ApiResult.Fail(retryError.code, retryError.message, retryError.data as? MaterialListData)
                    } catch (retryError: IOException) {
                        ApiResult.Error(retryError)
                    } catch (retryError: Throwable) {
                        ApiResult.Error(retryError)
                    }
                } else {
                    ApiResult.Fail(e.code, e.message, e.data as? MaterialListData)
                }
            }
        } catch (e: IOException) {
            ApiResult.Error(e)
        } catch (e: Throwable) {
            ApiResult.Error(e)
        }

        return when (result) {
            //第八步， 类型统一的返回处理
            is ApiResult.Success -> {
                // 4. 当成功的时候就是ApiResponse.Success()
                val response = result
                // Only code 1 counts as success; any other code toasts the server message and
                // becomes Error, still carrying the data.
                if (response.code == 1) {
                    ApiResponse.Success(response.code, response.message, response.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                    ApiResponse.Error(response.code, response.message, response.data)
                }
            }
            is ApiResult.Fail -> {
                val response = result
                //对错误进行处理
                Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                // Data carried by the failure is dropped here; only the Success branches keep it.
                ApiResponse.Error(response.code, response.message, null)
            }
            is ApiResult.Error -> {
                //第六步 请求失败， 失败掉Toast和log.e的处理
                val exception = result.exception
                // These network errors all show the same unreachable-network message instead of
                // the exception text.
                if (exception is SocketException ||
                    exception is UnknownHostException ||
                    exception is ConnectException ||
                    exception is TimeoutException) {
                    with(ExpressApplication.instance().applicationContext) {
                        Toast.makeText(this, getString(ResourceIds.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    }
                } else if (exception is CancellationException) {
                    Log.e(
                        "jobcancel",
                        call.request().url().toString() + " " + exception.message,
                    )
                } else {
                    // An exception without a message shows no toast, but Failure is still
                    // returned.
                    exception.message?.let { error ->
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            error,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
                // 5. 失败的时候ApiResponse.Failure()
                ApiResponse.Failure(result.exception)
            }
        }
    }

}
