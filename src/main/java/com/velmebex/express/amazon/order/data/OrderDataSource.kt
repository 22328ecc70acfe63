/*
 * Wraps order, prefill and print endpoints as suspend functions that each run one Retrofit call
 * and return a Response. Each method builds its Call from an injected Retrofit instance and
 * suspends until an enqueue callback resumes with the parsed ResponseData or an exception. A
 * delivered reply is shown to the first matching BIZ handler from the app config. On
 * FlashErrorResponseX, the first matching NET handler decides whether a cloned Call is sent one
 * more time. The outcome is then mapped once: code 1 stays Success, any other delivered code
 * becomes Fail with its data, a failure becomes Fail with null data, and a thrown error becomes
 * Error, with toasts or a log line chosen per method. No state is kept apart from the two Retrofit
 * instances, so calls do not depend on each other.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.order.data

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
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.express.amazon.order.data.model.OrderResponse
import com.velmebex.express.amazon.order.data.model.PickupBody
import com.velmebex.express.amazon.prefill.data.model.Appellation
import com.velmebex.express.amazon.prefill.data.model.BeneficiaryBody
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItems
import com.velmebex.express.amazon.prefill.data.model.HappyReturnItemsBody
import com.velmebex.express.amazon.prefill.data.model.Prompt
import com.velmebex.express.amazon.prefill.data.model.PromptBody
import com.velmebex.express.amazon.prefill.data.model.SlaInfoArea
import com.velmebex.express.amazon.prefill.data.model.SlaInfoAreaBody
import com.velmebex.express.amazon.print.data.PrintService
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.print.data.model.PrintRouteBody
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
import net.CodeHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Receives two Retrofit instances through injection. Only find() builds its Call from
 * shopRetrofit, and every other method here uses retrofit, so the qualifier decides which Retrofit
 * setup each endpoint goes through.
 */
class OrderDataSource @Inject constructor(
        @AmazonRetrofit val retrofit: Retrofit,
        @ShopRetrofit val shopRetrofit: Retrofit
) {


    /**
     * Sends the beneficiary request. A matching network code handler may resend it once;
     * messages and errors are shown as toasts.
     */
    suspend fun beneficiary(body: BeneficiaryBody): Response<Any> {
        // A new OrderApi proxy is created on every call. The returned Call only describes the
        // request until enqueue runs it, so building it before the handler lookup sends nothing
        // yet.
        val call = retrofit.create(OrderApi::class.java).beneficiary(body)
        // Read once and reused for both the BIZ lookup after a delivered reply and the NET lookup
        // after a FlashErrorResponseX.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Code that counts as success, and whether messages and errors are shown as toasts
        val successCode = 1
        val showMessage = true
        val showError = true
        // The try is an expression. Whichever branch finishes, including the retry inside the
        // FlashErrorResponseX clause, yields the Response stored in callResult. Only then are the
        // code check and the toasts below applied, once.
        val callResult: Response<Any> = try {
            // Suspends until FirstOrderCallback resumes the continuation. If it resumes with an
            // exception, that exception is rethrown at this point and picked up by the catch
            // clauses below, and the first clause in source order whose type matches decides the
            // path.
            val responseData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                val firstCallBack = FirstOrderCallback(continuation)
                call.enqueue(firstCallBack)
            }
            if (!codeHandlers.isNullOrEmpty()) {
                // find stops at the first handler in list order that has type BIZ and the reply's
                // code. If two BIZ handlers are registered for, say, code 5, only the earlier one
                // is called.
                val handler =
                    codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == responseData.code }
                // The business handler runs, its answer does not change the result
                handler?.handle(
                    responseData.code,
                    responseData.message,
                    responseData.data,
                    call.request()
                )
            }
            // Every delivered reply is wrapped as Success here, even one with a code other than 1.
            // The split into success and failure happens in the when below.
            Response.Success(responseData.code, responseData.message, responseData.data)
        } catch (responseX: FlashErrorResponseX) {
            // With an empty handler list there is nothing to consult, so the error becomes Fail
            // directly, keeping the code, message and data from the exception.
            if (codeHandlers.isEmpty()) {
                Response.Fail(responseX.code, responseX.message, responseX.data)
            } else {
                // Uses the same first-in-list rule as the BIZ lookup, but is restricted to NET
                // handlers and matched against the code carried by the FlashErrorResponseX.
                val handler =
                    codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == responseX.code }
                if (handler == null) {
                    Response.Fail(responseX.code, responseX.message, responseX.data)
                } else {
                    // Only a handle result equal to true starts the retry. False, or any other
                    // value, leaves the original failure as the outcome.
                    if (handler.handle(
                            responseX.code,
                            responseX.message,
                            responseX.data,
                            call.request()
                        ) == true
                    ) {
                        // The handler dealt with the code, so the request is sent again
                        try {
                            // A Retrofit Call can be executed only once, so the retry runs on a
                            // clone, which carries the same request but has not been executed yet.
                            val clone = call.clone()
                            // The retry's outcome is final. A failure here is not passed to any
                            // handler, so at most two requests are sent for one call of this
                            // method.
                            val retryData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                val secondCallBack = SecondOrderCallback(continuation)
                                clone.enqueue(secondCallBack)
                            }
                            Response.Success(retryData.code, retryData.message, retryData.data)
                        } catch (retryX: FlashErrorResponseX) {
                            Response.Fail(retryX.code, retryX.message, retryX.data)
                        } catch (e: IOException) {
                            Response.Error(e)
                        } catch (e: Throwable) {
                            Response.Error(e)
                        }
                    } else {
                        // A handler matched but did not report the code as handled, so no second
                        // request is made and the first failure stands.
                        Response.Fail(responseX.code, responseX.message, responseX.data)
                    }
                }
            }
        } catch (e: IOException) {
            Response.Error(e)
        } catch (e: Throwable) {
            Response.Error(e)
        }

        // Maps the intermediate outcome once. Example: a delivered reply with code 3 enters as
        // Success and leaves as Fail with its data and a toast, while a FlashErrorResponseX with
        // code 3 leaves as Fail with null data.
        return when (callResult) {
            is Response.Success -> {
                // A Success whose code is not 1 is turned into a Fail, and its message is
                // shown.
                if (callResult.code == successCode) {
                    Response.Success(callResult.code, callResult.message, callResult.data)
                } else {
                    if (showMessage) {
                        // The toast uses the application context from ExpressApplication, since
                        // this class holds no Activity. Because showMessage is true, it is always
                        // shown for a delivered code other than 1.
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            callResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Response.Fail(callResult.code, callResult.message, callResult.data)
                }
            }
            is Response.Fail -> {
                if (showMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        callResult.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // The data is dropped here. A caller therefore sees data in a Fail only when it
                // came from a delivered reply with a code other than 1, never when it came from a
                // FlashErrorResponseX.
                Response.Fail(callResult.code, callResult.message, null)
            }
            is Response.Error -> {
                if (showError) {
                    val exception = callResult.exception
                    // These four network-level types share one toast built from the
                    // network_is_unreachable string resource with a format argument; the
                    // exception's own message is not shown for them.
                    if (exception is SocketException || exception is UnknownHostException
                        || exception is ConnectException || exception is TimeoutException
                    ) {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        // On the JVM, coroutine cancellation throws this same
                        // java.util.concurrent.CancellationException. A cancelled request
                        // therefore arrives here through the Throwable clause and is only logged
                        // with its URL under the tag jobcancel, without a toast.
                        Log.e("jobcancel", "${call.request().url} ${exception.message}")
                    } else {
                        val message = exception.message
                        // An exception without a message produces no toast at all, but it is still
                        // returned as Error below.
                        if (message != null) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The original exception object is passed on, so callers can still inspect its
                // type.
                Response.Error(callResult.exception)
            }
        }
    }




    /**
     * Delegates to call2result with its defaults, so code 1 counts as success and both
     * business-failure and exception toasts are shown.
     */
    suspend fun beneficiaryAppellation(): Response<List<Appellation>> {
        val call = retrofit.create(OrderApi::class.java).beneficiaryAppellation()
        return call2result(call)
    }

    // Runs the call, lets the configured code handlers react to the outcome and maps it to an Response.
    // A NET handler that reports the error as handled causes the call to be sent once more.
    private suspend inline fun <reified T> call2result(
        call: Call<ResponseData<T>>,
        successCode: Int = 1,
        showErrorToast: Boolean = true,
        showExceptionToast: Boolean = true
    ): Response<T> {
        // Fetched once per call. It is used for the BIZ lookup after a reply and for the NET
        // lookup after a failure, the same as in the hand-written methods of this class.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The value of the whole try expression, from the first attempt or from the retry, is
        // handed to the .let at its end, which turns the intermediate Result2 into the returned
        // Response.
        return try {
            // run makes the Call the receiver, so enqueue inside the coroutine block is invoked on
            // this call. ThirdOrderCallback decides what resumes the continuation.
            val responseData = call.run {
                suspendCancellableCoroutine<ResponseData<T>> { continuation ->
                    enqueue(ThirdOrderCallback(continuation))
                }
            }

            // Picks the first BIZ handler whose handleCode equals the reply's code. When none
            // matches it is null, and the safe call below then does nothing.
            val httpExecutor =
                handlers.firstOrNull { handler ->
                    handler.codeType == CodeType.BIZ && handler.handleCode == responseData.code
                }

            // The handler is called only for its effect. Its return value is discarded, and the
            // reply is wrapped as Success regardless.
            httpExecutor?.handle(
                code = responseData.code,
                message = responseData.message,
                data = responseData.data,
                request = call.request()
            )

            Result2.Success<T>(
                code = responseData.code,
                message = responseData.message,
                data = responseData.data
            )
        } catch (e: FlashErrorResponseX) {
            val interceptor =
                handlers.firstOrNull { handler ->
                    handler.codeType == CodeType.NET && handler.handleCode == e.code
                }

            // The elvis turns a missing handler into false, so an unmatched error code goes
            // straight to Fail instead of retrying.
            val handled = interceptor?.handle(
                code = e.code,
                message = e.message,
                data = e.data,
                request = call.request()
            ) ?: false

            if (!handled) {
                Result2.Fail(
                    code = e.code,
                    message = e.message,
                    data = e.data
                )
            } else {
                try {
                    // A clone of the same call is enqueued because the original has already been
                    // executed. FourthOrderCallback handles the retry's reply.
                    val data = call.clone().run {
                        suspendCancellableCoroutine<ResponseData<T>> { continuation ->
                            enqueue(FourthOrderCallback(continuation))
                        }
                    }
                    Result2.Success(data.code, data.message, data.data)
                } catch (e: FlashErrorResponseX) {
                    // The retry's own FlashErrorResponseX is not offered to the handlers again,
                    // which limits this path to one retry.
                    Result2.Fail(code = e.code, message = e.message, data = e.data)
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    Result2.Error(e)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }.let { result ->
            when (result) {
                is Result2.Success -> {
                    // A response that arrives but carries a code other than successCode (1 by
                    // default) is still reported as Response.Fail.
                    if (result.code == successCode) {
                        Response.Success(
                            code = result.code,
                            message = result.message,
                            data = result.data as T
                        )
                    } else {
                        // showErrorToast governs both this branch and the Fail branch. Turning it
                        // off silences delivered non-1 codes and failures, while exceptions follow
                        // showExceptionToast.
                        if (showErrorToast) {
                            val message = result.message
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        Response.Fail(
                            result.code,
                            result.message,
                            result.data
                        )
                    }
                }
                is Result2.Fail -> {
                    if (showErrorToast) {
                        val message = result.message
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Data from the failure is dropped. Only a delivered reply with a non-1 code
                    // keeps its data in a Fail.
                    Response.Fail(result.code, result.message, null)
                }
                is Result2.Error -> {
                    // Turning this flag off also hides the cancellation log line, because the
                    // whole classification sits inside this check.
                    if (showExceptionToast) {
                        val exception = result.exception
                        if (exception is SocketException ||
                            exception is UnknownHostException ||
                            exception is ConnectException ||
                            exception is TimeoutException
                        ) {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                context,
                                context.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (exception is CancellationException){
                            Log.e("jobcancel", call.request().url().toString() + " " + exception.message)
                        } else {
                            exception.message?.let {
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
    }



    suspend fun cancelOrder(
        id: String
    ): Response<Any> {
        val call = retrofit.create(OrderApi::class.java).cancelOrder(
            id
        )
        // Read once. An empty list is handled separately in the FlashErrorResponseX clause, where
        // the lookup is skipped and the error yields Fail directly.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Response<Any> = try {
            // Suspends until the enqueue callback fires; a non-2xx response or empty body becomes
            // an HttpException, which ends up as Response.Error.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(object : Callback<ResponseData<Any>> {
                    // An inline callback: a body is passed on only when the response is successful
                    // and the body is non-null.
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: retrofit2.Response<ResponseData<Any>>
                    ) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            continuation.resume(body)
                        } else {
                            // HttpException is a RuntimeException, not an IOException, so it skips
                            // the IOException clause and is wrapped by the Throwable clause as
                            // Error. The toast then shows Retrofit's message for it, built from
                            // the HTTP status. A 204 reply is successful but has no body, so it
                            // ends here too.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        // Whatever Throwable OkHttp reports is rethrown at the suspension point.
                        // An IOException such as UnknownHostException lands in the IOException
                        // clause.
                        continuation.resumeWithException(t)
                    }
                })
            }
            // A handler registered for this business code gets to see the response;
            // the response itself is passed on unchanged
            if (!handlers.isNullOrEmpty()) {
                // firstOrNull with a predicate behaves like find: it returns the first BIZ handler
                // in list order for the reply's code.
                val bizHandler = handlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                if (bizHandler != null) {
                    bizHandler.handle(data.code, data.message, data.data, call.request()) == true
                }
            }
            Response.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // On an empty list, the error maps straight to Fail without looking for a NET handler.
            if (handlers.isEmpty()) {
                Response.Fail(e.code, e.message, e.data)
            } else {
                val netHandler = handlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // retry is null when no NET handler matches. A null or a false value both lead to
                // the Fail in the else branch.
                val retry = netHandler?.handle(e.code, e.message, e.data, call.request())
                // The handler asks for the same request to be sent again
                if (retry == true) {
                    try {
                        // The clone is needed because the original Call has already been executed;
                        // it repeats the same request for the same id.
                        val retryCall = call.clone()
                        val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            retryCall.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: retrofit2.Response<ResponseData<Any>>
                                ) {
                                    // The retry applies the same success-and-body rule as the
                                    // first attempt, so a non-2xx retry also becomes HttpException
                                    // and then Error.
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
                        Response.Success(data.code, data.message, data.data)
                    } catch (retryError: FlashErrorResponseX) {
                        Response.Fail(retryError.code, retryError.message, retryError.data)
                    } catch (retryError: IOException) {
                        Response.Error(retryError)
                    } catch (retryError: Throwable) {
                        Response.Error(retryError)
                    }
                } else {
                    Response.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            Response.Error(e)
        } catch (e: Throwable) {
            Response.Error(e)
        }

        // Maps the outcome once, and every toast here is unconditional because each guard is the
        // literal true. Example: a reply with code 2 is shown as a toast and returned as Fail with
        // its data.
        return when (result) {
            is Response.Success -> {
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (true) Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Response.Fail -> {
                if (true) Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Data from a failure is dropped to null, as in the other methods of this class.
                Response.Fail(result.code, result.message, null)
            }
            is Response.Error -> {
                // when is used as a statement on the exception. The network types share one branch
                // that shows the network_is_unreachable string rather than the exception text.
                if (true) when (val ex = result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            context, context.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${ex.message}")
                    }
                    else -> {
                        ex.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }



    suspend fun customerInfo(mobile:String):Response<List<CustomerInfo>>{
        // toast on business failure / on request failure
        val ShowToast = true
        val ShowError = true
        // The two flags above are both true, so every non-1 code, failure and exception is
        // toasted, and a cancellation is logged.
        val call = retrofit.create(OrderApi::class.java).getCustomerInfo(mobile)
        val handlers: List<CodeHandler> =ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<List<CustomerInfo>, Any> =try {
            // FifthOrderCallback resumes the continuation. The explicit type on s fixes the type
            // argument of suspendCancellableCoroutine.
            val s: ResponseData<List<CustomerInfo>> =suspendCancellableCoroutine { cont ->
                call.enqueue(FifthOrderCallback(cont))
            }
            // find returns the first handler with type BIZ and the reply's code. That handler is
            // only notified through the safe call, and its return value is dropped.
            val find: CodeHandler? = handlers.find {it.codeType == CodeType.BIZ && s.code == it.handleCode}
            find?.handle(s.code,s.message,s.data,call.request())
            Result2.Success(s.code,s.message,s.data)
        } catch (e: FlashErrorResponseX) {
            val find: CodeHandler? = handlers.find { it.codeType == CodeType.NET && e.code == it.handleCode }
            // reHandle is null when no NET handler matches the error code, and only true leads to
            // the retry below.
            val reHandle: Boolean? =find?.handle(e.code,e.message,e.data,call.request())
            if(reHandle == true){//code重复调用
                try {
                    val s: ResponseData<List<CustomerInfo>> =suspendCancellableCoroutine { cont ->
                        call.clone().enqueue(SixthOrderCallback(cont))
                    }
                    Result2.Success(s.code,s.message,s.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code,retryError.message,retryError.data)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            }else{
                Result2.Fail(e.code,e.message,e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }



        // Each branch returns on its own, and the when covers Success, Fail and Error.
        when(result){
            is Result2.Success -> {//业务成功,UI/业务处理
                // Example: a reply with code 1 is returned as Success with its list. A reply with
                // code 0 shows its message as a toast and becomes Fail, still carrying the list it
                // came with.
                return if(result.code == 1){
                    Response.Success(
                        result.code,result.message,result.data
                    )
                }else{
                    if(ShowToast){
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code,result.message,result.data)
                }
            }
            is Result2.Fail -> {//业务失败,UI
                if(ShowToast){
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Unlike the Fail built above for a non-1 code, this one carries no data.
                return Response.Fail(result.code,result.message,null)
            }
            is Result2.Error -> {//请求失败/取消,UI
                if(ShowError){
                    when(result.exception){
                        is SocketException,is UnknownHostException,is ConnectException,is TimeoutException-> {
                            // The network toast reads the string resource from the application
                            // context. The exception's own message is not shown for these four
                            // types.
                            Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                        }
                        is CancellationException-> {
                            Log.e("jobcancel","${call.request().url} ${result.exception.message}")
                        }
                        else -> {
                            result.exception.message?.let{
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                return Response.Error(result.exception)
            }
        }
    }



    /**
     * Builds on shopRetrofit rather than retrofit, so this request uses the shop Retrofit setup
     * while going through the same OrderApi interface.
     */
    suspend fun find(): Response<List<HappyReturnItems>> {
        val api = shopRetrofit.create(OrderApi::class.java)
        // A new default HappyReturnItemsBody is sent each time, so the request carries no caller
        // input.
        val call = api.find(HappyReturnItemsBody())
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // Outcomes are first collected as Result2 (Success, Fail, Error) and mapped to Response
        // afterwards, so the retry path and the direct path share one mapping.
        val data = try {
            val result = suspendCancellableCoroutine<ResponseData<List<HappyReturnItems>>> {
                call.enqueue(SeventhOrderCallback(it))
            }
            // A BIZ handler is only notified; the original response is returned either way
            val bizHandler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == result.code }
            bizHandler?.handle(result.code, result.message, result.data, call.request())
            Result2.Success(result.code, result.message, result.data)
        } catch (e: FlashErrorResponseX) {
            val netHandler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // The elvis maps a missing NET handler to false, so only a handler answering true
            // starts the retry.
            val isHandled = netHandler?.handle(e.code, e.message, e.data, call.request()) ?: false
            if (isHandled) {
                // The handler resolved the error, so the request is sent once more
                try {
                    // The original Call has already run, so the retry goes through a clone
                    // enqueued with OrderDataSourceCallbackThree.
                    val clone = call.clone()
                    val clonedResult = suspendCancellableCoroutine<ResponseData<List<HappyReturnItems>>> {
                        clone.enqueue(OrderDataSourceCallbackThree(it))
                    }
                    Result2.Success(clonedResult.code, clonedResult.message, clonedResult.data)
                } catch (retryError: FlashErrorResponseX) {
                    // A failed retry is final; no handler is consulted again.
                    Result2.Fail(retryError.code, retryError.message, retryError.data)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (t: Throwable) {
            Result2.Error(t)
        }

        // All three toast flags in this mapping are false, so it shows no toast and returns the
        // outcome silently. Example: a reply with code 4 becomes Fail with its list, and no
        // message is shown.
        return when (data) {
            is Result2.Success -> {
                // Only code 1 counts as success; any other code in a delivered response becomes
                // Response.Fail, with its data kept.
                if (data.code == 1) {
                    Response.Success(data.code, data.message, data.data)
                } else {
                    val showFailToast = false
                    if (showFailToast) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, data.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(data.code, data.message, data.data)
                }
            }
            is Result2.Fail -> {
                val showFailToast = false
                if (showFailToast) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, data.message, Toast.LENGTH_LONG).show()
                }
                Response.Fail(data.code, data.message, null)
            }
            is Result2.Error -> {
                val exception = data.exception
                // With showErrorToast false, the whole classification is skipped, so even a
                // cancellation is not logged. The exception is only returned inside Error.
                val showErrorToast = false
                if (showErrorToast) {
                    when {
                        exception is SocketException
                                || exception is UnknownHostException
                                || exception is ConnectException
                                || exception is TimeoutException -> {
                            val app = ExpressApplication.instance().applicationContext
                            Toast.makeText(app, app.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                        }
                        exception is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                        }
                        else -> {
                            exception.message?.let {
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                Response.Error(data.exception)
            }
        }
    }



    // Requests the freight payment, lets the configured code handlers react to the outcome,
    // sends the request once more when a network-code handler asks for it, and maps the
    // outcome to an Response.
    suspend fun getFreightPay(submitBody: PickupBody):Response<ConfirmOrder> {
        val serialService = retrofit.create(OrderApi::class.java)
        val call = serialService.getFreightPay(submitBody)
        val specifiedCodeHandlersList = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // 是否进行异常信息提示
        val holdException = true
        val printException = true
        // holdException governs the toasts for non-1 codes and failures, and printException those
        // for exceptions; both are true. Both type arguments are ConfirmOrder, and the failure
        // data below is narrowed with as? ConfirmOrder to fit.
        val result: Result2<ConfirmOrder, ConfirmOrder> = try {
            val response = suspendCancellableCoroutine<ResponseData<ConfirmOrder>> { cont ->
                call.enqueue(object : Callback<ResponseData<ConfirmOrder>> {
                    override fun onResponse(
                        call: Call<ResponseData<ConfirmOrder>>,
                        response: retrofit2.Response<ResponseData<ConfirmOrder>>
                    ) {
                        // Only the body is checked here. Retrofit gives a null body for a reply
                        // outside the 2xx range, so such a reply still ends as HttpException, as
                        // does a 2xx reply with an empty body.
                        val body = response.body()
                        if (body != null) {
                            cont.resume(body)
                        } else {
                            cont.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<ConfirmOrder>>, t: Throwable) {
                        // onFailure hands over whatever OkHttp reports. It is rethrown at the
                        // suspension point and reaches the IOException or the Throwable clause.
                        cont.resumeWithException(t)
                    }
                })
            }
            // The isNotEmpty guard only skips the search, since firstOrNull on an empty list
            // returns null anyway.
            if (specifiedCodeHandlersList.isNotEmpty()) {
                // The business-code handler is notified; its answer does not change the result
                specifiedCodeHandlersList.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == response.code
                }?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            val netHandler = specifiedCodeHandlersList.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            // When no NET handler matches, the safe call yields null, which is not equal to true,
            // so the else branch returns Fail.
            if (netHandler?.handle(e.code, e.message, e.data, call.request()) == true) {
                // The handler dealt with the network code, so the request is sent again
                try {
                    // Cloned because the original Call is spent. The retry uses an inline callback
                    // with the same null-body rule.
                    val retryCall = call.clone()
                    val retryResponse = suspendCancellableCoroutine<ResponseData<ConfirmOrder>> { cont ->
                        retryCall.enqueue(object : Callback<ResponseData<ConfirmOrder>> {
                            override fun onResponse(
                                call: Call<ResponseData<ConfirmOrder>>,
                                response: retrofit2.Response<ResponseData<ConfirmOrder>>
                            ) {
                                val body = response.body()
                                if (body != null) {
                                    cont.resume(body)
                                } else {
                                    cont.resumeWithException(HttpException(response))
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<ConfirmOrder>>, t: Throwable) {
                                cont.resumeWithException(t)
                            }
                        })
                    }
                    Result2.Success(retryResponse.code, retryResponse.message, retryResponse.data)
                } catch (retryError: FlashErrorResponseX) {
                    // as? yields null when the exception's data is not a ConfirmOrder, so a
                    // failure carrying, for example, a string payload gets null here. The mapping
                    // below drops failure data in any case.
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? ConfirmOrder)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data as? ConfirmOrder)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // Both flags are true. Code 1 gives Success with the ConfirmOrder, any other delivered
        // code gives a toast and a Fail with its data, and a failure gives a toast and a Fail
        // without data.
        return when (result) {
            is Result2.Success -> {
                if(result.code == 1){
                    Response.Success(code = result.code, message = result.message, data = result.data)
                }else{
                    // 是否进行异常信息提示
                    if (holdException) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                            .show()
                    }
                    Response.Fail(code = result.code, message = result.message, data = result.data)
                }
            }
            is Result2.Fail -> {
                // 是否进行异常信息提示
                if (holdException) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()
                }
                Response.Fail(code = result.code, message = result.message, data = null)
            }
            is Result2.Error -> {
                if (printException) {
                    when (result.exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            val context =
                                ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                context, context.getString(
                                    R.string.network_is_unreachable, 1
                                ), Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // message.toString() turns a missing message into the text null, so a
                            // cancellation without a message logs the URL followed by null.
                            Log.e(
                                "jobcancel",
                                "${call.request().url} ${result.exception.message.toString()}"
                            )
                        }
                        else -> {
                            result.exception.message?.let {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }



    // Sends the parcel print request, lets matching code handlers act on the reply,
    // retries once when a network code handler asks for it, and maps the outcome to a response.
    suspend fun parcelPrint(id: String): Response<PrintInfo> {
        // Built from PrintService rather than OrderApi, on the same retrofit instance.
        val call = retrofit.create(PrintService::class.java).parcelPrint(id)
        val handlers: List<CodeHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The intermediate outcome is held directly as a Response rather than a Result2. The when
        // below still remaps it, turning Success values with a non-1 code into Fail.
        val result: Response<PrintInfo> = try {
            val data: ResponseData<PrintInfo> = suspendCancellableCoroutine { cont ->
                call.enqueue(OrderDataSourceCallbackFour(cont))
            }
            // Only the first BIZ handler matching the reply code runs. Its return value is ignored
            // and the reply still becomes Response.Success.
            val handler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
            handler?.handle(data.code, data.message, data.data, call.request())
            Response.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // The null check guards the handle call. If no handler matches, or the handler returns
            // anything but true, the error becomes Fail without a retry.
            if (handler != null && handler.handle(
                            e.code,
                            e.message,
                            e.data,
                            call.request()
                    ) == true
            ) {
                try {
                    // The retry is a fresh copy of the spent Call, answered through
                    // EighthResponseCallback. Its outcome is not offered to any handler.
                    val retried: ResponseData<PrintInfo> = suspendCancellableCoroutine { cont ->
                        call.clone().enqueue(EighthResponseCallback(cont))
                    }
                    Response.Success(retried.code, retried.message, retried.data)
                } catch (retryError: FlashErrorResponseX) {
                    // as? PrintInfo keeps the data only when it has that type and gives null
                    // otherwise. The mapping later clears failure data anyway.
                    Response.Fail(retryError.code, retryError.message, retryError.data as? PrintInfo)
                } catch (retryError: IOException) {
                    Response.Error(retryError)
                } catch (retryError: Throwable) {
                    Response.Error(retryError)
                }
            } else {
                Response.Fail(e.code, e.message, e.data as? PrintInfo)
            }
        } catch (e: IOException) {
            Response.Error(e)
        } catch (e: Throwable) {
            Response.Error(e)
        }
        // This mapping has no flags, so toasts and logging always happen. Example: a print reply
        // with code 2 shows its message and returns Fail with the PrintInfo it carried.
        return when (result) {
            is Response.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Response.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                Response.Fail(result.code, result.message, null)
            }
            is Response.Error -> {
                val exception = result.exception
                if (exception is SocketException || exception is UnknownHostException
                        || exception is ConnectException || exception is TimeoutException) {
                    val applicationContext: Context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                    ).show()
                } else if (exception is CancellationException) {
                    Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                } else {
                    exception.message?.let { message ->
                        Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                    }
                }
                Response.Error(exception)
            }
        }
    }



    /**
     * Sends the receipt-printing request, passes the reply through the matching
     * response handlers, and turns the outcome into a response for the caller.
     */
    suspend fun printReceipt(batchNo: String): Response<PrintReceipt> {
        val printService = retrofit.create(PrintService::class.java)
        val call = printService.printReceipt(batchNo)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<PrintReceipt, Any> = try {
            // OrderDataSourceCallbackOne resumes with the parsed body or with an exception, which
            // the catch clauses then sort.
            val data = suspendCancellableCoroutine<ResponseData<PrintReceipt>> { continuation ->
                call.enqueue(OrderDataSourceCallbackOne(continuation))
            }
            //处理自定义业务code异常
            if (!handlers.isNullOrEmpty()) {
                // find is followed by a safe call. When no BIZ handler matches the code, nothing
                // runs; when one does, its return value is dropped.
                handlers.find { it.codeType == CodeType.BIZ && it.handleCode == data.code }?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            //处理自定义网络code异常 是否进行重试操作
            val handled = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }?.handle(e.code, e.message, e.data, call.request()) ?: false
            // handled is false both when no NET handler matches and when the matching one does not
            // return true, because of the elvis on the lookup.
            if (handled) {
                //将当前请求重试一次
                try {
                    val retryResult = suspendCancellableCoroutine<ResponseData<PrintReceipt>> {
                        // The clone gives a fresh, unexecuted copy of the request.
                        // OrderDataSourceCallbackTwo handles it, and its failure is final.
                        call.clone().enqueue(OrderDataSourceCallbackTwo(it))
                    }
                    Result2.Success(retryResult.code,retryResult.message,retryResult.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                //进行统一异常处理 失败
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // Toasts here are unconditional. Example: code 1 returns Success with the PrintReceipt,
        // and any other delivered code shows its message and returns Fail with the receipt data.
        return when (result) {
            is Result2.Success<PrintReceipt> -> {

                //网络成功
                if (result.code == 1) {
                    //业务成功
                    Response.Success(result.code, result.message, result.data)
                } else {
                    //业务失败
                    val toast = Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG
                    )
                    toast.show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                val toast = Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG
                )
                toast.show()
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val ex = result.exception
                // The four network types share the network_is_unreachable toast, a cancellation is
                // logged with the URL, and any other exception shows its message if it has one.
                when (ex) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        val toast = Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        )
                        toast.show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", call.request().url.toString() + " " + ex.message)
                    }
                    else -> {
                        ex.message?.let { message ->
                            val toast = Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG)
                            toast.show()
                        }
                    }
                }
                Response.Error(ex)
            }
        }
    }



    suspend fun printRoute(id: String): Response<Any> {
        val service = retrofit.create(PrintService::class.java)

        // A new default PrintRouteBody is sent along with the id, so the id is the only caller
        // input.
        val call = service.printRoute(id, PrintRouteBody())
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The result declared inside the try and the one inside the retry are separate locals. The
        // outer result receives the value of the whole try expression, which the when at the end
        // maps.
        val result = try {
            val result = suspendCancellableCoroutine<ResponseData<Any>> { cancellableContinuation ->
                call.enqueue(NinthResponseCallback(cancellableContinuation))
            }
            if (!handlers.isNullOrEmpty()) {
                // firstOrNull() with empty parentheses and a trailing lambda is the same predicate
                // call. The first BIZ handler for the reply's code is notified.
                val handler = handlers.firstOrNull() { it.codeType == CodeType.BIZ && it.handleCode == result.code }
                if (handler != null) {
                    // The handler's answer does not change the outcome of a business code
                    if (handler.handle(result.code, result.message, result.data, call.request()) == true) {

                    }
                }
            }
            Response.Success(result.code, result.message, result.data)
        } catch (exception: FlashErrorResponseX) {
            // On an empty list the error becomes Fail directly, with no NET lookup and no retry.
            if (handlers.isEmpty()) {
                Response.Fail(exception.code, exception.message, exception.data)
            } else {
                val handler = handlers.firstOrNull() { it.codeType == CodeType.NET && it.handleCode == exception.code }
                if (handler == null) {
                    Response.Fail(exception.code, exception.message, exception.data)
                } else {
                    // A handled network code retries the call once
                    if (handler.handle(exception.code, exception.message, exception.data, call.request()) == true) {
                        try {
                            // The clone is needed because the original Call has already been
                            // executed; TenthResponseCallback resolves it.
                            val cloneCall = call.clone()
                            val result = suspendCancellableCoroutine<ResponseData<Any>> { cancellableContinuation ->
                                cloneCall.enqueue(TenthResponseCallback(cancellableContinuation))
                            }
                            Response.Success(result.code, result.message, result.data)
                        } catch (exception: FlashErrorResponseX) {
                            // The retry's failure goes to Fail without another handler lookup, so
                            // no third request is made.
                            Response.Fail(exception.code, exception.message, exception.data)
                        } catch (exception: IOException) {
                            Response.Error(exception)
                        } catch (exception: Throwable) {
                            Response.Error(exception)
                        }
                    } else {
                        Response.Fail(exception.code, exception.message, exception.data)
                    }
                }
            }

        } catch (exception: IOException) {
            Response.Error(exception)
        } catch (exception: Throwable) {
            Response.Error(exception)
        }
        // Every guard here is the literal true, so toasts always show. Example: code 1 returns
        // Success; a delivered code 9 shows its message and returns Fail with the data; a
        // FlashErrorResponseX shows its message and returns Fail with null data.
        return when (result) {
            is Response.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (true) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message,
                                Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Response.Fail -> {
                if (true) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message,
                            Toast.LENGTH_LONG).show()
                }
                Response.Fail(result.code, result.message, null)
            }
            is Response.Error -> {
                if (true) {
                    // Each of the four network types has its own branch, but all of them build the
                    // same network_is_unreachable toast. The fully qualified CancellationException
                    // is the same class the other methods import.
                    when (result.exception) {
                        is SocketException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is UnknownHostException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is ConnectException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is TimeoutException -> {
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(context,
                                    context.getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG).show()
                        }
                        is java.util.concurrent.CancellationException -> {
                            Log.e("jobcancel","${call.request().url()}" + " " + result.exception.message)
                        }
                        else -> {
                            result.exception.message?.let {
                                Toast.makeText(ExpressApplication.instance().applicationContext, it,
                                        Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }



    // 预填单数据
    suspend fun prompt(promptBody: PromptBody): Response<List<Prompt>> {
        // enableBizToast false silences the toasts for non-1 codes and failures, while enableToast
        // true keeps them for exceptions. A prompt reply with a non-1 code therefore returns Fail
        // quietly, while a lost connection shows the network toast.
        val enableBizToast = false
        val enableToast = true

        val call = retrofit.create(OrderApi::class.java).prompt(promptBody)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result2<List<Prompt>, List<Prompt>> = try {
            val data: ResponseData<List<Prompt>> = suspendCancellableCoroutine {
                // OrderDataSourceCallbackFive resumes with the parsed list or with an exception.
                call.enqueue(OrderDataSourceCallbackFive(it))
            }
            // A matching business-code handler is notified; the response is returned either way
            if (!handlers.isNullOrEmpty()) {
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (x: FlashErrorResponseX) {
            // Without handlers, the failure becomes Fail at once, with its data narrowed by as?
            // List<Prompt>.
            if (handlers.isEmpty()) {
                // The cast checks only that the data is a List, because generic element types are
                // erased at run time; data that is not a list gives null.
                Result2.Fail(x.code, x.message, x.data as? List<Prompt>)
            } else {
                // Finds the first NET handler for the error code. The safe call below yields null
                // when none matches, which is not true, so there is no retry.
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == x.code }
                if (handler?.handle(x.code, x.message, x.data, call.request()) == true) {
                    // The handler recovered from the error, so the request is sent once more
                    try {
                        // The spent Call cannot be enqueued again, so a clone carries the same
                        // PromptBody request.
                        val newCall = call.clone()
                        val retryData: ResponseData<List<Prompt>> = suspendCancellableCoroutine {
                            newCall.enqueue(OrderDataSourceCallbackSix(it))
                        }
                        Result2.Success(retryData.code, retryData.message, retryData.data)
                    } catch (retryX: FlashErrorResponseX) {
                        // A failed retry is final, and its data is narrowed the same way.
                        Result2.Fail(retryX.code, retryX.message, retryX.data as? List<Prompt>)
                    } catch (e: IOException) {
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        Result2.Error(e)
                    }
                } else {
                    Result2.Fail(x.code, x.message, x.data as? List<Prompt>)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Example: code 1 gives Success with the list; code 0 gives Fail with the list and no
        // toast; a cancelled coroutine gives Error with only a log line.
        return when (result) {
            is Result2.Success -> {
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (enableBizToast) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                if (enableBizToast) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                if (enableToast) {
                    val exception = result.exception
                    when (exception) {
                        is SocketException,
                        is UnknownHostException,
                        is ConnectException,
                        is TimeoutException -> {
                            val applicationContext: Context = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> exception.message?.let {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Error(result.exception)
            }
        }
    }



    suspend fun slaInfoArea(body: SlaInfoAreaBody): Response<SlaInfoArea> {

        val call = retrofit.create(OrderApi::class.java).slaInfoArea(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result2<SlaInfoArea, Any> = try {
            // first time call
            val responseData = suspendCancellableCoroutine<ResponseData<SlaInfoArea>> {
                // OrderDataSourceCallbackSeven resolves the first attempt.
                call.enqueue(OrderDataSourceCallbackSeven(it))
            }

            // Only the first BIZ handler for the reply's code runs, and the reply is wrapped as
            // Success whatever that handler answers.
            val handler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == responseData.code }
            var handled = false
            handler?.let {
                handled = it.handle(responseData.code, responseData.message, responseData.data, call.request()) == true
            }
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (e: FlashErrorResponseX) {
            // net code handler
            val handler = if (handlers.isEmpty())
                null
            else handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // handled stays false when no NET handler matches, so the retry branch runs only when
            // a handler returned true.
            var handled = false
            handler?.let {
                // e already has type FlashErrorResponseX in this clause, so the as? cast always
                // succeeds and the argument equals e.data.
                handled = it.handle(e.code, e.message, (e as? FlashErrorResponseX)?.data, call.request()) == true
            }
            if (!handled) {
                Result2.Fail(e.code, e.message, (e as? FlashErrorResponseX)?.data)
            } else {
                try {
                    // the second time call
                    suspendCancellableCoroutine<ResponseData<SlaInfoArea>> {
                        // The clone repeats the request on a fresh Call answered by
                        // OrderResumeCallback, and the result is turned into Success inside let.
                        call.clone().enqueue(OrderResumeCallback(it))
                    }.let { Result2.Success(it.code, it.message, it.data) }
                } catch (ne: FlashErrorResponseX) {
                    // A failed retry is final and is not offered to the handlers again.
                    Result2.Fail(ne.code, ne.message, ne.data)
                } catch (ne: IOException) {
                    Result2.Error(ne)
                } catch (ne: Throwable) {
                    Result2.Error(ne)
                }
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // convert the result of retrofit to Response of our business
        return when (result) {
            is Result2.Success -> {

                // Neither the non-1 branch nor the Fail branch shows a toast, so business problems
                // return quietly; only exceptions are toasted or logged below. Example: a reply
                // with code 2 returns Fail with its SlaInfoArea.
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Response.Fail(result.code, result.message, result.data)
                }

            }
            is Result2.Fail -> {
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val ex = result.exception
                when {
                    ex is SocketException
                            || ex is UnknownHostException
                            || ex is ConnectException
                            || ex is TimeoutException -> {
                        val appContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(appContext, appContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG).show()
                    }
                    ex is CancellationException -> {
                        Log.e("jobcancel", call.request().url.toString() + " " + ex?.message)
                    }
                    else -> {
                        // unexpected exception
                        ex?.message?.also {
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // generate our Response
                Response.Error(result.exception)
            }
        }
    }




    /**
     * 取件请求
     */
    suspend fun submitOrder(submitBody: PickupBody): Response<OrderResponse> {
        val call = retrofit.create(OrderApi::class.java).submitOrder(submitBody)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val result: Result2<OrderResponse, Any> = try {
            // An inline callback: a non-null body resumes the continuation, and anything else
            // becomes HttpException, including any non-2xx reply, since Retrofit leaves its body
            // null.
            val data = suspendCancellableCoroutine<ResponseData<OrderResponse>> { cont ->
                call.enqueue(object : Callback<ResponseData<OrderResponse>> {
                    override fun onResponse(
                        call: Call<ResponseData<OrderResponse>>,
                        response: retrofit2.Response<ResponseData<OrderResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            cont.resume(body)
                        } else {
                            cont.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<OrderResponse>>, t: Throwable) {
                        cont.resumeWithException(t)
                    }
                })
            }
            // The guard only skips the search. find stops at the first BIZ handler in list order
            // whose code equals the order reply's code.
            if (!handlers.isNullOrEmpty()) {
                // 业务码处理器的结果不影响返回
                handlers.find {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // On an empty list handler is null, so handled below is null too and the failure
            // becomes Fail.
            val handler = if (handlers.isEmpty()) null else handlers.find {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            val handled = handler?.handle(e.code, e.message, e.data, call.request())
            if (handled == true) { // 重试
                try {
                    // The original Call has been executed, so the pickup request is sent again on
                    // a clone with its own inline callback.
                    val retryCall = call.clone()
                    val data = suspendCancellableCoroutine<ResponseData<OrderResponse>> { cont ->
                        retryCall.enqueue(object : Callback<ResponseData<OrderResponse>> {
                            override fun onResponse(
                                call: Call<ResponseData<OrderResponse>>,
                                response: retrofit2.Response<ResponseData<OrderResponse>>
                            ) {
                                val body = response.body()
                                if (body != null) {
                                    cont.resume(body)
                                } else {
                                    cont.resumeWithException(HttpException(response))
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<OrderResponse>>, t: Throwable) {
                                cont.resumeWithException(t)
                            }
                        })
                    }
                    Result2.Success(data.code, data.message, data.data)
                } catch (retryError: FlashErrorResponseX) {
                    // as? OrderResponse turns data of any other type into null, and the mapping
                    // clears failure data regardless.
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? OrderResponse)
                } catch (retryError: IOException) {
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data as? OrderResponse)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // There are no flags here, so every non-1 code and every failure shows its message.
        // Example: a pickup submission answered with code 3 shows the server message and returns
        // Fail carrying the OrderResponse.
        return when (result) {
            is Result2.Success -> {
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val exception = result.exception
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
                    Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                } else {
                    val message = exception.message
                    if (message != null) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Response.Error(result.exception)
            }
        }
    }



    suspend fun verify(body: SlaInfoAreaBody): Response<Any> {
        // Takes the same SlaInfoAreaBody as slaInfoArea but calls the verify endpoint of OrderApi.
        val call = retrofit.create(OrderApi::class.java).verify(body)

        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // The value of the whole try, whether Response.Success, Fail or Error, lands in result and
        // is remapped once in the when further down.
        val result =
            try {
                // Cancelling the coroutine while it waits throws CancellationException, which
                // reaches Response.Error and is only logged further down.
                val bodyX = suspendCancellableCoroutine<ResponseData<Any>> { cont ->
                    call.enqueue(OrderResumeCallbackW(cont))
                }


                // firstOrNull returns the first BIZ handler for the reply's code, or null, in
                // which case no handler is notified.
                val codeHandler = codeHandlers?.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == bodyX.code }
                if (codeHandler != null) {
                    // A business code handler is only notified; its answer does not change the result
                    codeHandler.handle(bodyX.code, bodyX.message, bodyX.data, call.request())
                }
                Response.Success(bodyX.code, bodyX.message, bodyX.data)

            } catch (e: FlashErrorResponseX) {
                // On an empty list the error becomes Fail directly, with no lookup and no retry.
                if (codeHandlers.isEmpty()) {
                    Response.Fail(e.code, e.message, e.data)
                } else {
                    val codeHandler = codeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
                    // handleRst is null when no NET handler matches, and only true leads to the
                    // retry.
                    val handleRst = codeHandler?.handle(e.code, e.message, e.data, call.request())
                    if (handleRst == true) {
                        // The handler dealt with the network code, so the request is sent once more
                        try {
                            // A clone answered by OrderResumeCallbackX repeats the request. Its
                            // failure is final and is not offered to any handler.
                            val bodyZ = suspendCancellableCoroutine<ResponseData<Any>> { cont ->
                                call.clone().enqueue(OrderResumeCallbackX(cont))
                            }
                            Response.Success(bodyZ.code, bodyZ.message, bodyZ.data)
                        } catch (retryError: FlashErrorResponseX) {
                            Response.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Response.Error(retryError)
                        } catch (retryError: Throwable) {
                            Response.Error(retryError)
                        }
                    } else {
                        Response.Fail(e.code, e.message, e.data)
                    }
                }
            } catch (e: IOException) {
                Response.Error(e)
            } catch (e: Throwable) {
                Response.Error(e)
            }

        // These flags are read only by the mapping below. failToast false keeps non-1 codes and
        // failures silent, and errorToast true keeps the exception toasts and the cancellation
        // log.
        val failToast = false
        val errorToast = true

        // Example: code 1 gives Success with the data; code 0 gives Fail with the data and no
        // toast; an UnknownHostException gives the network toast and Error.
        val response = when(result) {
            is Response.Success -> {
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    if (failToast) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Response.Fail -> {
                if (failToast) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                Response.Fail(result.code, result.message, null)
            }
            is Response.Error -> {
                if (errorToast) {
                    val ex = result.exception
                    when {
                        ex is SocketException
                                || ex is UnknownHostException
                                || ex is ConnectException
                                || ex is TimeoutException -> {

                            val ctx = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                ctx,
                                ctx.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        ex is CancellationException -> {
                            Log.e("jobcancel", "${call.request().url()} ${ex.message}")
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
                }
                Response.Error(result.exception)
            }
        }

        return response
    }
}
