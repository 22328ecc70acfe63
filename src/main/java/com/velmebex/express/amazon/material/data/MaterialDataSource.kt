/*
 * Wraps each material endpoint of MaterialApi in a suspending method that reports the outcome as
 * an app.result.Response value rather than by throwing. Each request method builds a Retrofit Call
 * and enqueues it inside suspendCancellableCoroutine. It lets the configured specifiedCodeHandlers
 * react to business (BIZ) or network (NET) codes, then collects the outcome as Result2.Success,
 * Fail or Error. A NET handler that answers true makes the method send a clone of the call once
 * more. Only code 1 then becomes Response.Success, with toasts or a jobcancel log entry that some
 * methods switch off through local constants.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.material.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.image.OssFileData
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.material.data.model.AccountBody
import com.velmebex.express.amazon.material.data.model.AccountMsg
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialListData
import com.velmebex.express.amazon.material.data.model.MaterialOrder
import com.velmebex.express.amazon.material.data.model.MaterialOrderBody
import com.velmebex.express.amazon.material.data.model.MaterialOrderDetail
import com.velmebex.express.amazon.material.data.model.PaymentResult
import com.velmebex.express.amazon.material.data.model.PicSubmitBody
import com.velmebex.express.amazon.material.data.model.PreMaterialInfoBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.material.data.model.QrInfoBody
import com.velmebex.express.amazon.material.data.model.ScanResultBody
import com.velmebex.express.qualifiers.ShopRetrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response as RetrofitResponse
import retrofit2.Retrofit

/**
 * Only the injected Retrofit is held. Each method calls retrofit.create(MaterialApi::class.java)
 * anew and keeps everything else in locals, so no per-request state survives between calls and the
 * methods do not depend on each other's order.
 */
class MaterialDataSource @Inject constructor(@ShopRetrofit val retrofit: Retrofit) {

    // MaterialDataSource.2

    /**
     * 取消消材料订单
     */
    suspend fun cancelOrder(formalMaterialOrderBody: FormalMaterialOrderBody): Response<Any?> {
        // The Call is built once. Both handler paths receive its OkHttp request and the
        // cancellation log reads its URL. A retry has to use a clone, because a Retrofit Call can
        // be executed only once.
        val flashCall = retrofit.create(MaterialApi::class.java).cancelOrder(formalMaterialOrderBody)
        // Handlers are fetched from ApplicationHolder on every invocation rather than cached in
        // this class, so the list configured at call time decides which handlers run.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            // A 2xx status with a non-null body resumes with that ResponseData. A non-2xx status,
            // or an empty body such as a 204 reply, resumes with HttpException. That exception is
            // not an IOException, so it ends in the final Throwable catch as Result2.Error.
            val it = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                // Resumes with the response body, or with the call's failure
                flashCall.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(call: Call<ResponseData<Any>>, response: RetrofitResponse<ResponseData<Any>>) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            continuation.resume(body)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // BIZ handlers are matched on the code inside a parsed body. With code 7 in the body,
            // only a handler whose codeType is BIZ and whose handleCode is 7 runs, and find stops
            // at the first such handler in list order.
            if (!handlers.isNullOrEmpty()) {
                val codeHandler = handlers.find { handler ->
                    handler.codeType ==  CodeType.BIZ && handler.handleCode == it.code
                }
                // A business code handler runs, but its answer does not lead to a recall
                codeHandler?.handle(it.code, it.message, it.data, flashCall.request())
            }
            // Every parsed body becomes Result2.Success here, whatever its code. The code is
            // judged only in the mapping below, where anything other than 1 turns into
            // Response.Fail.
            Result2.Success(it.code, it.message, it.data)
        } catch (e: FlashErrorResponseX) {
            // A FlashErrorResponseX carries its own code, message and data. These pass straight
            // into Result2.Fail when the handler list is empty, and no retry is possible.
            if (handlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data)
            } else {
                // Only NET handlers are considered for the exception, and they are matched on the
                // exception's code, not on a body code.
                val codeHandler = handlers.find {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // The handler runs to completion and receives the original request before any
                // clone is made, so anything it does happens before the second attempt is sent.
                val needRecall = codeHandler?.handle(e.code, e.message, e.data, flashCall.request())
                // The answer is compared with true explicitly. Null (no matching handler) and
                // false both lead to Result2.Fail with the original error.
                if (true == needRecall) {
                    try {
                        // clone() creates a fresh Call for the same request, because the first one
                        // has already been executed. There is exactly one retry, and its response
                        // is not passed to the BIZ handlers.
                        val cloneFlashCall = flashCall.clone()
                        val recallResponse = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            // Resumes with the response body, or with the call's failure
                            cloneFlashCall.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(call: Call<ResponseData<Any>>, response: RetrofitResponse<ResponseData<Any>>) {
                                    val body = response.body()
                                    if (response.isSuccessful && body != null) {
                                        continuation.resume(body)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        // A successful retry is treated like a first-try success, including the
                        // later check that only code 1 counts as Response.Success.
                        Result2.Success(recallResponse.code, recallResponse.message, recallResponse.data)
                    } catch (error: FlashErrorResponseX) {
                        // Failures of the retry are classified in the same three ways as the first
                        // attempt, but a second NET error never leads to another handler round or
                        // retry.
                        Result2.Fail(error.code, error.message, error.data)
                    } catch (error: IOException) {
                        Result2.Error(error)
                    } catch (error: Throwable) {
                        Result2.Error(error)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            // IOException and every other Throwable produce the same Result2.Error. The separate
            // catch leaves the result unchanged.
            Result2.Error(e)
        } catch (e: Throwable) {
            // Because Throwable is caught, a CancellationException raised while the coroutine is
            // suspended also ends here, and it reaches the jobcancel log below instead of leaving
            // this method.
            Result2.Error(e)
        }

        // Mapping: code 1 gives Response.Success. Any other parsed code gives Response.Fail with
        // the body's data and a long toast. Result2.Fail gives Response.Fail without data.
        // Result2.Error gives Response.Error after the feedback chosen by exception type.
        return when (result) {
            is Result2.Success -> {
                // Example: a body with code 0 and message m shows m in a long toast and returns
                // Response.Fail(0, m, data). The same body with code 1 returns Response.Success
                // silently.
                if (1 == result.code) Response.Success(result.code, result.message, result.data)
                else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG
                ).show()
                // The data is dropped here even though Result2.Fail holds e.data, so callers never
                // receive the payload of a FlashErrorResponseX.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Socket, unknown-host, connect and timeout failures share one string resource,
                // formatted with the argument 1, instead of showing the exception text.
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        ExpressApplication.instance().applicationContext.apply {
                            Toast.makeText(
                                this,
                                getString(
                                    R.string.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // Cancellation is only logged, under the tag jobcancel with the request
                        // URL and the exception message, so a cancelled job shows no toast.
                        Log.e("jobcancel", "${flashCall.request().url} ${result.exception.message}")
                    }
                    else -> result.exception.message?.let {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // The explicit return leaves the method from inside the when expression, and the
                // exception object is passed on unchanged.
                return Response.Error(result.exception)
            }
        }
    }

    // MaterialDataSource.3
    suspend fun getFlpResult(
        body: FormalMaterialOrderBody
    ): Response<PaymentResult> {
        // Only code 1 counts as success. Because showMessage and showNetworkError are both false,
        // this method shows no toast and writes no log, so all feedback is left to the caller.
        val successCode = 1
        val showMessage = false
        val showNetworkError = false
        val call = retrofit.create(MaterialApi::class.java).getFlpResult(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            // If the coroutine is cancelled while waiting, suspendCancellableCoroutine throws
            // CancellationException, which the Throwable catch below turns into Result2.Error.
            val response: ResponseData<PaymentResult> = suspendCancellableCoroutine { continuation ->
                call.enqueue(object : Callback<ResponseData<PaymentResult>> {
                    override fun onResponse(
                        enqueuedCall: Call<ResponseData<PaymentResult>>,
                        httpResponse: RetrofitResponse<ResponseData<PaymentResult>>
                    ) {
                        val responseBody = httpResponse.body()
                        if (httpResponse.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(httpResponse))
                        }
                    }

                    override fun onFailure(enqueuedCall: Call<ResponseData<PaymentResult>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            if (!codeHandlers.isNullOrEmpty()) {
                // A matching business-code handler is notified; its answer does not change the result.
                codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == response.code
                }?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                // The error payload is untyped. as? PaymentResult keeps it only when it really is
                // a PaymentResult, so any other payload type becomes null data in Result2.Fail.
                Result2.Fail(e.code, e.message, e.data as? PaymentResult)
            } else {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // The && short-circuits. When no NET handler matches e.code, handle is never
                // called, and the else branch builds Result2.Fail from the original error.
                if (handler != null && handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The handler asked for the call to be sent again.
                    try {
                        // Only this one retry is made. A FlashErrorResponseX from the clone
                        // becomes Result2.Fail without the handlers being consulted again.
                        val retriedCall = call.clone()
                        val response: ResponseData<PaymentResult> = suspendCancellableCoroutine { continuation ->
                            retriedCall.enqueue(object : Callback<ResponseData<PaymentResult>> {
                                override fun onResponse(
                                    enqueuedCall: Call<ResponseData<PaymentResult>>,
                                    httpResponse: RetrofitResponse<ResponseData<PaymentResult>>
                                ) {
                                    val responseBody = httpResponse.body()
                                    if (httpResponse.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(httpResponse))
                                    }
                                }

                                override fun onFailure(
                                    enqueuedCall: Call<ResponseData<PaymentResult>>,
                                    t: Throwable
                                ) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(response.code, response.message, response.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? PaymentResult)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data as? PaymentResult)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        return when (result) {
            is Result2.Success -> {
                // Example: a body with code 1 and a PaymentResult returns Response.Success with
                // that result. A body with code 0 returns Response.Fail with the same data and,
                // since showMessage is false, without a toast.
                if (result.code == successCode) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (showMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if (showMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Result2.Fail always maps to Response.Fail with null data, so a PaymentResult
                // cast from the error payload above is discarded here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if (showNetworkError) {
                    when (val cause = result.exception) {
                        is SocketException, is UnknownHostException, is ConnectException,
                        is TimeoutException -> {
                            ExpressApplication
                                .instance()
                                .applicationContext
                                .run {
                                    Toast.makeText(
                                        this,
                                        R.string.network_is_unreachable
                                            .let { getString(it, 1) }, Toast.LENGTH_LONG
                                    ).run {
                                        show()
                                    }
                                }
                        }
                        is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url} ${cause.message}")
                        }
                        else -> {
                            val msg = cause.message
                            msg?.run {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    msg,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // The exception is returned unchanged whatever type it has, so callers can
                // distinguish network failures, HttpException and cancellation themselves.
                Response.Error(result.exception)
            }
        }
    }

    // MaterialDataSource.4

    /**
     * Fetches the material list, passes failures to the matching code handlers,
     * and turns the outcome into an ApiResponse, showing a toast or logging where needed.
     */
    suspend fun listMaterial(): Response<MaterialListData> {

        // The request takes no body. The same Call is used later for request() in handler calls
        // and in the cancellation log, while a retry runs on a clone of it.
        val call: Call<ResponseData<MaterialListData>> = retrofit.create(MaterialApi::class.java).listMaterial()

        // 3. 取出设置中特定的handler
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // The continuation is handed to MaterialResponseCallback, which has to resume it, normally
        // or with an exception, for this method to continue. The try turns whatever arrives into a
        // Result2.
        val result: Result2<MaterialListData, MaterialListData> = try {

            // 第四步： 获取请求的返回数据
            val response = suspendCancellableCoroutine<ResponseData<MaterialListData>> { continuation ->
                call.enqueue(MaterialResponseCallback(continuation))
            }

            // A matching business-code handler is called; its answer does not change the result
            if (!handlers.isNullOrEmpty()) {
                // firstOrNull returns the first BIZ handler whose handleCode equals the body code.
                // A second handler registered for the same code is never reached.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    ?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                // as? MaterialListData turns an error payload of any other type into null, so this
                // Result2.Fail may carry no data even when the exception had some.
                Result2.Fail(e.code, e.message, e.data as? MaterialListData)
            } else {
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
                // Comparing with true makes a missing NET handler, a false answer and a null
                // answer all fall into the Fail branch. Only an explicit true resends.
                if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                    // 2. 条件成立， 再次发起请求
                    try {
                        // Only the clone is sent. The original call stays in use afterwards, for
                        // request() when a cancellation is logged.
                        val retryCall = call.clone()
                        val response = suspendCancellableCoroutine<ResponseData<MaterialListData>> { continuation ->
                            retryCall.enqueue(MaterialResponseCallback(continuation))
                        }
                        Result2.Success(response.code, response.message, response.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? MaterialListData)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data as? MaterialListData)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // The server's own code is checked here. Code 1 means Response.Success. Any other code
        // means a Response.Fail that keeps the list data and shows the message as a long toast.
        return when (result) {
            //第八步， 类型统一的返回处理
            is Result2.Success -> {
                // 4. 当成功的时候就是Response.Success()
                val response = result
                if (response.code == 1) {
                    Response.Success(response.code, response.message, response.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                    Response.Fail(response.code, response.message, response.data)
                }
            }
            is Result2.Fail -> {
                val response = result
                //对错误进行处理
                Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                // Null data here, unlike the non-1 Success branch above, which keeps
                // response.data.
                Response.Fail(response.code, response.message, null)
            }
            is Result2.Error -> {
                //第六步 请求失败， 失败掉Toast和log.e的处理
                val exception = result.exception
                // Four exception types count as an unreachable network and share one string
                // resource, formatted with the argument 1.
                if (exception is SocketException ||
                    exception is UnknownHostException ||
                    exception is ConnectException ||
                    exception is TimeoutException) {
                    with(ExpressApplication.instance().applicationContext) {
                        Toast.makeText(this, getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    }
                } else if (exception is CancellationException) {
                    // The URL comes from the original call's request, followed by a space and the
                    // exception message.
                    Log.e(
                        "jobcancel",
                        call.request().url().toString() + " " + exception.message,
                    )
                } else {
                    // An exception with a null message produces neither a toast nor a log entry.
                    exception.message?.let { error ->
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            error,
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
                // 5. 失败的时候Response.Error()
                Response.Error(result.exception)
            }
        }
    }

    // MaterialDataSource.5
    suspend fun listOrder(body: MaterialOrderBody): Response<MaterialOrder> {
        val call = retrofit.create(MaterialApi::class.java).listOrder(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result2<MaterialOrder, MaterialOrder> = try {
            // awaitBody does the same enqueue-and-suspend step that other methods write inline, so
            // a failed call surfaces as an exception thrown from this line.
            val data: ResponseData<MaterialOrder> = call.awaitBody()
            if (handlers.isNotEmpty()) {
                // A matching business code handler gets to see the response first
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // handled stays null when there are no handlers or no NET handler for e.code. Only an
            // explicit true from handle leads to the retry below.
            val handled = if (handlers.isEmpty()) {
                null
            } else {
                handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
                    ?.handle(e.code, e.message, e.data, call.request())
            }
            if (handled == true) {
                // The handler resolved the error, so the call is sent once more
                try {
                    // The retry needs a clone, because the original Call has already been
                    // executed. Its result is wrapped directly and skips the BIZ handlers.
                    val data: ResponseData<MaterialOrder> = call.clone().awaitBody()
                    Result2.Success(data.code, data.message, data.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? MaterialOrder)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                // as? MaterialOrder gives null data when the error payload has another type.
                Result2.Fail(e.code, e.message, e.data as? MaterialOrder)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (result) {
            is Result2.Success -> {
                // Code 1 marks a successful response
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()

                    // Example: code 3 with message m shows m as a toast and returns
                    // Response.Fail(3, m, data), so the order data survives a non-1 code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                    .show()

                // Result2.Fail drops the data, so only a parsed body with a non-1 code reaches the
                // caller with its MaterialOrder.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // The exception is bound once as ex, so the cancellation branch can read its
                // message through the smart cast.
                when (val ex = result.exception) {
                    is SocketException, is UnknownHostException,
                    is ConnectException, is TimeoutException -> {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context, context.getString(
                                R.string.network_is_unreachable,
                                1
                            ), Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${ex.message}")
                    }
                    else -> {
                        ex.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

    // Enqueues the call and suspends until its callback delivers the body or an error
    private suspend fun <T : Any> Call<T>.awaitBody(): T = suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback<T> {
            // The bound T : Any lets the null check on response.body() narrow responseBody to a
            // non-null T before the continuation resumes.
            override fun onResponse(call: Call<T>, response: RetrofitResponse<T>) {
                val responseBody = response.body()
                // isSuccessful covers HTTP 200 to 299. A successful status without a body, such as
                // 204, still becomes HttpException, so awaitBody never returns null.
                if (response.isSuccessful && responseBody != null) {
                    continuation.resume(responseBody)
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            // Whatever Throwable Retrofit reports to onFailure is rethrown at the suspension point
            // of awaitBody, where the caller's catch clauses classify it.
            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }

    // MaterialDataSource.6


    suspend fun orderAccount(body: AccountBody): Response<List<AccountMsg>> {
        val accountcall = retrofit.create(MaterialApi::class.java).orderAccount(body)
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<List<AccountMsg>, Any?> = try {
            val data = accountcall.awaitBody()
            // No emptiness check is needed: firstOrNull on an empty list returns null, so handle
            // is simply not called.
            val handleCode =
                specifiedCodeHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
            handleCode?.handle(
                data.code,
                data.message,
                data.data,
                accountcall.request()
            )
            Result2.Success(
                data.code,
                data.message,
                data.data
            )
        } catch (se: FlashErrorResponseX) {
            if (specifiedCodeHandlers.isNullOrEmpty()) {
                // se.data reaches Result2.Fail without an as? cast here, unlike the methods that
                // narrow the payload to their data type.
                Result2.Fail(se.code, se.message, se.data)
            } else {
                val handleCode =
                    specifiedCodeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == se.code }
                // A missing NET handler ends here, and a handler answering false or null ends in
                // the else branch below. Both produce Result2.Fail with the original code.
                if (handleCode == null) {
                    Result2.Fail(se.code, se.message, se.data)
                } else {
                    // A NET handler returning true asks for the call to be sent again
                    if (handleCode.handle(se.code, se.message, se.data, accountcall.request()) == true) {
                        try {
                            // The retry runs on a clone because the first call has been executed.
                            // awaitBody throws any failure of the clone into the catch clauses
                            // that follow.
                            val data = accountcall.clone().awaitBody()
                            Result2.Success(
                                data.code,
                                data.message,
                                data.data
                            )
                        } catch (retryError: FlashErrorResponseX) {
                            Result2.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (ie: IOException) {
                            Result2.Error(ie)
                        } catch (t: Throwable) {
                            Result2.Error(t)
                        }
                    } else {
                        Result2.Fail(se.code, se.message, se.data)
                    }
                }
            }
        } catch (ie: IOException) {
            Result2.Error(ie)
        } catch (t: Throwable) {
            Result2.Error(t)
        }
        when (result) {
            is Result2.Success -> {
                // Example: code 1 returns Response.Success with the account list. Code 2 shows the
                // message as a toast and returns Response.Fail(2, message, list).
                return if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    val message = result.message
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Error -> {
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException,
                    is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        // The log joins the original call's URL and the exception message with a
                        // space. No toast is shown for a cancelled job.
                        Log.e(
                            "jobcancel",
                            "${accountcall.request().url()} ${result.exception.message}"
                        )
                    }
                    else -> result.exception.message?.let {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            it,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                return Response.Error(result.exception)
            }
            is Result2.Fail -> {
                val message = result.message
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    message,
                    Toast.LENGTH_LONG
                ).show()
                // Result2.Fail drops the data, as in the other methods, after the message has been
                // toasted.
                return Response.Fail(result.code, result.message, null)
            }
        }
    }

    // MaterialDataSource.7
    suspend fun orderDetail(body: QrInfoBody): Response<MaterialOrderDetail> {
        val call = retrofit.create(MaterialApi::class.java).orderDetail(body)

        val specifiedCodeHandlers =
            ApplicationHolder.appConfig().specifiedCodeHandlers()

        // show a toast for failed and error results
        val isToast = true

        // The request flow runs inside run so that its Result2 can be matched directly by the
        // outer when. runCatching takes the place of try/catch and catches every Throwable,
        // cancellation included.
        return when (val result = run {
            // call1 is a var because the retry replaces it with a clone, so enqueue and request()
            // always refer to the call currently being sent.
            var call1 = call
            kotlin.runCatching {
                val data = suspendCancellableCoroutine<ResponseData<MaterialOrderDetail>> { continuation ->
                    call1.enqueue(object : Callback<ResponseData<MaterialOrderDetail>> {
                        override fun onResponse(
                            call: Call<ResponseData<MaterialOrderDetail>>,
                            response: RetrofitResponse<ResponseData<MaterialOrderDetail>>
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
                // business code handlers; their outcome does not change the result
                if (!specifiedCodeHandlers.isNullOrEmpty()) {
                    // find returns the first BIZ handler for the body code. Its answer is ignored,
                    // and the Result2.Success below is built from the same data.
                    specifiedCodeHandlers.find { handler -> handler.codeType == CodeType.BIZ && handler.handleCode == data.code }
                        ?.handle(data.code, data.message, data.data, call1.request())
                }
                Result2.Success(data.code, data.message, data.data)
            }.getOrElse {
                when (it) {
                    //自定义错误拦截处理
                    is FlashErrorResponseX -> {
                        // return@getOrElse leaves only the lambda. Its Result2.Fail becomes the
                        // lambda's value, and the outer when still maps it and shows the toast.
                        if (specifiedCodeHandlers.isEmpty()) return@getOrElse Result2.Fail(it.code, it.message, it.data as? MaterialOrderDetail)
                        val find = specifiedCodeHandlers.find { handler -> handler.codeType == CodeType.NET && handler.handleCode == it.code }
                            ?: return@getOrElse Result2.Fail(it.code, it.message, it.data as? MaterialOrderDetail)
                        // The handler receives the original call's request. call1 has not been
                        // replaced yet at this point, so it is the same request that failed.
                        if (find.handle(it.code, it.message, it.data, call.request()) != true) return@getOrElse Result2.Fail(
                            it.code,
                            it.message,
                            it.data as? MaterialOrderDetail
                        )
                        // Reassigning call1 makes the second runCatching enqueue the clone,
                        // because Retrofit will not execute the first call object twice.
                        call1 = call1.clone()
                        kotlin.runCatching {
                            val data = suspendCancellableCoroutine<ResponseData<MaterialOrderDetail>> { continuation ->
                                call1.enqueue(object : Callback<ResponseData<MaterialOrderDetail>> {
                                    override fun onResponse(
                                        call: Call<ResponseData<MaterialOrderDetail>>,
                                        response: RetrofitResponse<ResponseData<MaterialOrderDetail>>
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
                            // The retry's failures split in two: FlashErrorResponseX becomes
                            // Result2.Fail with data narrowed by as?, and everything else,
                            // IOException included, becomes Result2.Error.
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
                // isToast is true, so a non-1 code shows its message while Response.Fail keeps the
                // detail data.
                if(isToast) Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                Response.Fail(result.code, result.message, result.data)
            }
            is Result2.Fail ->{
                if(isToast) Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // The early return would skip both toast and log. Because isToast is true, control
                // falls through to the classification below.
                if(!isToast) return Response.Error(result.exception)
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
                        // The log uses the original call's URL even after a retry. A clone carries
                        // the same request, so the URL is identical.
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
     * Wraps the bill code in a QrInfoBody and delegates, so both overloads follow the same
     * handler, retry and toast rules.
     */
    suspend fun orderDetail(billcode: String): Response<MaterialOrderDetail> {
        return orderDetail(QrInfoBody(billcode))
    }

    // MaterialDataSource.8

    // Submits the pictures, lets matching code handlers react (a NET handler may ask for a retry)
    // and maps the outcome to a response, showing toasts for failures.
    suspend fun picSubmit(body:PicSubmitBody): Response<Any>{
        val mApi = retrofit.create(MaterialApi::class.java)
        val call = mApi.picSubmit(body)
        // No emptiness check follows. firstOrNull on an empty list yields null, so the BIZ step is
        // skipped and a NET error turns into Result2.Fail.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result = try {
            // The body of a 2xx reply resumes the coroutine. Any other reply resumes with
            // HttpException, which the Throwable catch turns into Result2.Error.
            val r = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: RetrofitResponse<ResponseData<Any>>
                    ) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            val codeHandler = codeHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == r.code }
            codeHandler?.handle(r.code, r.message, r.data,call.request())
            Result2.Success(r.code, r.message, r.data)
        }catch (e: FlashErrorResponseX){
            when{
                // This single condition both finds the NET handler and calls it. Null from a
                // missing handler and false from the handler both fall to the else branch.
                codeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }?.handle(e.code, e.message, e.data,call.request()) == true
                -> {
                    // call2 sends the same request again, because the original Call cannot be
                    // enqueued a second time.
                    val call2 = call.clone()
                    try {
                        suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            call2.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: RetrofitResponse<ResponseData<Any>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                            .run {
                                // run turns the retry's ResponseData into Result2.Success without
                                // consulting the BIZ handlers.
                                Result2.Success(this.code, this.message, this.data)
                            }
                    }catch (e2: FlashErrorResponseX){
                        Result2.Fail(e2.code, e2.message, e2.data)
                    }catch (e2: IOException){
                        Result2.Error(e2)
                    }catch (e2: Throwable){
                        Result2.Error(e2)
                    }
                }
                else -> Result2.Fail(e.code, e.message, e.data)
            }

        }catch (e: IOException){
            Result2.Error(e)
        }catch (e: Throwable){
            Result2.Error(e)
        }


        return when(result) {
            is Result2.Success -> {
                // Example: code 1 returns Response.Success with the body data. Code 2 shows the
                // message as a toast and returns Response.Fail(2, message, data).
                if (result?.code == 1) Response.Success(result.code, result.message, result.data)
                else{
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }

            }

            is Result2.Fail -> {

                Toast.makeText( ExpressApplication.instance().applicationContext,  result.message, Toast.LENGTH_LONG)
                    .show()
                // Result2.Fail drops the data, so the picture submission's error payload never
                // reaches the caller.
                Response.Fail(result.code,result.message, null)
            }

            is Result2.Error -> {
                when(val t = result.exception){
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException ->{
                        val  context  =  ExpressApplication.instance().applicationContext

                        Toast.makeText(
                            context,
                            context.getString(R.string.network_is_unreachable,1),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    is CancellationException -> Log.e("jobcancel","${call.request().url} ${t.message}")
                    else -> {
                        // An exception with a null message produces no toast, and Response.Error
                        // is still returned.
                        t.message?.let {
                            Toast.makeText( ExpressApplication.instance().applicationContext,  it, Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

    // MaterialDataSource.9
    suspend fun preOrder(body: PreMaterialInfoBody): Response<QrInfo> {
        // Code that counts as success, and which outcomes are shown to the user
        val successCode = 1
        // With showFailMessage false, non-1 codes and Result2.Fail return without a toast.
        // showErrorMessage is true, so network failures and other exceptions are still toasted and
        // cancellations are logged.
        val showFailMessage = false
        val showErrorMessage = true
        val api = retrofit.create(MaterialApi::class.java)
        val call = api.preOrder(body)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val responseData = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                call.enqueue(object : Callback<ResponseData<QrInfo>> {
                    override fun onResponse(
                        call: Call<ResponseData<QrInfo>>,
                        response: RetrofitResponse<ResponseData<QrInfo>>
                    ) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<QrInfo>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            if (!codeHandlers.isNullOrEmpty()) {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }
                // A business code handler runs, but its verdict does not change the result
                handler?.handle(
                    responseData.code,
                    responseData.message,
                    responseData.data,
                    call.request()
                )
            }
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (responseX: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                Result2.Fail(responseX.code, responseX.message, responseX.data)
            } else {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == responseX.code
                }
                // The elvis turns a missing handler or a null answer into false, so recall is a
                // plain Boolean.
                val recall = handler?.handle(
                    responseX.code,
                    responseX.message,
                    responseX.data,
                    call.request()
                ) ?: false
                if (recall) {
                    // The handler asked for the request to be sent again
                    try {
                        // One retry runs on a clone. A NET failure of the clone becomes
                        // Result2.Fail without another handler round.
                        val cloneCall = call.clone()
                        val secondData = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                            cloneCall.enqueue(object : Callback<ResponseData<QrInfo>> {
                                override fun onResponse(
                                    call: Call<ResponseData<QrInfo>>,
                                    response: RetrofitResponse<ResponseData<QrInfo>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<QrInfo>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(secondData.code, secondData.message, secondData.data)
                    } catch (secondX: FlashErrorResponseX) {
                        Result2.Fail(secondX.code, secondX.message, secondX.data)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        Result2.Error(e)
                    }
                } else {
                    Result2.Fail(responseX.code, responseX.message, responseX.data)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // Example: a body with code 1 returns Response.Success with its QrInfo. Code 5 returns
        // Response.Fail(5, message, qrInfo) without a toast, because showFailMessage is false.
        return when (result) {
            is Result2.Success -> {
                if (result.code == successCode) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (showFailMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if (showFailMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Result2.Fail drops the data, unlike a non-1 code in a parsed body, which keeps
                // it.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if (showErrorMessage) {
                    val exception = result.exception
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                    } else {
                        val message = exception.message
                        // Only a non-null message is shown. An exception without a message is
                        // returned silently as Response.Error.
                        if (message != null) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }

    // MaterialDataSource.10

    suspend fun qrInfo(body: QrInfoBody): Response<QrInfo> {
        val requestCall = retrofit.create(MaterialApi::class.java).qrInfo(body)
        // orEmpty() guarantees a non-null list, so the isEmpty checks below can be called
        // directly.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers().orEmpty()
        val successCode = 1
        // remindCode drives the toasts for non-1 codes and Result2.Fail, and remindError drives
        // the error feedback. Both are true, so every failure reaches the user.
        val remindCode = true
        val remindError = true

        val result =
            try {
                val response = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                    requestCall.enqueue(MaterialResponseCallback(continuation))
                }
                // Both branches of this check build the same Result2.Success. The lookup only
                // decides whether a BIZ handler is notified first.
                if (handlers.isEmpty()) {
                    Result2.Success(response.code, response.message, response.data)
                } else {
                    val alertAble = handlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    if (null == alertAble) {
                        Result2.Success(response.code, response.message, response.data)
                    } else {
                        // Business-code handlers are notified; their answer does not change the result
                        alertAble.handle(response.code, response.message, response.data, requestCall.request())
                        Result2.Success(response.code, response.message, response.data)
                    }
                }
            } catch (e: FlashErrorResponseX) {
                if (handlers.isEmpty()) {
                    Result2.Fail(e.code, e.message, e.data)
                } else {
                    val alertAble = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                    if (null == alertAble) {
                        Result2.Fail(e.code, e.message, e.data)
                    } else {
                        // A network-code handler may ask for the request to be sent again
                        val shouldRetry = alertAble.handle(e.code, e.message, e.data, requestCall.request())
                        // shouldRetry != true covers both false and null, so only an explicit true
                        // sends the clone.
                        if (shouldRetry != true) {
                            Result2.Fail(e.code, e.message, e.data)
                        } else {
                            try {
                                // retryCall is a clone of requestCall. requestCall itself stays in
                                // use for request() in handler calls and in the cancellation log.
                                val retryCall = requestCall.clone()
                                val response1 = suspendCancellableCoroutine<ResponseData<QrInfo>> { continuation ->
                                    retryCall.enqueue(MaterialResponseCallback(continuation))
                                }
                                Result2.Success(response1.code, response1.message, response1.data)
                            } catch (e1: FlashErrorResponseX) {
                                Result2.Fail(e1.code, e1.message, e1.data)
                            } catch (e1: IOException) {
                                Result2.Error(e1)
                            } catch (e1: Throwable) {
                                Result2.Error(e1)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                Result2.Error(e)
            } catch (e: Throwable) {
                Result2.Error(e)
            }

        when (result) {
            is Result2.Success -> {
                // Only code 1 is success. Any other code in a parsed body becomes
                // Response.Fail, and the data is kept.
                if (result.code == successCode) {
                    return Response.Success(result.code, result.message, result.data)
                }
                if (remindCode) {
                    val message = result.message
                    Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                }
                return Response.Fail(result.code, result.message, result.data)
            }

            is Result2.Fail -> {
                if (remindCode) {
                    val message = result.message
                    Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                }
                // The data is dropped here, unlike the non-1 Success case above, which returns
                // result.data.
                return Response.Fail(result.code, result.message, null)
            }

            is Result2.Error -> {
                if (remindError) {
                    val exception = result.exception
                    if (exception is SocketException ||
                        exception is UnknownHostException ||
                        exception is ConnectException ||
                        exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast
                            .makeText(
                                applicationContext,
                                applicationContext.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG,
                            ).show()
                    } else if (exception is CancellationException) {
                        // The log entry is the request URL and the exception message, separated by
                        // a space.
                        Log.e("jobcancel", requestCall.request().url().toString() + " " + exception.message)
                    } else {
                        exception.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                return Response.Error(result.exception)
            }
        }
    }

    // MaterialDataSource.11

    suspend fun scanResult(body: ScanResultBody): Response<Any?> {
        val successCode = 1
        // showErrorToast and showExceptionToast are both false, so this method never shows a toast
        // or writes the cancellation log. Only the returned Response reports the outcome.
        val showErrorToast = false
        val showExceptionToast = false
        val call = retrofit.create(MaterialApi::class.java).scanResult(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Despite its name, response holds a Result2 rather than a Retrofit response, and the
        // final when matches on it.
        val response: Result2<Any, Any> = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(object : Callback<ResponseData<Any>> {
                    override fun onResponse(call: Call<ResponseData<Any>>, response: RetrofitResponse<ResponseData<Any>>) {
                        val responseBody = response.body()
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // Business-code handlers see the response, but it is returned as is
            if (handlers.isNotEmpty()) {
                handlers.find { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data)
            } else {
                // A network-code handler may ask for the call to be sent again
                val needRetry = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                    ?.handle(e.code, e.message, e.data, call.request())
                // needRetry is null when no NET handler matches or the handler returns null. Only
                // true creates a clone and resends.
                if (needRetry == true) {
                    try {
                        // c is a fresh clone of call, used for the single retry, because the
                        // original has already been executed.
                        val c = call.clone()
                        val responseData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            c.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(call: Call<ResponseData<Any>>, response: RetrofitResponse<ResponseData<Any>>) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        Result2.Success(responseData.code, responseData.message, responseData.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data)
                    } catch (exception: IOException) {
                        Result2.Error(exception)
                    } catch (exception: Throwable) {
                        Result2.Error(exception)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data)
                }
            }
        } catch (exception: IOException) {
            Result2.Error(exception)
        } catch (exception: Throwable) {
            Result2.Error(exception)
        }

        return when (response) {
            is Result2.Success -> {
                if (response.code == successCode) {
                    Response.Success(response.code, response.message, response.data)
                } else {
                    if (showErrorToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            response.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // A non-1 code keeps the data. For example, code 0 with message m returns
                    // Response.Fail(0, m, data) silently.
                    Response.Fail(response.code, response.message, response.data)
                }
            }
            is Result2.Fail -> {
                if (showErrorToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        response.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Result2.Fail drops its data, so scan errors reach the caller only as a code and
                // a message.
                Response.Fail(response.code, response.message, null)
            }
            is Result2.Error -> {
                if (showExceptionToast) {
                    val exception = response.exception
                    when (exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            val applicationContext = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> exception.message?.run {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Response.Error(response.exception)
            }
        }
    }

    // MaterialDataSource.12

    suspend fun uploadPic(fileName: String): Response<OssFileData> {
        val service = retrofit.create(MaterialApi::class.java)
        // The Call is built from the file name alone. The first attempt and its possible clone
        // send the same request.
        val call = service.uploadPic(fileName)
        val codeHandlers = (ApplicationHolder
                .appConfig()
                .specifiedCodeHandlers())
        // A local extension keeps the suspend-and-resume step in one place for the first call and
        // its clone. MaterialResponseCallback has to resume the continuation for await to return.
        suspend fun<T> Call<ResponseData<T>>.await(): ResponseData<T>{
            return suspendCancellableCoroutine {
                enqueue(MaterialResponseCallback(it))
            }
        }
        val result =
                try {
                    val res = call.await()
                    // firstOrNull returns null for an empty list, so no emptiness check precedes
                    // the lookup, and the handler's answer is ignored.
                    var codeHandledReq = codeHandlers.firstOrNull {
                        it.codeType == CodeType.BIZ && it.handleCode == res.code
                    }
                    // the handler is notified, but the original response is kept
                    codeHandledReq?.handle(res.code, res.message, res.data, call.request())
                    Result2.Success(res.code, res.message, res.data)
                } catch (ex: FlashErrorResponseX) {
                    val errorCodeReq = codeHandlers.firstOrNull {
                        it.codeType == CodeType.NET && it.handleCode == ex.code
                    }
                    // The elvis makes handled false when no NET handler matches or handle returns
                    // null, so only an explicit true causes the retry.
                    var handled = errorCodeReq?.handle(ex.code, ex.message, ex.data, call.request()) ?: false

                    if(handled) {
                        // retry once after the handler took care of the error
                        try {
                            // clone() yields a new Call for the same request. let turns the
                            // retry's body into Result2.Success without notifying the BIZ
                            // handlers.
                            call.clone().await().let {
                                Result2.Success(it.code, it.message, it.data)
                            }
                        } catch (retryEx: FlashErrorResponseX) {
                            Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                        } catch (e: IOException) {
                            Result2.Error(e)
                        } catch (e: Throwable) {
                            Result2.Error(e)
                        }
                    } else {
                        Result2.Fail(ex.code, ex.message, ex.data)
                    }
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    Result2.Error(e)
                }
        return when(result) {
            // code 1 marks a successful response
            is Result2.Success -> if(result.code == 1) {
                // Example: code 1 returns Response.Success with the OssFileData. Any other code
                // shows the message as a toast and keeps the data in Response.Fail.
                Response.Success(result.code, result.message, result.data) as Response<OssFileData>
            } else {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()
                Response.Fail(result.code, result.message, result.data) as Response<OssFileData>
            }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()
                Response.Fail(result.code, result.message, null) as Response<OssFileData>
            }
            is Result2.Error -> {
                val ex = result.exception
                // when(true) evaluates the boolean branches in order, so the network check is
                // tried before the cancellation check.
                when(true) {
                    ex is SocketException || ex is UnknownHostException || ex is ConnectException||
                            ex is TimeoutException -> {
                        var context = ExpressApplication.instance().applicationContext
                        Toast.makeText(context,
                                context.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG).show()
                    }
                    // The fully qualified CancellationException is the same java.util.concurrent
                    // class that the other methods use through the import.
                    ex is java.util.concurrent.CancellationException -> Log.e("jobcancel", "${call.request().url()} ${ex.message}")
                    else -> ex.message?.let {
                        Toast.makeText(ExpressApplication.instance().applicationContext,
                                it, Toast.LENGTH_LONG).show()
                    }
                }
                // The exception reaches the caller unchanged inside Response.Error, after any
                // toast or log above.
                Response.Error(result.exception) as Response<OssFileData>
            }
        }
    }
}
