/*
 * Wraps the order history endpoints of OrderHistoryApi as suspend functions that each return a
 * Response. Every public method follows the same path. It builds a Retrofit call and suspends
 * until a callback resumes the coroutine. On a normal body, the first configured handler of type
 * BIZ with the same code is notified. On a FlashErrorResponseX, the first NET handler with that
 * code is asked, and if it answers true a clone of the call is sent once more. The resulting
 * Result2 is mapped to Response.Success only when the code is 1, with toasts or a log line for the
 * other outcomes. cancelBatch uses shopRetrofit, the rest use retrofit, and orderBatchList
 * delegates to the private callData helper.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.history.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.data.model.CancelBatchBody
import com.velmebex.express.amazon.history.data.model.ExportOrderListBody
import com.velmebex.express.amazon.history.data.model.HistoryOrderList
import com.velmebex.express.amazon.history.data.model.HistoryOrderListBody
import com.velmebex.express.amazon.history.data.model.OrderInfoDesc
import com.velmebex.express.amazon.history.data.model.OrderInfoList
import com.velmebex.express.amazon.history.data.model.OrderRouteList
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import com.velmebex.express.qualifiers.AmazonRetrofit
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
import net.CodeHandler as ResponseHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.create

/**
 * Keeps no per-request state: the two injected Retrofit instances are only read, and each method
 * asks for an OrderHistoryApi implementation and a new Call on every invocation, so concurrent
 * calls do not share a Call object.
 */
class HistoryOrderListDataSource @Inject constructor(
    @AmazonRetrofit val retrofit: Retrofit,
    @ShopRetrofit val shopRetrofit: Retrofit
) {

    // Sends the batch cancel request, lets the configured code handlers react to business and
    // network codes (a handled network code retries the call once), and turns the outcome into
    // a response, showing a toast or logging where needed.
    suspend fun cancelBatch(body: CancelBatchBody): Response<Any> {
        // The only method built on shopRetrofit, so this request goes through that instance's
        // configuration rather than the one the other methods use.
        val api = shopRetrofit.create(OrderHistoryApi::class.java)
        val call = api.cancelBatch(body)
        // Read once per invocation; the same list serves the BIZ lookup after a body arrives and
        // the NET lookup after a FlashErrorResponseX.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // These locals are fixed, so code 1 is the only success and every toast branch in the
        // mapping below is active.
        val successCode = 1
        val toastFailure = true
        val toastError = true
        val response: Result2<Any, Any> = try {
            // Suspends until the callback below resumes the continuation; any exception it resumes
            // with is thrown here and lands in one of the catch blocks further down.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                val callback = object : Callback<ResponseData<Any>> {
                    override fun onResponse(call: Call<ResponseData<Any>>, response: retrofit2.Response<ResponseData<Any>>) {
                        if (response.isSuccessful) {
                            val bodyX = response.body()
                            if (bodyX == null) {
                                // A 2xx response without a body becomes a RuntimeException, which
                                // reaches the Throwable catch as Result2.Error; the mapping then
                                // toasts its message "response body is null".
                                continuation.resumeWithException(RuntimeException("response body is null"))
                            } else {
                                continuation.resume(bodyX)
                            }
                        } else {
                            // A non-2xx status, e.g. 500, becomes an HttpException; that is not an
                            // IOException, so it too ends in the Throwable catch and is shown
                            // through its message.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        // Transport failures are forwarded unchanged, so their concrete type
                        // (SocketException, UnknownHostException and so on) decides the toast
                        // chosen in the mapping.
                        continuation.resumeWithException(t)
                    }
                }
                call.enqueue(callback)
            }
            // isNullOrEmpty also covers a null list; with no handlers the body passes straight to
            // Success.
            if (!codeHandlers.isNullOrEmpty()) {
                val handler = codeHandlers.firstOrNull {
                    // Only the first BIZ handler whose handleCode equals the body code is used; a
                    // later handler for the same code never runs.
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                if (handler != null) {
                    // The handler gets the raw OkHttp Request for context, but its return value is
                    // ignored and the Success below is built from the same body either way.
                    handler.handle(data.code, data.message, data.data, call.request())
                }
            }
            // Success here only means a body arrived; whether its code counts as success is
            // decided in the mapping below.
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // With no handlers at all, the error goes straight to Fail with its own code and
            // message and no retry.
            if (codeHandlers.isEmpty()) {
                Result2.Fail(e.code, e.message, e.data as? Any)
            } else {
                val handler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // The retry runs only when the matching NET handler returns exactly true; false,
                // null or no matching handler leads to Fail.
                if (handler != null && handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The handler dealt with the network code: send the request once more
                    try {
                        // A Retrofit Call can be executed only once and the original has already
                        // been enqueued, so the retry needs a clone of it.
                        val clonedCall = call.clone()
                        val data = suspendCancellableCoroutine<ResponseData<Any>> {
                            val callback = object : Callback<ResponseData<Any>> {
                                override fun onResponse(call: Call<ResponseData<Any>>, response: retrofit2.Response<ResponseData<Any>>) {
                                    if (response.isSuccessful) {
                                        val body = response.body()
                                        if (body == null) {
                                            it.resumeWithException(RuntimeException("response body is null"))
                                        } else {
                                            it.resume(body)
                                        }
                                    } else {
                                        it.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    it.resumeWithException(t)
                                }
                            }
                            clonedCall.enqueue(callback)
                        }
                        // The retry outcome is not passed to any handler again, so at most one
                        // extra request is made; a second FlashErrorResponseX becomes Fail
                        // directly.
                        Result2.Success(data.code, data.message, data.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? Any)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    Result2.Fail(e.code, e.message, e.data as? Any)
                }
            }
        } catch (e: IOException) {
            // SocketException, UnknownHostException and ConnectException all extend IOException
            // and arrive here; TimeoutException from java.util.concurrent does not and arrives in
            // the Throwable catch.
            Result2.Error(e)
        } catch (e: Throwable) {
            // Catching Throwable also catches coroutine cancellation, which is a
            // java.util.concurrent.CancellationException, so a cancelled job becomes Result2.Error
            // and is logged below instead of being rethrown.
            Result2.Error(e)
        }

        return when (response) {
            is Result2.Success -> if (response.code == successCode) {
                Response.Success(response.code, response.message, response.data)
            } else {
                if (toastFailure) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                }
                Response.Fail(response.code, response.message, response.data)
            }
            is Result2.Fail -> {
                if (toastFailure) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                }
                // A Fail that came from FlashErrorResponseX always returns null data, unlike a
                // non-1 Success, which keeps its data.
                Response.Fail(response.code, response.message, null)
            }
            is Result2.Error -> {
                if (toastError) {
                    val exception = response.exception
                    // These four connection-level types all show the same string resource instead
                    // of their own message; 1 is passed as its format argument.
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        // A cancelled request shows nothing to the user; only its URL and the
                        // exception message are logged under the tag jobcancel.
                        Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                    } else {
                        // An exception without a message produces no toast at all, but the Error
                        // is still returned.
                        val message = exception.message
                        if (message != null) {
                            Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // The original exception is returned whichever feedback was chosen, so callers can
                // inspect its type themselves.
                Response.Error(response.exception)
            }
        }
    }


    /**
     * Follows the same pipeline as cancelBatch but through retrofit, with ListCallbackA handling
     * the first request and ListCallbackB the retry, and with every toast shown unconditionally.
     */
    suspend fun exportOrderList(body: ExportOrderListBody): Response<Any> {
        val service = retrofit.create(OrderHistoryApi::class.java)
        val call = service.exportOrderList(body)
        // find returns the first match or null, so an empty list simply means no handler is found.
        val codeHandler = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return try {
            // ListCallbackA receives the continuation; this coroutine stays suspended until that
            // callback resumes it with a value or an exception.
            val result = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(ListCallbackA(continuation))
            }
            val localeHandler =
                codeHandler.find { it.codeType == CodeType.BIZ && it.handleCode == result.code }
            // The BIZ handler's answer does not alter the Success built next.
            val handleResult = localeHandler?.handle(
                result.code,
                result.message,
                result.data,
                call.request()
            )
            Result2.Success(result.code, result.message, result.data)
        } catch (e: FlashErrorResponseX) {
            val localeHandler =
                codeHandler.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            // The elvis turns both "no matching handler" and a null answer into false, so only an
            // explicit true leads to a retry.
            val handleResult = localeHandler?.handle(e.code, e.message, e.data, call.request()) ?: false
            // A network-code handler that resolved the failure lets the call be retried once
            if (handleResult) {

                try {
                    // Cloned because the original call has already been enqueued once.
                    val retryCall = call.clone()
                    val result = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                        retryCall.enqueue(ListCallbackB(continuation))
                    }
                    // The retried body is not shown to any BIZ handler; it goes straight to
                    // Success.
                    Result2.Success(result.code, result.message, result.data)
                } catch (e: FlashErrorResponseX) {
                    Result2.Fail(e.code, e.message, e.data)
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    Result2.Error(e)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }.let {
            when (it) {
                is Result2.Success -> {
                    // Only code 1 is success; any other code shows the body message and returns
                    // Fail that keeps the body's data.
                    if (it.code == 1) {
                        Response.Success(it.code, it.message, it.data)
                    } else {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            it.message,
                            Toast.LENGTH_LONG
                        ).show()
                        Response.Fail(it.code, it.message, it.data)
                    }
                }

                is Result2.Error -> {
                    val throwable = it.exception
                    when (throwable) {
                        // 没网的情况（网络问题，超时等），需要提示
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable,
                                    1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Cancellation is only logged, with the request URL, and gives the
                            // user no toast.
                            Log.e("jobcancel", "${call.request().url} ${throwable.message}")
                        }
                        else -> {
                            // No toast is shown when the exception carries no message.
                            throwable.message?.let {msg->
                                    Toast.makeText(
                                        ExpressApplication.instance().applicationContext,
                                        msg,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                        }
                    }
                    // The Response always carries the original exception, whichever feedback
                    // branch ran.
                    Response.Error(it.exception)
                }

                // 业务异常提示的统一处理
                is Result2.Fail -> {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        it.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // Data is dropped to null for a FlashErrorResponseX failure, whether it came
                    // from the first request or the retry.
                    Response.Fail(it.code, it.message, null)
                }
            }
        }
    }


    /**
     * 记录查询
     */
    suspend fun orderBatchList(dateString:String,
                               pageNum:Int,
                               state:Int?): Response<HistoryOrderList> {
        // The request body is built from the three arguments as given; a null state is passed into
        // HistoryOrderListBody unchanged.
        val retrofitCall = retrofit.create(OrderHistoryApi::class.java)
            .orderBatchSearchList(HistoryOrderListBody(dateString,pageNum,state))
        // Both toast flags are on and code 1 is the success code, so this behaves like the other
        // methods but goes through the shared helper.
        return callData<HistoryOrderList>(
            call = retrofitCall,
            errorHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers(),
            successCode = 1,
            showMsg = true,
            showNetErr = true
        )
    }

    /**
     * The suppression covers the casts of e.data to G; because G is erased, such a cast checks
     * nothing at runtime and yields null only when the data itself is null.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <G: Any> callData(call: Call<ResponseData<G>>,
        errorHandlers: List<ResponseHandler>,
        showMsg:Boolean,
        showNetErr:Boolean,
        successCode: Int = 1): Response<G> {
        // The first request is enqueued with ListCallbackE and any retry with ListCallbackF; the
        // coroutine resumes only when the respective callback resumes the continuation.
        val result: Result2<G, G> = try {
            val data = suspendCancellableCoroutine<ResponseData<G>> { continuation ->
                call.enqueue(ListCallbackE(continuation))
            }
            // A matching business-code handler is notified; its answer does not change the outcome
            errorHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                ?.handle(
                    data.code,
                    data.message,
                    data.data,
                    call.request()
                )
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            val responseHandler =
                errorHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // The || short-circuits, so handle is invoked only when a matching NET handler exists;
            // any answer other than true leads to Fail without a retry.
            if (responseHandler == null || responseHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                ) != true
            ) {
                Result2.Fail(e.code, e.message, e.data as? G)
            } else {
                // The handler dealt with the error, so the request is sent once more
                try {
                    val data = suspendCancellableCoroutine<ResponseData<G>> { continuation ->
                        call.clone().enqueue(ListCallbackF(continuation))
                    }
                    Result2.Success(data.code, data.message, data.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? G)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // successCode defaults to 1; showMsg governs the toasts for a non-success code and for
        // Fail, and showNetErr governs everything in the Error branch.
        return when (result) {
            is Result2.Success -> {
                // With successCode 1, a body with code 1 gives Success; a body with code 2 gives
                // Fail carrying the body's data, with a toast only when showMsg is true.
                if(result.code == successCode){
                    Response.Success(result.code, result.message, result.data)
                }else{
                    if(showMsg){
                        Toast.makeText(ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code,result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if(showMsg){
                    Toast.makeText(ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG).show()
                }
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // With showNetErr false the Error branch is silent, even for cancellation, which
                // is then not logged; the Error Response is still returned.
                if(showNetErr){
                    val error = result.exception
                    if(error is SocketException || error is UnknownHostException || error is ConnectException || error is TimeoutException ){
                        ExpressApplication.instance().applicationContext.let{
                            Toast.makeText(it,it.getString(R.string.network_is_unreachable,1),Toast.LENGTH_LONG).show()
                        }
                    }else if(error is CancellationException) {
                        Log.e("jobcancel","${call.request().url} ${error.message}")
                    } else error?.message?.let {
                        errorMsg -> Toast.makeText(ExpressApplication.instance().applicationContext,
                        errorMsg,
                        Toast.LENGTH_LONG).show()
                    }}
                Response.Error(result.exception)
            }
        }
    }


    /**
     * Loads the order info, lets a matching response code handler see the outcome
     * and maps it to a [Response], showing toasts for failures.
     */
    suspend fun orderInfoDesc(id: String): Response<OrderInfoDesc> {
        // Uses the reified create extension from retrofit2, which is equivalent to passing the
        // class object.
        val service = retrofit.create<OrderHistoryApi>()
        val call = service.orderInfoDesc(id)

        // Fetched once and shared by the BIZ lookup on success and the NET lookup on failure.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result = try {
            // ListCallbackG gets the continuation for the first request; the retry below uses
            // OrderListCallback on a clone.
            val responseBean1 = suspendCancellableCoroutine<ResponseData<OrderInfoDesc>> { cnt ->
                call.enqueue(ListCallbackG(cnt))
            }
            // Both a null and an empty list skip the BIZ lookup entirely.
            if (!handlers.isNullOrEmpty()) {
                val handler = handlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseBean1.code
                }
                if (handler != null) {
                    // the handler's answer does not change the returned result
                    handler.handle(
                        responseBean1.code,
                        responseBean1.message,
                        responseBean1.data,
                        call.request()
                    )
                }
            }
            Result2.Success(
                code = responseBean1.code,
                message = responseBean1.message,
                data = responseBean1.data
            )
        } catch (e: FlashErrorResponseX) {
            val handler = handlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            // The let block always yields a Result2, so the elvis after it builds Fail only when
            // no NET handler matched the code.
            handler?.let {
                // Only an explicit true from the handler leads to the retry; false or null gives
                // Fail with the original error.
                if (it.handle(e.code, e.message, e.data, call.request()) == true) {
                    // retry the request on a fresh copy of the call
                    try {
                        // A clone is needed because the original call has already been enqueued.
                        val _call = call.clone()
                        val responseBean2 = suspendCancellableCoroutine<ResponseData<OrderInfoDesc>> { cnt ->
                            _call.enqueue(OrderListCallback(cnt))
                        }
                        Result2.Success(
                            code = responseBean2.code,
                            message = responseBean2.message,
                            data = responseBean2.data
                        )
                    } catch (retryError: FlashErrorResponseX) {
                        Result2.Fail(code = retryError.code, message = retryError.message, data = retryError.data)
                    } catch (retryError: IOException) {
                        Result2.Error(exception = retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(exception = retryError)
                    }
                } else {
                    Result2.Fail(code = e.code, message = e.message, data = e.data)
                }
            } ?: Result2.Fail(code = e.code, message = e.message, data = e.data)
        } catch (e: IOException) {
            Result2.Error(exception = e)
        } catch (e: Throwable) {
            Result2.Error(exception = e)
        }

        return when (result) {
            is Result2.Success -> {
                // Code 1 is the only success; a body with any other code is toasted and returned
                // as Fail with its data kept.
                if (result.code == 1) {
                    (Response.Success(
                        code = result.code,
                        message = result.message,
                        data = result.data
                    ))
                } else {
                    // The toast for a non-1 code is always shown.
                    if (true) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    (Response.Fail(
                        code = result.code,
                        message = result.message,
                        data = result.data
                    ))

                }
            }
            is Result2.Fail -> {
                // A Fail from FlashErrorResponseX is always toasted and returns null data.
                if (true) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                (Response.Fail(
                    code = result.code,
                    message = result.message,
                    data = null
                ))

            }
            is Result2.Error -> {
                val exception = result.exception
                if (true) {
                    // The four connection-level types share the generic unreachable-network string
                    // instead of their own message.
                    if (exception is SocketException
                        || exception is UnknownHostException
                        || exception is ConnectException
                        || exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(
                                R.string.network_is_unreachable,
                                1
                            ),
                            Toast.LENGTH_LONG
                        ).show()

                    } else {
                        if (exception is CancellationException) {
                            // Cancellation is logged with the request URL and shows no toast.
                            Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                        } else {
                            // The message is the receiver inside apply, so the toast shows only
                            // when a message exists.
                            exception.message?.apply {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    this,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                    }
                }
                (Response.Error(exception = exception))

            }
        }
    }

    /**
     * Same pipeline as the other methods, but the handler lookups are written as explicit loops
     * over the list; OrderListRetryCallback serves the first request and OrderListRefreshCallback
     * the retry.
     */
    suspend fun orderInfoList(id:String):Response<List<OrderInfoList>>{
        val withCode=retrofit.create(OrderHistoryApi::class.java)
            .orderInfoList(id = id)
        val handlers: List<ResponseHandler> = ApplicationHolder
            .appConfig()
            .specifiedCodeHandlers()
        // Declared with the list type on both sides because the success data and the cast failure
        // data share that type.
        val result: Result2<List<OrderInfoList>, List<OrderInfoList>> = try {
            // Stays null when no BIZ handler matches, and then no handler is notified.
            var matchedHandler : ResponseHandler? = null
            val response =suspendCancellableCoroutine<ResponseData<List<OrderInfoList>>> {continuation ->
                withCode.enqueue(
                    OrderListRetryCallback(
                        continuation,
                    )
                )
            }
            if (!handlers.isNullOrEmpty()) {
                // Stops at the first handler whose type is BIZ and whose handleCode equals the
                // body code, matching the firstOrNull semantics used elsewhere.
                for(handler: ResponseHandler in handlers) {
                    if (handler.codeType === CodeType.BIZ &&
                        (handler.handleCode == response.code)) {
                        matchedHandler = handler
                        break
                    }
                }
                // a business code handler is notified, the response is returned as it is
                if (matchedHandler != null) {
                    // The handler's return value is ignored; the body is turned into Success
                    // unchanged.
                    matchedHandler.handle(
                        response.code,
                        response.message,
                        response.data,
                        withCode.request()
                    )
                }
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (error: FlashErrorResponseX) {
            // With no handlers the error goes straight to Fail and the request is not repeated.
            if (handlers.isEmpty()) {
                Result2.Fail(error.code, error.message, error.data as? List<OrderInfoList>)
            } else {
                var netHandler : ResponseHandler? = null
                // Picks the first NET handler for the error code; netHandler stays null if none
                // matches.
                for(handler: ResponseHandler in handlers) {
                    if (handler.codeType === CodeType.NET &&
                        (handler.handleCode == error.code)) {
                        netHandler = handler
                        break
                    }
                }
                // needRefresh is null when no NET handler matched, which the check below treats
                // like false.
                val needRefresh = netHandler?.handle(
                    error.code,
                    error.message,
                    error.data,
                    withCode.request()
                )
                // the network code handler asks for the call to be sent once more
                if (needRefresh == true) {
                    try {
                        // A clone is enqueued because withCode has already been executed once.
                        val refreshed = suspendCancellableCoroutine<ResponseData<List<OrderInfoList>>> { continuation ->
                            withCode
                                .clone()
                                .enqueue(OrderListRefreshCallback(continuation))
                        }
                        Result2.Success(refreshed.code, refreshed.message, refreshed.data)
                    } catch (refreshError: FlashErrorResponseX) {
                        Result2.Fail(refreshError.code, refreshError.message, refreshError.data as? List<OrderInfoList>)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        Result2.Error(e)
                    }
                } else {
                    // A false or null answer keeps the original error code and message.
                    Result2.Fail(error.code, error.message, error.data as? List<OrderInfoList>)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        return when (result) {
            is Result2.Success -> {
                // A body code other than 1 is toasted and returned as Fail with its data kept.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Fail from FlashErrorResponseX always returns null data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val exception = result.exception
                // Connection-level errors show the generic network string; cancellation is only
                // logged; any other exception shows its own message if it has one.
                if (exception is SocketException || exception is UnknownHostException ||
                    exception is ConnectException || exception is TimeoutException) {
                    val applicationContext: Context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        applicationContext,
                        applicationContext.getString(R.string.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (exception is CancellationException) {
                    Log.e("jobcancel", "${withCode.request().url()} ${exception.message}")
                } else {
                    val message = exception.message
                    if (message != null) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                    }
                }
                // The original exception is returned regardless of which feedback branch ran.
                Response.Error(result.exception)
            }
        }
    }


    /**
     * Same pipeline as the other methods, with OrderListLoadMoreCallback for the first request and
     * OrderListFilterCallback for the retry.
     */
    suspend fun orderRouteList(orderId: String): Response<List<OrderRouteList>> {
        val call = retrofit.create(OrderHistoryApi::class.java).orderRouteList(orderId)
        val responseHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            // The coroutine resumes only when OrderListLoadMoreCallback resumes the continuation
            // it is given.
            val response = suspendCancellableCoroutine<ResponseData<List<OrderRouteList>>> { continuation ->
                val callback = OrderListLoadMoreCallback(continuation)
                call.enqueue(callback)
            }
            // With a null or empty handler list, the body goes straight to Success.
            if (!responseHandlers.isNullOrEmpty()) {
                // A matching business-code handler runs, but its answer does not change the outcome
                responseHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                    ?.handle(
                        response.code,
                        response.message,
                        response.data,
                        call.request()
                    )
            }

            Result2.Success(response.code, response.message, response.data)

        } catch (e: FlashErrorResponseX) {
            // A matching network-code handler that answers true makes the call run once more
            responseHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                ?.handle(e.code, e.message, e.data, call.request())?.let {
                    // it is the handler's Boolean answer. The let is skipped when no handler
                    // matches or handle returns null, and the elvis below then builds Fail.
                    if (it) {
                        try {
                            // Cloned because the original call has already been enqueued once.
                            val retryCall = call.clone()
                            // run makes the retried ResponseData the receiver, so code, message
                            // and data in the block are its properties.
                            suspendCancellableCoroutine<ResponseData<List<OrderRouteList>>> { continuation ->
                                val callback = OrderListFilterCallback(continuation)
                                retryCall.enqueue(callback)
                            }.run {
                                Result2.Success(code, message, data)
                            }
                        } catch (retryError: FlashErrorResponseX) {
                            Result2.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Result2.Error(retryError)
                        } catch (retryError: Throwable) {
                            Result2.Error(retryError)
                        }
                    } else {
                        Result2.Fail(e.code, e.message, e.data)
                    }
                } ?: Result2.Fail(e.code, e.message, e.data)
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        return when (result) {
            is Result2.Success -> {
                // Only code 1 is success; any other code is toasted and returned as Fail with its
                // data kept.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {

                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()

                    Response.Fail(
                        result.code,
                        result.message,
                        result.data
                    )
                }
            }

            is Result2.Fail -> {

                // This Fail came from FlashErrorResponseX, so it is toasted and returns null data.
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()

                Response.Fail(
                    result.code,
                    result.message,
                    null
                )
            }

            is Result2.Error -> {
                val error = result.exception
                when (error) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        val appCtx = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            appCtx,
                            appCtx.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is CancellationException -> {
                        // Built by string concatenation, so a cancellation without a message logs
                        // the word "null" after the URL.
                        Log.e("jobcancel", call.request().url().toString() + " " + error.message)
                    }

                    else -> {
                        // An exception without a message shows no toast.
                        error.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    }
                }

                // The original exception is returned whichever feedback was chosen.
                Response.Error(error)
            }
        }

    }

    //获取包裹详情
    suspend fun parcelRouteList(pno: String): Response<ParcelRouteList> {
        // Same pipeline as the other methods, with OrderListSortCallback for the first request and
        // OrderListExportCallback for the retry.
        val orderHistoryApi = retrofit.create(OrderHistoryApi::class.java)
        val call = orderHistoryApi.parcelRouteList(pno)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            // run makes the received ResponseData the receiver, so code, message and data below
            // refer to its properties.
            suspendCancellableCoroutine<ResponseData<ParcelRouteList>> { continuation ->
                call.enqueue(OrderListSortCallback(continuation))
            }.run {
                // An empty handler list yields null directly, so no BIZ handler is notified.
                val responseHandler = if (codeHandlers.isNotEmpty())
                    codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == code }
                else null
                // A business-code handler is run, but its answer does not trigger a retry
                responseHandler?.handle(code, message, data, call.request())
                Result2.Success(code, message, data)
            }
        } catch (e: FlashErrorResponseX) {
            // The NET lookup mirrors the BIZ one: an empty list means no handler and therefore no
            // retry.
            val responseHandler = if (codeHandlers.isNotEmpty())
                codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            else null
            // The retry happens only when a matching handler exists and returns exactly true.
            if (responseHandler != null && responseHandler.handle(e.code, e.message, e.data, call.request()) == true) {
                try {
                    // A clone is enqueued because the original call has already been executed.
                    val response: ResponseData<ParcelRouteList> = suspendCancellableCoroutine { continuation ->
                        call.clone().enqueue(OrderListExportCallback(continuation))
                    }
                    Result2.Success(response.code, response.message, response.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                // No handler, or an answer other than true, keeps the original error as Fail.
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Code 1 is the only success; other codes are toasted and returned as Fail with their data
        // kept.
        return when (result) {
            is Result2.Success ->
                if (result.code == 1) Response.Success(result.code, result.message, result.data)
                else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(result.code, result.message, result.data)
                }

            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Fail from FlashErrorResponseX always returns null data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Each connection-level exception type has its own branch, but all four show the
                // same unreachable-network toast.
                when (result.exception) {
                    is SocketException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is UnknownHostException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is ConnectException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is TimeoutException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is CancellationException -> {
                        // Cancellation is only logged, with the request URL and the exception
                        // message.
                        Log.e("jobcancel", "${call.request().url} ${result.exception.message}")
                    }
                    else -> {
                        // The message becomes the receiver of run, so the toast shows only when a
                        // message exists.
                        result.exception.message?.run {
                            Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // The original exception is returned after whichever feedback ran.
                Response.Error(result.exception)
            }
        }
    }
}
