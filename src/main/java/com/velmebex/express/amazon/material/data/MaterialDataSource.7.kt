package com.velmebex.express.amazon.material.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.MaterialOrderDetail
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.R
import app.result.Response
import app.result.Result2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Builds its own Retrofit instance and maps every outcome to Response: Success, Fail or Error.
 */
class MaterialDataSource(private val context: Context) {

    private val retrofit: Retrofit =
        retrofitForCoroutine {
            addInterceptors(
                //基础chain
                BaseInterceptPart(),
                //日志
                LoggingInterceptPart(BuildConfig.DEBUG),
                //全局请求参数
                BaseParamsPart(),
                //耗时
                RequestElapsedPart(),
                // header
                HeaderPart(),
                //全局返回错误Code拦截
                StatusPart()
            )
            baseUrl(BuildConfig.HOST)
            //retrofit code拦截
            addSpecifiedCodeHandlers(ApplicationHolder.appConfig().specifiedCodeHandlers())
        }!!

    suspend fun orderDetail(body: QrInfoBody): Response<MaterialOrderDetail> {
        val call = retrofit.create(MaterialApi::class.java).orderDetail(body)

        val specifiedCodeHandlers =
            ApplicationHolder.appConfig().specifiedCodeHandlers()

        // show a toast for failed and error results
        val isToast = true

        return when (val result = run {
            var call1 = call
            kotlin.runCatching {
                // This bridges the Retrofit callback into the coroutine. Cancelling the coroutine
                // does not cancel the enqueued call here.
                val data = suspendCancellableCoroutine<ResponseData<MaterialOrderDetail>> { continuation ->
                    call1.enqueue(object : Callback<ResponseData<MaterialOrderDetail>> {
                        override fun onResponse(
                            call: Call<ResponseData<MaterialOrderDetail>>,
                            response: app.result.Response<ResponseData<MaterialOrderDetail>>
                        ) {
                            val responseBody = response.body()
                            // An HTTP success with an empty body is treated like an HTTP error and
                            // resumes with HttpException.
                            if (response.isSuccessful && responseBody != null) {
                                continuation.resume(responseBody)
                            } else {
                                continuation.resumeWithException(HttpException(response))
                            }
                        }

                        override fun onFailure(call: Call<ResponseData<MaterialOrderDetail>>, t: Throwable) {
                            continuation.resumeWithException(t)
                        }
                    })
                }
                // business code handlers; their outcome does not change the result
                if (!specifiedCodeHandlers.isNullOrEmpty()) {
                    // Only the first BIZ handler whose code equals the response code runs.
                    // Whatever it does, the result stays Success.
                    specifiedCodeHandlers.find { handler -> handler.codeType == CodeType.BIZ && handler.handleCode == data.code }
                        ?.handle(data.code, data.message, data.data, call1.request())
                }
                Result2.Success(data.code, data.message, data.data)
            }.getOrElse {
                // runCatching also catches coroutine cancellation, so a cancelled job ends up as
                // Result2.Error.
                when (it) {
                    //自定义错误拦截处理
                    is FlashErrorResponseX -> {
                        if (specifiedCodeHandlers.isEmpty()) return@getOrElse Result2.Fail(it.code, it.message, it.data as? MaterialOrderDetail)
                        // Only NET handlers react to a FlashErrorResponseX. With no handler for
                        // this code, the error becomes Fail unchanged.
                        val find = specifiedCodeHandlers.find { handler -> handler.codeType == CodeType.NET && handler.handleCode == it.code }
                            ?: return@getOrElse Result2.Fail(it.code, it.message, it.data as? MaterialOrderDetail)
                        // A request is retried only when the matching handler returns true. Null
                        // or false keeps the original failure.
                        if (find.handle(it.code, it.message, it.data, call.request()) != true) return@getOrElse Result2.Fail(
                            it.code,
                            it.message,
                            it.data as? MaterialOrderDetail
                        )
                        // A Retrofit Call can be executed only once, so the retry sends a clone of
                        // the original call.
                        call1 = call1.clone()
                        // There is at most one retry. Errors from the retry are not passed to the
                        // handlers again and become Fail or Error directly.
                        kotlin.runCatching {
                            val data = suspendCancellableCoroutine<ResponseData<MaterialOrderDetail>> { continuation ->
                                call1.enqueue(object : Callback<ResponseData<MaterialOrderDetail>> {
                                    override fun onResponse(
                                        call: Call<ResponseData<MaterialOrderDetail>>,
                                        response: app.result.Response<ResponseData<MaterialOrderDetail>>
                                    ) {
                                        val responseBody = response.body()
                                        if (response.isSuccessful && responseBody != null) {
                                            continuation.resume(responseBody)
                                        } else {
                                            continuation.resumeWithException(HttpException(response))
                                        }
                                    }

                                    override fun onFailure(call: Call<ResponseData<MaterialOrderDetail>>, t: Throwable) {
                                        continuation.resumeWithException(t)
                                    }
                                })
                            }
                            Result2.Success(data.code, data.message, data.data)
                        }.getOrElse { retryError ->
                            when (retryError) {
                                is FlashErrorResponseX -> Result2.Fail(
                                    retryError.code,
                                    retryError.message,
                                    retryError.data as? MaterialOrderDetail
                                )
                                else -> Result2.Error(retryError)
                            }
                        }
                    }
                    is IOException-> Result2.Error(it)
                    else -> Result2.Error(it)
                }
            }
        }) {
            is Result2.Success -> if (result.code == 1) Response.Success(
                result.code,
                result.message,
                result.data
            ) else {
                // A well-formed response counts as success only when its code is 1. Any other code
                // shows its message and returns Fail with the data kept.
                if(isToast) Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                Response.Fail(result.code, result.message, result.data)
            }
            is Result2.Fail ->{
                if(isToast) Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                // Unlike a business failure, an error-code failure returns no data, even when the
                // error carried some.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if(!isToast) return Response.Error(result.exception)
                // Connection, DNS, socket and timeout errors show one generic unreachable-network
                // message. Other errors show their own message, and only if they have one.
                when(result.exception){
                    is SocketException,is UnknownHostException,is ConnectException,
                        is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(applicationContext,
                            applicationContext.getString(
                                R.string.network_is_unreachable,
                                1
                            ),Toast.LENGTH_LONG).show()
                    }
                    is CancellationException ->{
                        // Cancellation is logged with the request URL and shows no toast.
                        Log.e("jobcancel","${call.request().url} ${result.exception.message}")
                    }
                    else-> result.exception.message?.let { message ->
                        Toast.makeText(ExpressApplication.instance().applicationContext,message,Toast.LENGTH_LONG).show()
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

    /**
     * This is the same as the QrInfoBody overload, with the bill code wrapped in the body.
     */
    suspend fun orderDetail(billcode: String): Response<MaterialOrderDetail> {
        return orderDetail(QrInfoBody(billcode))
    }
}
