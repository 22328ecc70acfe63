/*
 * Each method sends one packing request through a service proxy built from the injected Retrofit,
 * suspends on the enqueue callback, and folds the outcome into a Result2, which it then maps to
 * Response. A BIZ handler whose code matches the body's code is only notified. A NET handler
 * matching a FlashErrorResponseX code can answer true to have a clone of the request sent exactly
 * once more. Code 1 then gives Success, other codes and error replies give Fail with a toast, and
 * exceptions give Error. The Retrofit field is the only shared state; handlers are read fresh per
 * call.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.velmebex.express.amazon.packing.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import app.result.Result2 as Result
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.data.model.ApplyDetail
import com.velmebex.express.amazon.packing.data.model.ApprovalRegion
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.express.amazon.packing.data.model.Materials
import com.velmebex.express.amazon.packing.data.model.PackingApplyEd
import com.velmebex.express.amazon.packing.data.model.PackingApplyEdBody
import com.velmebex.express.amazon.packing.data.model.PackingApplySendAgainBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalConfirmBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalExportBody
import com.velmebex.express.amazon.packing.data.model.PackingApprovalList
import com.velmebex.express.amazon.packing.data.model.PackingList
import com.velmebex.express.amazon.packing.data.model.PackingReceiveAgainBody
import com.velmebex.express.amazon.packing.data.model.PackingStatistics
import com.velmebex.express.amazon.packing.data.model.PackingStatisticsBody
import com.velmebex.express.amazon.packing.data.model.PackingStockNumListBody
import com.velmebex.express.amazon.packing.data.model.RevokeApplyBody
import com.velmebex.express.qualifiers.AmazonRetrofit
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
import retrofit2.Response as RetrofitResponse
import retrofit2.Retrofit

/**
 * Wraps the packing API and turns every outcome into a Response; callers never see a thrown
 * exception from the request.
 */
class PackingDataSource @Inject constructor(
    @AmazonRetrofit val retrofit: Retrofit
) {

    // Sends the materials request, lets matching code handlers react to the response code,
    // and maps the outcome to a Response, showing toasts for errors.
    suspend fun apply(body: Materials): Response<Any?> {
        // The service proxy and its Call are built anew on every invocation, so each apply owns a
        // Call that is enqueued once here and cloned only if a retry is needed.
        val call = retrofit.create(PackingApi::class.java).apply(body)
        // The handler list is read once and serves both the BIZ lookup after a delivered body and
        // the NET lookup in the FlashErrorResponseX branch; config changes during the request are
        // not seen.
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // The subject of this when is the whole try expression, so whichever clause finishes, the
        // when receives exactly one Result2 value: Success, Fail or Error.
        when (val result = try {
            // Suspends until ResponseCallback1 resumes the continuation; a resumed exception is
            // rethrown at this point and matched by the catch clauses in the order they are
            // written.
            val data = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                call.enqueue(ResponseCallback1(continuation))
            }

            // Business code handlers only get notified; their outcome does not change the result
            if (!specifiedCodeHandlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose code matches is notified.
                specifiedCodeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }

            // Any code the server returns lands here, not just 1; the code check happens below.
            Result2.Success(data.code, data.message, data.data)
        } catch (ex: FlashErrorResponseX) {
            // A network code handler that returns true triggers one retry, whose outcome replaces
            // the original failure; false or no matching handler returns the original failure.
            when {
                // 如果没有需要特殊处理的错误码，则上层业务处理
                specifiedCodeHandlers.isEmpty() -> Result2.Fail(ex.code, ex.message, ex.data)

                else -> specifiedCodeHandlers.find { it.codeType == CodeType.NET && it.handleCode == ex.code }
                    // 沒有错误码处理器，则把错误值返回上层业务处理
                    ?.handle(ex.code, ex.message, ex.data, call.request())
                    // 重新请求成功，则结果也将返回上层业务处理
                    ?.takeIf { handle -> handle }
                    ?.let { handle ->
                        try {
                            // A Retrofit call runs only once, so the retry enqueues a clone of the
                            // same request.
                            val retryCall = call.clone()
                            // The retry suspends on its own callback instance; its outcome is
                            // final, and none of the clauses below consult the handlers again.
                            val data = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                                retryCall.enqueue(ResponseCallback3(continuation))
                            }
                            // As on the first attempt, any delivered code becomes Success here;
                            // code 1 is checked only when the outer when maps the result.
                            Result2.Success(data.code, data.message, data.data)
                        } catch (retryEx: FlashErrorResponseX) {
                            // A FlashErrorResponseX from the retry keeps the retry's own code,
                            // message and data, not the original ones.
                            Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                        } catch (retryEx: IOException) {
                            // IOException and any other throwable from the retry both become
                            // Error, so the mapping below picks the toast from the exception type
                            // alone.
                            Result2.Error(retryEx)
                        } catch (retryEx: Throwable) {
                            Result2.Error(retryEx)
                        }
                    }
                    // 返回错误信息给上层业务处理
                    ?: Result2.Fail(ex.code, ex.message, ex.data)
            }
        } catch (ex: IOException) {
            // A transport IOException on the first attempt, such as a ConnectException or
            // UnknownHostException, becomes Error and is toasted below with the network text.
            Result2.Error(ex)
        } catch (ex: Throwable) {
            // Any other throwable, coroutine cancellation included, also ends as Error, so apply
            // returns rather than throws.
            Result2.Error(ex)
        }) {
            is Result2.Success -> {
                // Only code 1 counts as success; any other code from a delivered response is
                // toasted and returned as an error that keeps its data.
                return if (result.code == 1)
                    // Example: a delivered body with code 1 becomes Response.Success carrying the
                    // same code, message and data.
                    Response.Success(code = result.code, message = result.message, data = result.data)
                else {
                    // Example: a body with code 0 shows its message as a long toast and then
                    // returns Response.Fail(0, message, data).
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(code = result.code, message = result.message, data = result.data)
                }
            }

            is Result2.Fail -> {
                // A Fail here can come only from a FlashErrorResponseX, on the first attempt or on
                // the retry, and its message is shown before returning.
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Failures drop the response data; callers get only the code and message.
                return Response.Fail(code = result.code, message = result.message, data = null)
            }

            is Result2.Error -> {
                // The runtime type of the exception picks exactly one reaction: the network toast,
                // a cancellation log line, or a toast of the exception's own message.
                when (val ex = result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        // The text comes from a string resource loaded through the application
                        // context when the toast is built, so it follows the current locale
                        // instead of the exception text.
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    }

                    is CancellationException -> {
                        // Cancellation is only logged, never toasted.
                        Log.e("jobcancel", "${call.request().url()} ${ex.message}")
                    }

                    else -> {
                        // Other errors are toasted only when they carry a message.
                        ex.message?.let { Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show() }
                    }
                }

                // The same exception object is returned in every branch, so callers can still
                // inspect its type even when only a log line was written.
                return Response.Error(result.exception)
            }
        }
    }

    /**
     * Loads the apply detail. Registered code handlers get business codes of a response and
     * network error codes; a network handler that returns true makes the call run once more.
     * The outcome is mapped to a [Response], with toasts for failures and errors.
     */
    suspend fun applyDetail(id: Int):Response<ApplyDetail> {
        // The id goes straight into the API method; a new Call is created on each invocation.
        val call = retrofit.create(PackingApi::class.java).applyDetail(id)
        // One config read serves both the BIZ lookup after a delivered body and the NET lookup
        // after a FlashErrorResponseX.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Result is Result2 under an import alias; every clause of this try yields one of its
        // cases, so result is always Success, Fail or Error before the mapping.
        val result = try {
            // Suspends until ResponseCallback5 resumes; an exception it resumes with is rethrown
            // here into the catch clauses below.
            val rd = suspendCancellableCoroutine<ResponseData<ApplyDetail>> { con ->
                call.enqueue(ResponseCallback5(con))
            }
            if (!codeHandlers.isNullOrEmpty()) {
                // The BIZ handler's return value is ignored; the result stays a Success whatever
                // code the handler sees.
                val codeHandler = codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == rd.code }
                codeHandler?.handle(rd.code, rd.message, rd.data, call.request())
            }
            // Success holds whatever code arrived; for example, code 0 still lands here and
            // becomes Fail only in the mapping.
            Result.Success(rd.code, rd.message, rd.data)
        } catch (e: FlashErrorResponseX) {
            // With an empty handler list the NET lookup is skipped and the error goes straight to
            // Fail.
            if (codeHandlers.isEmpty()) {
                Result.Fail(e.code, e.message, e.data)
            } else {
                // Only a NET handler whose code matches is asked. If it returns true, the call
                // runs once more, and a failure of that second run is mapped directly, never
                // retried again.
                val codeHandler = codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                // No NET handler registered for this code means no retry; the original code,
                // message and data go on as Fail.
                if (codeHandler == null) {
                    Result.Fail(e.code, e.message, e.data)
                } else if (codeHandler.handle(e.code, e.message, e.data, call.request()) == true) {
                    // Reached only when handle answered exactly true; false or null take the final
                    // else branch.
                    try {
                        // A Retrofit call can be executed only once, so the retry runs on a clone
                        // of the same request.
                        val newCall = call.clone()
                        // The retry uses a separate callback instance, ResponseCallback7, on the
                        // cloned Call and suspends again until it answers.
                        val rd = suspendCancellableCoroutine<ResponseData<ApplyDetail>> { con ->
                            newCall.enqueue(ResponseCallback7(con))
                        }
                        Result.Success(rd.code, rd.message, rd.data)
                    } catch (e: FlashErrorResponseX) {
                        // This inner e shadows the outer one, so the Fail carries the retry's code
                        // and message, not those of the first failure.
                        Result.Fail(e.code, e.message, e.data)
                    } catch (e: IOException){
                        // IOException and other throwables from the retry become Error, just as on
                        // the first attempt.
                        Result.Error(e)
                    }catch (e: Throwable) {
                        Result.Error(e)
                    }
                } else {
                    // The handler answered false or null, so the first failure is returned
                    // unchanged.
                    Result.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            // A transport IOException from the first attempt is kept as Error and reaches the
            // network-text branch when it is one of the listed connection types.
            Result.Error(e)
        } catch (e: Throwable) {
            // Every other throwable, cancellation included, is caught here, so applyDetail itself
            // does not throw.
            Result.Error(e)
        }
        // The when is the returned expression, so each branch's last value becomes the Response
        // given back to the caller.
        return when (result) {
            is Result.Success -> {
                // Only code 1 counts as success. Any other business code becomes a Fail that keeps
                // its data and is toasted.
                if (result.code == 1) {
                    // Code 1 returns the body's code, message and data unchanged.
                    Response.Success<ApplyDetail>(result.code, result.message, result.data)
                } else {
                    // The condition is constant, so the toast is always shown for a non-1 code.
                    if (1 == 1) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    // Example: code 0 with data D returns Response.Fail(0, message, D) after the
                    // toast.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                // This constant condition always holds, so every Fail shows its message.
                if (1 == 1) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a business-code Fail, a FlashErrorResponseX Fail drops its data.
                Response.Fail(result.code, result.message, null)
            }
            is Result.Error -> {
                // The block always runs, so each Error gets exactly one of the reactions below
                // before it is returned.
                if (1 == 1) {
                    val e = result.exception
                    when(e){
                        is SocketException,
                        is UnknownHostException,
                        is ConnectException,
                        is TimeoutException -> {
                            // The context is fetched once and used both to load the string
                            // resource and to show the toast.
                            val c = ExpressApplication.instance().applicationContext
                            // Connection and timeout failures show a fixed network message instead
                            // of the exception's own text.
                            Toast.makeText(c, c.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                        }
                        is CancellationException -> {
                            // A cancelled call is only logged with its URL, so no toast appears
                            // for it.
                            Log.e("jobcancel", "${call.request().url} ${e.message}")
                        }
                        else -> {
                            // Other errors are toasted only when they carry a message.
                            e.message?.let {
                                // Inside let, it is the message already checked for null.
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                }
                // The original exception is returned whether a toast, a log line or nothing was
                // produced.
                Response.Error(result.exception)
            }
        }
    }

    // Sends the packing list, lets the configured code handlers react to the response
    // (a NET handler may ask for one retry) and maps the outcome to an API response,
    // showing toasts for messages and network errors.
    suspend fun applyPackagingList(
        body: PackingApplyEdBody,
    ): Response<PackingApplyEd> {
        // The body is sent as given; a new Call is created per invocation.
        val call = retrofit.create(PackingApi::class.java).applyPackagingList(body)
        // The server marks success with code 1. Both toast flags are fixed on for this endpoint.
        val successCode = 1
        val showMessageToast = true
        val showErrorToast = true
        // One config read serves both the BIZ and the NET lookups below.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The declared type makes every clause yield Result2 with PackingApplyEd data, which is
        // why the Fail branches use as? on the untyped error data.
        val result: Result2<PackingApplyEd, Any> = try {
            // Bridges the enqueue callback into this coroutine. A non-2xx response or an empty
            // body resumes with an HttpException instead of a value.
            val data = suspendCancellableCoroutine<ResponseData<PackingApplyEd>> { continuation ->
                call.enqueue(object : Callback<ResponseData<PackingApplyEd>> {
                    // onResponse runs for any HTTP reply, so both the status and the body are
                    // checked before resuming.
                    override fun onResponse(
                        call: Call<ResponseData<PackingApplyEd>>,
                        response: RetrofitResponse<ResponseData<PackingApplyEd>>
                    ) {
                        // Retrofit leaves body() null for a non-2xx reply, putting the content in
                        // errorBody, and it can also be null for an empty 2xx reply.
                        val responseBody = response.body()
                        // Example: a 200 reply with a parsed ResponseData resumes with it, while a
                        // 500 reply or a 204 with no body resumes with HttpException.
                        if (response.isSuccessful && responseBody != null) {
                            continuation.resume(responseBody)
                        } else {
                            // HttpException is neither a FlashErrorResponseX nor an IOException,
                            // so it skips the NET handlers, ends in the Throwable clause as Error
                            // and is toasted with its message, which names the HTTP status.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    // onFailure carries transport failures and call cancellation, and they are
                    // rethrown at the suspension point.
                    override fun onFailure(call: Call<ResponseData<PackingApplyEd>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // BIZ handlers only see responses that arrived with a body. Only the first handler
            // whose code matches runs, its return value is ignored, and the outcome stays Success.
            if (!codeHandlers.isNullOrEmpty()) {
                // firstOrNull returns the earliest handler in list order whose type is BIZ and
                // whose handleCode equals the body code.
                val bizHandler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }
                // The handler also receives the request taken from the Call that was enqueued.
                bizHandler?.handle(data.code, data.message, data.data, call.request())
            }
            // Every delivered body ends here, so the code check is left to the mapping at the end.
            Result2.Success(data.code, data.message, data.data)
        } catch (error: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                // When no handlers are configured, the failure goes straight through. Data of
                // another type becomes null through the safe cast.
                Result2.Fail(error.code, error.message, error.data as? PackingApplyEd)
            } else {
                // Only NET handlers take part here; a BIZ handler with the same code is not asked
                // about failures.
                val netHandler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == error.code
                }
                // handled is null when no NET handler matched, and the check below treats that the
                // same as false.
                val handled = netHandler?.handle(error.code, error.message, error.data, call.request())
                // A missing NET handler, or one that returns false, leaves the original failure in
                // place.
                if (handled == true) {
                    // The handler asked for the request to be sent once more
                    val retryCall = call.clone()
                    // A Retrofit call can be executed only once, so the retry runs on a clone.
                    // Whatever the retry returns is final: no handler is consulted again, so there
                    // is at most one retry.
                    try {
                        // The retry suspends on an anonymous callback identical to the first one,
                        // so a non-2xx retry reply also becomes HttpException and then Error.
                        val retryData = suspendCancellableCoroutine<ResponseData<PackingApplyEd>> { continuation ->
                            retryCall.enqueue(object : Callback<ResponseData<PackingApplyEd>> {
                                override fun onResponse(
                                    call: Call<ResponseData<PackingApplyEd>>,
                                    response: RetrofitResponse<ResponseData<PackingApplyEd>>
                                ) {
                                    val responseBody = response.body()
                                    if (response.isSuccessful && responseBody != null) {
                                        continuation.resume(responseBody)
                                    } else {
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(call: Call<ResponseData<PackingApplyEd>>, t: Throwable) {
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        // A delivered retry body becomes Success with any code; a code of 0 still
                        // turns into Response.Fail after the toast below.
                        Result2.Success(retryData.code, retryData.message, retryData.data)
                    } catch (retryError: FlashErrorResponseX) {
                        // The retry's failure data is cast the same way, and data of another type
                        // becomes null.
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? PackingApplyEd)
                    } catch (retryError: IOException) {
                        // Errors from the retry go straight to Error with no further handler
                        // lookup.
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    // A false or null answer keeps the first failure, with its data cast to
                    // PackingApplyEd or null.
                    Result2.Fail(error.code, error.message, error.data as? PackingApplyEd)
                }
            }
        } catch (error: IOException) {
            // Transport IOExceptions from the first attempt become Error and get the network toast
            // when they are one of the connection types.
            Result2.Error(error)
        } catch (error: Throwable) {
            // The Throwable clause also receives the HttpException raised in the callback and
            // coroutine cancellation.
            Result2.Error(error)
        }
        // successCode is 1, so only that code among delivered bodies yields Response.Success.
        return when (result) {
            is Result2.Success -> if (result.code == successCode) {
                // Code 1 keeps the body's code, message and data.
                Response.Success(result.code, result.message, result.data)
            } else {
                // Always true here, so a non-1 code always shows the server message.
                if (showMessageToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // The data is kept for a non-1 code, so the caller can still read what the server
                // sent.
                Response.Fail(result.code, result.message, result.data)
            }

            is Result2.Fail -> {
                // A Fail comes only from FlashErrorResponseX, on the first attempt or on the
                // retry.
                if (showMessageToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Data carried by the failure is dropped here, even though the Fail result may
                // hold it.
                Response.Fail(result.code, result.message, null)
            }

            is Result2.Error -> {
                // Always true, so every Error reaches one of the reactions below.
                if (showErrorToast) {
                    // Only the exception's type picks the reaction; its message is used only in
                    // the last branch.
                    val exception = result.exception
                    // Connection-level errors all show the same network message instead of the raw
                    // exception text.
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        // One context serves both the resource lookup and the toast.
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        // The URL comes from the original Call's request; a clone carries the same
                        // request.
                        Log.e("jobcancel", "${call.request().url} ${exception.message}")
                    } else {
                        // An exception without a message produces no toast at all.
                        val message = exception.message
                        // Example: an HttpException for a 500 reply has a message and is shown,
                        // while an exception created without a message shows nothing.
                        if (message != null) {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The exception is passed back in every case, toasted or not.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Apply Send Again
     */
    suspend fun applySendAgain(body: PackingApplySendAgainBody): Response<Any?> {
        // A fresh proxy is built for each invocation.
        val api = retrofit.create(PackingApi::class.java)
        // Only this Call and, on a retry, its clone are ever enqueued.
        val call = api.applySendAgain(body)
        // Read once, this list feeds both the BIZ lookup and the NET lookup below.
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The explicit type lets the try, the catch and the retry branches all yield Result2 with
        // Any? data.
        val result: Result2<Any?, Any> = try {
            // Suspends until ResponseCallbackF resumes; an exception it resumes with is rethrown
            // into the catch clauses below.
            val responseData =
                    suspendCancellableCoroutine<ResponseData<Any?>> {
                        // it is the continuation that the callback resumes.
                        call.enqueue(ResponseCallbackF(it))
                    }
            // The expression built inside this block is not used, so the branch only triggers the
            // handler's side effects.
            if (!specifiedCodeHandlers.isNullOrEmpty()) {
                // Only the first BIZ handler matching the response code runs; its result does not
                // change what is returned.
                specifiedCodeHandlers.find {
                    // The match needs both the BIZ type and the body code; a NET handler with the
                    // same code is not notified for a delivered body.
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }?.let {
                    // A business code handler is notified; the response is returned as is either way
                    it.handle(responseData.code, responseData.message, responseData.data, call.request()) == true
                }
            }
            // Any response that arrives becomes Success whatever its code; the business code is
            // checked only when mapping to Response.
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (ex: FlashErrorResponseX) {
            // Without any handlers the error becomes Fail right away.
            if (specifiedCodeHandlers.isEmpty()) {
                // The error's own data is kept in the Result2, though the mapping later drops it.
                Result2.Fail(ex.code, ex.message, ex.data)
            } else {
                // find returns the first NET handler in list order for this error code; if none
                // matches, the elvis at the end of this branch gives the original Fail.
                specifiedCodeHandlers.find {
                    it.codeType == CodeType.NET && it.handleCode == ex.code
                }?.let {
                    // The handler gets the error's code, message and data and the original
                    // request.
                    val handled = it.handle(ex.code, ex.message, ex.data, call.request())
                    // Only an exact true leads to the retry; false and null take the else branch.
                    if (handled == true) {
                        // The handler resolved the error, so the request is sent once more
                        try {
                            // A Retrofit Call can be executed only once, so the retry runs a clone
                            // carrying the same request.
                            val responseClone = call.clone()
                            // The clone is enqueued with its own callback, ResponseCallbackG, and
                            // this suspends until it answers.
                            val clonedResponseData =
                                    suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                                        responseClone.enqueue(ResponseCallbackG(continuation))
                                    }
                            // Any delivered retry body becomes Success; its code is judged in the
                            // mapping.
                            Result2.Success(clonedResponseData.code, clonedResponseData.message, clonedResponseData.data)
                        } catch (retryEx: FlashErrorResponseX) {
                            // The retry's failure replaces the original one in what the caller
                            // sees.
                            Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                        } catch (retryEx: IOException) {
                            // Retry errors of either kind become Error without consulting the
                            // handlers again.
                            Result2.Error(retryEx)
                        } catch (retryEx: Throwable) {
                            Result2.Error(retryEx)
                        }
                    } else {
                        // The handler answered false or null, so the first failure stands.
                        Result2.Fail(ex.code, ex.message, ex.data)
                    }
                } ?: Result2.Fail(ex.code, ex.message, ex.data)
            }
        } catch (ex: IOException) {
            // An IOException from the first attempt becomes Error, and the mapping then picks a
            // toast by its type.
            Result2.Error(ex)
        } catch (ex: Throwable) {
            // Every other throwable is caught too, so applySendAgain returns a Response in all
            // cases.
            Result2.Error(ex)
        }
        // Mapping: Success with code 1 becomes Response.Success, other codes and Fail become
        // Response.Fail, and exceptions become Response.Error.
        return when (result) {
            is Result2.Success -> {
                // 1 is the code of a successful response
                if (result.code == 1) {
                    // Code 1 passes code, message and data through unchanged, including a null
                    // data value.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // The constant condition means the toast is always shown for a non-1 code.
                    if (true) {
                        // The server's message for the rejected code is what the user sees.
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    // The data stays attached for a non-1 code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                // Always true, so every Fail shows its message.
                if (true) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a non-1 Success, the error data is dropped here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // The exception is read once, and its type picks a single reaction below.
                val ex = result.exception
                // Constant true, so the reactions always run.
                if (true) {
                    // Connection-level failures show one generic unreachable-network message
                    // rather than the exception text.
                    if (ex is SocketException || ex is UnknownHostException || ex is ConnectException || ex is TimeoutException) {
                        // The context is used both for getString and for the toast.
                        val context = ExpressApplication.instance().applicationContext
                        Toast.makeText(context, context.getString(R.string.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    } else if (ex is CancellationException) {
                        // Only logged; the Error is still returned below.
                        Log.e("jobcancel", "${call.request().url} ${ex.message}")
                    } else {
                        // An exception without a message shows no toast at all.
                        ex.message?.let {
                            // it is the non-null message.
                            Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                        }
                    }

                }
                // The same exception is returned whatever reaction ran.
                Response.Error(
                        result.exception
                )
            }
        }
    }

    /**
     * Fetches the approval list for the given body and maps the reply with the same handler, retry
     * and toast rules as the other requests.
     */
    suspend fun approvalList(body: PackingApprovalBody): Response<PackingApprovalList>{
        // A new Call is created per invocation.
        val call = retrofit.create(PackingApi::class.java).approvalList(body)
        // This one config read feeds both the BIZ and the NET lookups.
        val specifiedResponseCodeHandlers = ApplicationHolder.appConfig()
            .specifiedCodeHandlers()

        // The explicit type makes every clause yield Result2 with PackingApprovalList data.
        val result: Result2<PackingApprovalList, Any> = try {
            // Suspends until ResponseCallbackB resumes; the declared type of responseData fixes
            // the continuation's type.
            val responseData: ResponseData<PackingApprovalList> = suspendCancellableCoroutine {
                call.enqueue(ResponseCallbackB(it))
            }
            // BIZ handlers only observe the response; whatever they return, it still becomes a
            // Success and is judged by its code below.
            if (!specifiedResponseCodeHandlers.isNullOrEmpty()) {
                // The first handler in list order with BIZ type and a matching code is picked;
                // null when none matches.
                val handler: CodeHandler? = specifiedResponseCodeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                }
                if (handler != null) {
                    // The request comes from the original Call, which has already been enqueued at
                    // this point.
                    val request = call.request()

                    // the handler's verdict does not change the result for business codes
                    handler.handle(
                        code = responseData.code,
                        message = responseData.message,
                        data = responseData.data,
                        request = request
                    )
                }
            }
            // Reached for every delivered body, whatever its code.
            Result2.Success(
                responseData.code,
                responseData.message,
                responseData.data
            )
        } catch (e: FlashErrorResponseX) {
            // An empty handler list skips the lookup and yields Fail at once.
            if (specifiedResponseCodeHandlers.isEmpty()) {
                // The error's data is kept here but dropped by the mapping.
                Result2.Fail(e.code, e.message, e.data)
            } else {
                // Only a handler of NET type with the same code as the error can be chosen.
                val handler: CodeHandler? = specifiedResponseCodeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // handled is the handler's answer, or null when no handler matched.
                val handled = handler?.handle(
                    code = e.code,
                    message = e.message,
                    data = e.data,
                    request = call.request()
                )
                // Only an explicit true from a NET handler starts the retry; no matching handler
                // gives null and, like false, ends as Fail.
                if (handled == true) {
                    // the handler dealt with the error, so the request is sent again
                    try {
                        // A Retrofit Call can run only once and the original has already run, so
                        // the retry goes through a copy.
                        val cloned = call.clone()
                        // The retry is made only once; an error code it returns is not passed to
                        // the handlers again.
                        val retried: ResponseData<PackingApprovalList> = suspendCancellableCoroutine {
                            // The clone is enqueued with its own callback, ResponseCallbackD.
                            cloned.enqueue(ResponseCallbackD(it))
                        }
                        // A delivered retry body becomes Success with any code.
                        Result2.Success(
                            retried.code,
                            retried.message,
                            retried.data
                        )
                    } catch (retryError: FlashErrorResponseX) {
                        // The retry's own error code and message replace the first ones.
                        Result2.Fail(retryError.code, retryError.message, retryError.data)
                    } catch (retryError: IOException) {
                        // Retry errors of either kind become Error.
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }
                } else {
                    // A false or null answer leaves the original failure.
                    Result2.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            // An IOException from the first attempt becomes Error.
            Result2.Error(e)
        } catch (e: Throwable) {
            // Cancellation and all other throwables also end as Error.
            Result2.Error(e)
        }
        // The Success branch leaves through its own inner return, while the other branches yield
        // their value to this outer return; the caller gets the same Response either way.
        return when (result) {
            is Result2.Success -> {
                // Any code other than 1 shows its message and keeps the data in the Fail.
                return when (result.code) {
                    // 1 is the success code of this request
                    1 -> Response.Success(result.code, result.message, result.data)
                    else -> {
                        // Example: code 0 shows its message before returning Fail(0, message,
                        // data).
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                        // The named data argument keeps the payload for a non-1 code.
                        Response.Fail(result.code, result.message, data = result.data)
                    }
                }
            }
            is Result2.Fail -> {
                // The message of the failed call is shown.
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Unlike a success with a code other than 1, a failed call drops its error data.
                Response.Fail(result.code, result.message, data = null)
            }
            is Result2.Error -> {
                // The exception is read once and its type picks the reaction.
                val ex = result.exception

                // Connection-level failures all show one network message instead of the exception
                // text.
                when (ex) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        // One context serves both the resource lookup and the toast.
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is CancellationException -> {
                        // On the JVM this is also the exception thrown on coroutine cancellation,
                        // so a cancelled request is only logged, with no toast.
                        Log.e("jobcancel",call.request().url().toString()+" "+ex.message)
                    }
                    else -> {
                        // An exception without a message ends with no toast.
                        ex.message?.let {
                            // it is the non-null message.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // Every exception path, cancellation included, returns Error carrying the
                // exception.
                Response.Error(ex)
            }
        }
    }

    /**
     * Returns Success only for a 2xx response with a body and business code 1. Business or HTTP
     * failures become Fail, and thrown exceptions become Error.
     */
    suspend fun approvalPass(body: PackingApprovalConfirmBody): Response<Any?> {
        // The proxy is kept in s, and a new one is built per invocation.
        val s = retrofit.create(PackingApi::class.java)
        // apiServiceCall is the single Call this invocation enqueues; only its clone is sent on a
        // retry.
        val apiServiceCall = s.approvalPass(body)
        // This list is read once; the lookups below run even when it is empty.
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // 对HTTP 200, 非 HTTP 200, IOException 分别进行处理
        val result = try {
            // Suspends on an anonymous callback that turns HTTP failures into FlashErrorResponseX
            // itself, so HTTP statuses reach the NET handlers here.
            val response = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                apiServiceCall.enqueue(object : Callback<ResponseData<Any?>> {
                    // Runs for any HTTP reply; status and body are checked below.
                    override fun onResponse(
                        call: Call<ResponseData<Any?>>,
                        response: RetrofitResponse<ResponseData<Any?>>
                    ) {
                        // null for a non-2xx reply and possibly for an empty 2xx reply.
                        val responseBody = response.body()
                        // A non-2xx status, or a 2xx with an empty body, becomes
                        // FlashErrorResponseX with null data, so that Fail always carries null
                        // data.
                        if (response.isSuccessful && responseBody != null) {
                            // Only a 2xx reply with a parsed body resumes with a value.
                            continuation.resume(responseBody)
                        } else {
                            // The HTTP status becomes the FlashErrorResponseX code. For example, a
                            // 401 reply with a NET handler registered for 401 that answers true
                            // leads to one resend.
                            continuation.resumeWithException(
                                FlashErrorResponseX(response.code(), response.message(), null)
                            )
                        }
                    }

                    // Transport failures pass through unchanged and reach the IOException or
                    // Throwable clause.
                    override fun onFailure(call: Call<ResponseData<Any?>>, t: Throwable) {
                        continuation.resumeWithException(t)
                    }
                })
            }
            // BIZ handlers match the business code inside the body, not the HTTP status, and only
            // the first match is used.
            val specifiedCodeHandler = codeHandlers.firstOrNull {
                // firstOrNull on an empty list gives null, and the safe call below then does
                // nothing.
                it.codeType == CodeType.BIZ && it.handleCode == response.code
            }

            // The handler is only notified here; the request is not sent again
            specifiedCodeHandler?.handle(
                response.code,
                response.message,
                response.data,
                apiServiceCall.request()
            )
            // Any business code becomes Success here.
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) { // Unsuccessfully, non 200 http response
            // With an empty list this is null, so the condition below fails and the original error
            // becomes Fail.
            val specifiedCodeHandler = codeHandlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }

            // The request is resent only when a NET handler matches the HTTP code and its handle()
            // returns true. There is at most one resend, and its failure is reported as-is.
            if (specifiedCodeHandler != null
                && specifiedCodeHandler.handle(
                    e.code,
                    e.message,
                    e.data,
                    apiServiceCall.request()
                ) == true
            ) {
                // 重发请求
                try {
                    // A Retrofit Call can be enqueued only once, so the retry runs on a clone;
                    // enqueueing apiServiceCall again would throw IllegalStateException.
                    val recallCall = apiServiceCall.clone()
                    // The retry's callback makes the same conversion, so a second HTTP failure
                    // becomes FlashErrorResponseX again and is caught below.
                    val recallResponse = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                        recallCall.enqueue(object : Callback<ResponseData<Any?>> {
                            override fun onResponse(
                                call: Call<ResponseData<Any?>>,
                                response: RetrofitResponse<ResponseData<Any?>>
                            ) {
                                // null for a non-2xx retry reply or an empty body.
                                val responseBody = response.body()
                                if (response.isSuccessful && responseBody != null) {
                                    // Only a 2xx retry reply with a parsed body resumes with a
                                    // value.
                                    continuation.resume(responseBody)
                                } else {
                                    // Example: a second 401 resumes with FlashErrorResponseX(401,
                                    // ...), which the next catch turns into Fail(401, message,
                                    // null).
                                    continuation.resumeWithException(
                                        FlashErrorResponseX(response.code(), response.message(), null)
                                    )
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<Any?>>, t: Throwable) {
                                // Transport failures of the retry go to the IOException or
                                // Throwable clause.
                                continuation.resumeWithException(t)
                            }
                        })
                    }
                    // A delivered retry body becomes Success with any code.
                    Result2.Success(recallResponse.code, recallResponse.message, recallResponse.data)
                } catch (recallError: FlashErrorResponseX) {
                    // The callback builds this exception with null data, so this Fail carries
                    // null.
                    Result2.Fail(recallError.code, recallError.message, recallError.data)
                } catch (recallError: IOException) {
                    // A transport IOException on the retry becomes Error.
                    Result2.Error(recallError)
                } catch (recallError: Throwable) {
                    // Any other throwable on the retry becomes Error as well.
                    Result2.Error(recallError)
                }
            } else {
                // No matching handler, or an answer other than true, keeps the first failure.
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(e)
        } catch (e: Throwable) {
            // All remaining throwables, cancellation included, become Error.
            Result2.Error(e)
        }


        // The mapping runs once on whichever Result2 the attempt produced.
        return when (result) {
            is Result2.Success -> {
                // An HTTP success still becomes Response.Fail when the business code is not 1.
                // For example, a 200 response with code 0 shows its message as a toast.
                if (result.code == 1) // 1 is the success code
                    // Code 1 passes the body through unchanged.
                    Response.Success(result.code, result.message, result.data)
                else {
                    // The shared toast helper shows the server's message.
                    toast(result.message)
                    // The data is kept for a non-1 code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                // A Fail here comes from a non-2xx reply or a FlashErrorResponseX raised
                // elsewhere, and its message is shown.
                toast(result.message)
                // Data from a failed HTTP response is dropped here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // The exception is read once, and its type selects a branch.
                val exception = result.exception
                // Each branch is a single statement; the when's own value is not used.
                when (exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> toast(
                        ExpressApplication.instance().applicationContext
                            .getString(R.string.network_is_unreachable, 1)
                    )
                    is CancellationException -> Log.e("jobcancel", "${apiServiceCall.request().url} ${exception.message}")
                    else -> exception.message?.let { message -> toast(message) }
                }
                // The exception is returned whatever branch ran.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Builds and shows a long toast through the application context; used by approvalPass for
     * every toasted outcome.
     */
    private fun toast(message: String?) =
        Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG)
            .show()

    /**
     * Returns Success only when the server code is 1. Any other code, and any Fail, becomes Fail
     * with a toast. A thrown exception becomes Error.
     */
    suspend fun approvalRefused(
        body: PackingApprovalConfirmBody
    ): Response<Any?> {

        // A new Call is built per invocation.
        val call = retrofit.create(PackingApi::class.java)
            .approvalRefused(body)
        // This one config read serves both the BIZ and the NET lookups.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // Both flags are constant true, so the toasts and reactions below always run.
        val showToast = true
        val showNetError = true

        // result takes the type of the try expression, each clause of which yields a Result.
        val result =
            try {
                // Suspends until ApprovalCallback resumes; the delivered ResponseData is then
                // passed into let, whose last expression becomes the try's value.
                suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                    call.enqueue(ApprovalCallback(continuation))
                }.let { responseData ->
                    if (!handlers.isNullOrEmpty()) {
                        // A business-code handler is only notified; its outcome does not change the result
                        handlers.find { it.codeType == CodeType.BIZ && it.handleCode == responseData.code }?.handle(
                            responseData.code,
                            responseData.message,
                            responseData.data,
                            call.request()
                        )
                    }
                    // Any delivered code becomes Success here.
                    Result.Success(responseData.code, responseData.message, responseData.data)
                }
            } catch (e: FlashErrorResponseX) {
                // Without handlers the error becomes Fail at once.
                if (handlers.isEmpty()) {
                    // The error's data stays in the Result but is dropped by the mapping.
                    Result.Fail(e.code, e.message, e.data)
                } else {
                    // Only a NET-type handler registered for this error code can trigger a retry,
                    // and the request is retried at most once.
                    val handler = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                    // handle() must return exactly true to retry; false or null keeps the original
                    // Fail.
                    if (handler != null && handler.handle(
                            e.code,
                            e.message,
                            e.data,
                            call.request()
                        ) == true
                    ) {
                        // The handler dealt with the error, so the request is sent again
                        try {
                            // A Retrofit Call can be enqueued only once, so the retry runs on a
                            // fresh clone. The retry's result skips the business-code handlers.
                            val retryCall = call.clone()
                            // The clone uses CloneCallback, and let turns the retry body into
                            // Success.
                            suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                                retryCall.enqueue(CloneCallback(continuation))
                            }.let { responseData ->
                                Result.Success(responseData.code, responseData.message, responseData.data)
                            }
                        } catch (retryError: FlashErrorResponseX) {
                            // The retry's error code and message replace the first ones.
                            Result.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            // A transport IOException on the retry becomes Error.
                            Result.Error(retryError)
                        } catch (retryError: Throwable) {
                            // Any other retry throwable becomes Error.
                            Result.Error(retryError)
                        }
                    } else {
                        // A false or null answer keeps the first failure.
                        Result.Fail(e.code, e.message, e.data)
                    }
                }
            } catch (e: IOException) {
                // A transport IOException from the first attempt becomes Error.
                Result.Error(e)
            } catch (e: Throwable) {
                // Cancellation and other throwables also become Error.
                Result.Error(e)
            }

        // One mapping covers the first attempt and the retry alike.
        return when (result) {
            is Result.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    // Code 1 passes code, message and data through.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // Always shown, since showToast is constant true.
                    if (showToast) Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // Data is kept for a non-1 code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                // Every Fail shows its message.
                if (showToast) Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Fail responses drop their data; only the code and message reach the caller.
                Response.Fail(result.code, result.message, null)
            }
            is Result.Error -> {
                // The exception is read once for both the reaction and the return.
                val exception = result.exception
                // Constant true, so a reaction always runs.
                if (showNetError) {
                    when (exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            // Connection-type errors get the fixed resource text instead of their
                            // own message.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(
                                    R.string.network_is_unreachable, 1
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Coroutine cancellation arrives here through the Throwable catch and
                            // is logged instead of shown to the user.
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> {
                            // Exceptions without a message are returned silently, with no toast.
                            exception.message?.let {
                                // Inside let the message is already non-null, so toString yields
                                // the message text itself.
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    exception.message.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // The original exception is kept so callers can tell its kind apart.
                Response.Error(exception)
            }
        }

    }

    /**
     * 通过邮件导出审批数据
     */
    suspend fun byEmail(body: PackingApprovalExportBody): Response<Any> {
        // A new proxy is built per invocation.
        val api = retrofit.create(PackingApi::class.java)
        // callx is the only Call enqueued unless a retry clones it.
        val callx = api.byEmail(body)
        // handler
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // This method does not use toUiResponse like the others because it runs the configured
        // code handlers around the request and may retry it once.
        val result: Result2<Any, Any> = try {
            // Bridges Retrofit's callback into the coroutine. A non-2xx status or an empty body
            // resumes with HttpException, so only a parsed ResponseData reaches the code below.
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                callx.enqueue(object : Callback<ResponseData<Any>> {
                    // Runs for any HTTP reply; status and body are checked below.
                    override fun onResponse(
                        call: Call<ResponseData<Any>>,
                        response: RetrofitResponse<ResponseData<Any>>
                    ) {
                        // null for a non-2xx reply and possibly for an empty 2xx reply.
                        val responseBody = response.body()
                        // Example: a 200 reply with a parsed body resumes with it, while a 403
                        // reply resumes with HttpException.
                        if (response.isSuccessful && responseBody != null) {
                            // The parsed body becomes the value of data.
                            continuation.resume(responseBody)
                        } else {
                            // HttpException does not reach the NET handlers; it ends in the
                            // Throwable clause as Error.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    // Transport failures and call cancellation arrive here.
                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                        // The failure is rethrown at the suspension point.
                        continuation.resumeWithException(t)
                    }
                })
            }
            // A matching BIZ handler runs only for its side effects. Its return value is thrown
            // away, and the result is always Success with the server's code, even when that code
            // is not 1.
            if (!codeHandlers.isNullOrEmpty()) {
                // the business handler's answer does not change the result
                codeHandlers.firstOrNull {
                    // The first BIZ handler in list order whose code equals the body code is
                    // picked.
                    it.codeType == CodeType.BIZ && it.handleCode == data.code
                }?.let { handler ->
                    handler.handle(data.code, data.message, data.data, callx.request()) == true
                }
            }
            // Every delivered body, any code, becomes Success here.
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // With no handlers, the failure is passed on as is.
            if (codeHandlers.isEmpty()) {
                // as? Any keeps any non-null data unchanged and leaves null as null.
                Result2.Fail(e.code, e.message, e.data as? Any)
            } else {
                // Only the first NET handler whose handleCode equals the failure code is asked. A
                // null or false answer counts as not handled.
                val handled = codeHandlers.firstOrNull {
                    // The safe call yields null when no NET handler matches, which counts as not
                    // handled.
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }?.handle(e.code, e.message, e.data, callx.request())
                // Retries only when the handler returns true. The retry's result is not given to
                // the handlers again, so there is at most one extra request.
                if (handled == true) {
                    // the handler fixed the failure, so send the request once more
                    try {
                        // A Retrofit Call can be executed only once, so the retry has to enqueue a
                        // clone.
                        val newCall = callx.clone()
                        // Suspends on the clone with a callback identical to the first one.
                        val newData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                            newCall.enqueue(object : Callback<ResponseData<Any>> {
                                override fun onResponse(
                                    call: Call<ResponseData<Any>>,
                                    response: RetrofitResponse<ResponseData<Any>>
                                ) {
                                    // null for a non-2xx retry reply or an empty body.
                                    val responseBody = response.body()
                                    // Only a 2xx retry reply with a parsed body resumes with a
                                    // value.
                                    if (response.isSuccessful && responseBody != null) {
                                        // The parsed retry body becomes newData.
                                        continuation.resume(responseBody)
                                    } else {
                                        // A failed retry status also becomes HttpException and
                                        // then Error.
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                // Transport failures of the retry are forwarded unchanged.
                                override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                    // The failure is rethrown at the suspension point.
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        // A retry that gets any parsed body counts as Success here. The code-1
                        // check below still decides the final outcome.
                        Result2.Success(newData.code, newData.message, newData.data)
                    } catch (retryError: FlashErrorResponseX) {
                        // The retry's own code, message and data go into the Fail.
                        Result2.Fail(
                            retryError.code,
                            retryError.message,
                            retryError.data as? Any
                        )
                    } catch (retryError: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        // Any other retry throwable becomes Error as well.
                        Result2.Error(retryError)
                    }
                } else {
                    // A false or null answer keeps the original failure.
                    Result2.Fail(
                        e.code,
                        e.message,
                        e.data as? Any
                    )
                }
            }
        }catch (e:IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(e)
        }
        catch (e:Throwable) {
            // Cancellation and HttpException from the callback land here as Error.
            Result2.Error(e)
        }
        // Every non-success path shows a toast from the application context, so callers get the
        // Response without having to show the error themselves.
        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code returns Fail but keeps the
                // server's data.
                if (result.code == 1) {
                    // Code 1 passes the body through unchanged.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // The server's message for the rejected code is shown.
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // Example: code 0 with data D returns Fail(0, message, D).
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                // Every Fail shows its message.
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Unlike the non-1 Success case above, a Fail drops the data and returns null.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-type failures show the same network-unreachable text. A
                // CancellationException only logs the URL, so a cancelled job shows nothing to the
                // user. Any other error shows its message, or shows nothing when the message is
                // null.
                when (result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        // with makes the application context the receiver, so this and getString
                        // inside refer to it.
                        with(ExpressApplication.instance().applicationContext) {
                            // The toast shows the loaded resource text, not the exception message.
                            Toast.makeText(
                                this,
                                getString(
                                    R.string.network_is_unreachable,
                                    Toast.LENGTH_LONG),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> Log.e("jobcancel","${callx.request().url()} ${result.exception.message}")
                    else -> result.exception.message?.run {
                        // run makes the non-null message the receiver, passed to the toast as
                        // this.
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            this,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // The exception is passed on in every branch, whether or not a toast was shown.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Confirms receipt for the given body, with the same handler, retry and toast rules as the
     * other requests.
     */
    suspend fun confirmReceive(body: RevokeApplyBody): Response<Any?> {
        // A new Call is built per invocation.
        val requestCall = retrofit.create(PackingApi::class.java)
            .confirmReceive(body)
        // Read once and shared by the BIZ and NET lookups.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Compared with the body code in the mapping; only this value yields Success.
        val successCode = 1
        // Constant true, so non-success codes and Fail always show their message.
        val showToast = true
        // Constant true, so every Error gets one of the reactions.
        val showError = true
        // result takes the type of the try expression, each clause of which yields a Result2.
        val result = try {
            // Bridges the enqueue callback into this coroutine. A non-2xx status or a missing body
            // is turned into HttpException, so every failure reaches the catch branches below.
            val data = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                requestCall.enqueue(object : Callback<ResponseData<Any?>> {
                    // Runs for any HTTP reply, whatever the status.
                    override fun onResponse(
                        call: Call<ResponseData<Any?>>,
                        response: RetrofitResponse<ResponseData<Any?>>
                    ) {
                        // null for a non-2xx reply and possibly for an empty 2xx reply.
                        val responseBody = response.body()
                        // Both a 2xx status and a parsed body are needed to resume with a value.
                        if (response.isSuccessful && responseBody != null) {
                            // The parsed body becomes data.
                            continuation.resume(responseBody)
                        } else {
                            // HttpException skips the NET handlers and ends as Error through the
                            // Throwable clause.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    // Transport failures and cancellation arrive here.
                    override fun onFailure(call: Call<ResponseData<Any?>>, t: Throwable) {
                        // The failure is rethrown at the suspension point.
                        continuation.resumeWithException(t)
                    }
                })
            }
            // business codes are passed to a matching handler, the result stays a success either way
            if (!handlers.isNullOrEmpty()) {
                // Only the first handler matching both BIZ and the body code runs. Its return
                // value is ignored.
                val handler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                // The request passed on comes from the Call that was enqueued.
                handler?.handle(data.code, data.message, data.data, requestCall.request())
            }
            // Every delivered body becomes Success, whatever its code.
            Result2.Success(data.code, data.message, data.data)
        } catch (i: FlashErrorResponseX) {
            // An empty list skips the lookup and gives Fail at once.
            if (handlers.isEmpty()) {
                // The error's data is kept here but dropped by the mapping.
                Result2.Fail(i.code, i.message, i.data)
            } else {
                // Only the first NET handler with this error code can be chosen.
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == i.code }
                // Only a handler that returns true causes the retry. Null (no matching NET
                // handler) or false keeps the original failure.
                val handled = handler?.handle(i.code, i.message, i.data, requestCall.request())
                // The check is inverted: anything but an exact true keeps the first failure.
                if (handled != true) {
                    // The original code, message and data go on as Fail.
                    Result2.Fail(i.code, i.message, i.data)
                } else {
                    // the handler dealt with the error, so the request is sent once more
                    try {
                        // A Retrofit Call can run only once, so the retry sends a clone of the
                        // already executed request. It is tried a single time, and its failure is
                        // not passed to the handlers again.
                        val requestCallClone = requestCall.clone()
                        // Suspends on the clone with a callback identical to the first one.
                        val execute = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                            requestCallClone.enqueue(object : Callback<ResponseData<Any?>> {
                                // Runs for any HTTP reply to the retry.
                                override fun onResponse(
                                    call: Call<ResponseData<Any?>>,
                                    response: RetrofitResponse<ResponseData<Any?>>
                                ) {
                                    // null for a non-2xx retry reply or an empty body.
                                    val responseBody = response.body()
                                    // Only a 2xx retry reply with a parsed body resumes with a
                                    // value.
                                    if (response.isSuccessful && responseBody != null) {
                                        // The parsed retry body becomes execute.
                                        continuation.resume(responseBody)
                                    } else {
                                        // A failed retry status becomes HttpException and then
                                        // Error.
                                        continuation.resumeWithException(HttpException(response))
                                    }
                                }

                                // Transport failures of the retry are forwarded.
                                override fun onFailure(call: Call<ResponseData<Any?>>, t: Throwable) {
                                    // The failure is rethrown at the suspension point.
                                    continuation.resumeWithException(t)
                                }
                            })
                        }
                        // A delivered retry body becomes Success, whatever its code.
                        Result2.Success(execute.code, execute.message, execute.data)
                    } catch (e: FlashErrorResponseX) {
                        // This e belongs to the retry, so its code and message are the ones
                        // reported.
                        Result2.Fail(e.code, e.message, e.data)
                    } catch (e: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(e)
                    } catch (e: Throwable) {
                        // Any other retry throwable becomes Error.
                        Result2.Error(e)
                    }
                }
            }
        } catch (i: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(i)
        } catch (i: Throwable) {
            // HttpException, cancellation and every other throwable become Error here.
            Result2.Error(i)
        }
        // One mapping covers the first attempt and the retry.
        return when (result) {
            is Result2.Success -> {
                // Success here only means the transport worked. With successCode 1, a body with
                // code 1 becomes Response.Success, while code 0 shows its message and becomes
                // Response.Fail with its data kept.
                if (result.code == successCode) {
                    // A matching code passes the body through unchanged.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // Always true, so the message is shown.
                    if (showToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // The data is kept for a non-matching code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }

            is Result2.Fail -> {
                // Always true, so every Fail shows its message.
                if (showToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Unlike a business failure, a transport-level failure drops its data.
                Response.Fail(result.code, result.message, null)
            }

            is Result2.Error -> {
                // Constant true, so a reaction always runs.
                if (showError) {
                    // The exception is read once, and its type picks the reaction.
                    val exception = result.exception
                    // These connectivity errors show one generic string instead of the exception
                    // message.
                    if (exception is SocketException || exception is UnknownHostException ||
                        exception is ConnectException || exception is TimeoutException
                    ) {
                        // One context serves both the resource lookup and the toast.
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (exception is CancellationException) {
                        // Only logged; the Error is still returned.
                        Log.e("jobcancel", "${requestCall.request().url()} ${exception.message}")
                    } else {
                        // The message is read once, then checked and shown.
                        val message = exception.message
                        // An exception without a message produces no toast, only Response.Error.
                        if (message != null) {
                            // message is non-null here.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The exception is returned whatever reaction ran.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Fetches the packing list and turns every outcome into an Response. Network and protocol
     * errors are returned, not thrown.
     */
    suspend fun packagingList(): Response<PackingList> {
        // The request takes no arguments; a new Call is built per invocation.
        val call = retrofit.create(PackingApi::class.java).packagingList()
        // Read once and used by both the BIZ and the NET lookups.
        val codeHandlers: List<CodeHandler> =
            ApplicationHolder.appConfig().specifiedCodeHandlers()
        // These flags are fixed at true, so every non-success path reaches the toast or log
        // branches below.
        val showError  = true
        // Constant true, so non-success codes and Fail always show their message.
        val showMessage = true
        // singleCode is the only body code treated as success.
        val singleCode = 1
        // result takes the type of the try expression.
        val result =
            try {
                // Suspends until PackingSubmitCallback resumes; an exception it resumes with is
                // rethrown here.
                val body = suspendCancellableCoroutine<ResponseData<PackingList>> {
                        cont  ->
                    call.enqueue(PackingSubmitCallback(cont))
                }
                // A matching BIZ handler runs only for its side effects. Its return value is
                // ignored, and the body is still wrapped as Success.
                codeHandlers.firstOrNull {
                    // There is no emptiness check; firstOrNull on an empty list gives null and the
                    // safe call then does nothing.
                    it.codeType == CodeType.BIZ && it.handleCode == body.code
                }?.handle(
                    body.code,
                    body.message,
                    body.data,
                    call.request()
                )
                // Every delivered body becomes Success, whatever its code.
                Result2.Success(body.code, body.message, body.data)
            } catch (e: FlashErrorResponseX) {
                // handled holds the matched handler or null, not its answer; the answer is kept in
                // retry.
                val handled = codeHandlers.firstOrNull {
                    it.codeType == CodeType.NET && it.handleCode == e.code
                }
                // a NET code handler that answers true asks for the call to be sent once more
                val retry = handled?.handle(
                    e.code,
                    e.message,
                    e.data,
                    call.request()
                )
                // Only an exact true starts the retry; false or null, including no handler, take
                // the else branch.
                if (retry == true) {
                    // The retry is guarded by its own catches, so its failures are mapped
                    // directly.
                    try {
                        // A Retrofit Call can be enqueued only once, so the retry sends a clone
                        // carrying the same request. There is only one retry: a failure here goes
                        // straight to Fail or Error and is not passed to the code handlers again.
                        val retryCall = call.clone()
                        // The clone is enqueued with ResponseCallbackA.
                        val retryBody = suspendCancellableCoroutine<ResponseData<PackingList>> {
                                cont ->
                            retryCall.enqueue(ResponseCallbackA(cont))
                        }
                        // A delivered retry body becomes Success, whatever its code.
                        Result2.Success(retryBody.code, retryBody.message, retryBody.data)
                    } catch (retryError: FlashErrorResponseX) {
                        // The retry's code and message replace the first ones.
                        Result2.Fail(retryError.code, retryError.message, retryError.data)
                    } catch (retryError: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        // Any other retry throwable becomes Error.
                        Result2.Error(retryError)
                    }
                } else {
                    // The first failure is kept with its own data.
                    Result2.Fail(e.code, e.message, e.data)
                }
            } catch (e: IOException) {
                // A transport IOException from the first attempt becomes Error.
                Result2.Error(e)
            } catch (e: Throwable) {
                // Cancellation and all other throwables also become Error.
                Result2.Error(e)
            }
        // The star-projected patterns leave the data untyped, which is why the branches below cast
        // it back to PackingList.
        return when (result) {
            is Result2.Success<*> -> {
                // Only code 1 counts as success. Any other code in a delivered body is shown as a
                // toast and returned as Fail, with its data kept.
                if (result.code == singleCode) {
                    // Code 1 returns the body's data cast to PackingList.
                    Response.Success(
                        result.code,
                        result.message,
                        result.data as PackingList
                    )
                } else {
                    // Always true, so the message is shown.
                    if (showMessage) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    // The nullable cast admits a null payload for a non-1 code.
                    Response.Fail(result.code, result.message, result.data as PackingList?)
                }
            }
            is Result2.Fail<*> -> {
                // Always true, so every Fail shows its message.
                if (showMessage) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Fail keeps the code and message but drops the data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // The exception is read once for the reaction and the return.
                val exception: Throwable = result.exception
                // Constant true, so a reaction always runs.
                if (showError) {
                    when (exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            // All connectivity failures share one localized message, formatted
                            // with singleCode.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, singleCode
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            // Kotlin's coroutine CancellationException is this JVM type, so a
                            // cancelled request is only logged, with no toast.
                            Log.e("jobcancel", "${call.request().url} ${exception.message}")
                        }
                        else -> {
                            // Other exceptions are shown only when they carry a message; a null
                            // message gives no toast.
                            exception.message?.let {
                                // it is the non-null message.
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    it,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                        }
                    }
                }
                // The same exception is returned whatever reaction ran.
                Response.Error(exception)
            }
        }
    }

    /**
     * Sends the receive-again request for one id, with the same handler, retry and toast rules as
     * the other requests.
     */
    suspend fun receiveAgain(id: Int): Response<Any?> {
        // The id is wrapped in PackingReceiveAgainBody before the Call is built.
        val call =
            retrofit.create(PackingApi::class.java).receiveAgain(PackingReceiveAgainBody(id))
        // Handlers are read once and shared by the business-code and error-code lookups below.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()


        // networkResult takes the type of the try expression, each clause of which yields a
        // Result2.
        val networkResult = try {
            // Suspends until PackingUpdateCallback resumes; an exception it resumes with is
            // rethrown here.
            val responseData = suspendCancellableCoroutine<ResponseData<Any?>> { cont ->
                call.enqueue(PackingUpdateCallback(cont))
            }


            // A handler for the business code is only notified; the response is kept as it is
            val handler =
                handlers
                    .firstOrNull {
                        // Both the BIZ type and an equal code are required for a match.
                        it.codeType == CodeType.BIZ &&
                                it.handleCode == responseData.code
                    }
            // The answer is not used, and the safe call does nothing when no handler matched.
            handler?.handle(
                responseData.code,
                responseData.message,
                responseData.data,
                call.request()
            )

            // Every delivered body becomes Success, whatever its code.
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (e: FlashErrorResponseX) {
            // A handler for the error code may ask for the call to be sent once more
            val handler =
                handlers
                    .firstOrNull {
                        // Only a NET handler whose code equals the error code can be chosen.
                        it.codeType == CodeType.NET &&
                                it.handleCode == e.code
                    }
            // The retry happens only when the matching handler returns true. Its outcome is not
            // passed to the handlers again, so there is at most one retry.
            if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                // The retry is guarded by its own catches, so its failures are mapped directly.
                try {
                    // A Retrofit call can be executed only once, so the retry runs on a fresh copy
                    // of the same request.
                    val clone = call.clone()
                    // The clone is enqueued with PackingDeleteCallback and suspends until it
                    // answers.
                    val retryData = suspendCancellableCoroutine<ResponseData<Any?>> { cont ->
                        clone.enqueue(PackingDeleteCallback(cont))
                    }
                    // A delivered retry body becomes Success, whatever its code.
                    Result2.Success(retryData.code, retryData.message, retryData.data)
                } catch (retryError: FlashErrorResponseX) {
                    // The retry's code and message replace the first ones.
                    Result2.Fail(retryError.code, retryError.message, retryError.data)
                } catch (retryError: IOException) {
                    // A transport IOException on the retry becomes Error.
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    // Any other retry throwable becomes Error.
                    Result2.Error(retryError)
                }
            } else {
                // No handler, or an answer other than true, keeps the first failure.
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(e)
        } catch (e: Throwable) {
            // Cancellation and all other throwables also become Error.
            Result2.Error(e)
        }


        // Both flags are fixed to true, so every failure path here shows a toast or writes a log
        // entry.
        val interceptError = true
        // Constant true, so non-success codes and Fail always show their message.
        val interceptMessage = true
        // Compared with the delivered code; only 1 becomes Success.
        val successCode = 1

        // One mapping covers the first attempt and the retry.
        return when (networkResult) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code from a completed call becomes
                // Response.Fail, with its message shown as a toast and its data kept.
                if (networkResult.code != successCode) {
                    // Always true, so the message is shown.
                    if (interceptMessage) {
                        // The server's message for the rejected code is what the user sees.
                        Toast.makeText(ExpressApplication.instance().applicationContext,
                            networkResult.message, Toast.LENGTH_LONG).show()
                    }
                    // Example: code 0 with data D returns Fail(0, message, D).
                    Response.Fail(networkResult.code, networkResult.message, networkResult.data)
                } else {
                    // A matching code passes the body through unchanged.
                    Response.Success(
                        networkResult.code,
                        networkResult.message,
                        networkResult.data
                    )
                }
            }
            is Result2.Fail -> {
                // Always true, so every Fail shows its message.
                if (interceptMessage) {
                    Toast.makeText(ExpressApplication.instance().applicationContext,
                        networkResult.message, Toast.LENGTH_LONG).show()
                }
                // Unlike the wrong-code case above, a Fail from an error response drops its data
                // and returns null.
                Response.Fail<Any?>(networkResult.code, networkResult.message, null)
            }
            is Result2.Error -> {

                // The exception is read once for the reaction and the return.
                val e = networkResult.exception
                // Constant true, so a reaction always runs.
                if (interceptError) {
                    when (e) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            // One context serves both the resource lookup and the toast.
                            val context = ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                context,
                                context.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG).show()
                        }
                        is CancellationException -> {
                            // Cancellation is only logged, with the request URL, so a cancelled
                            // job raises no toast.
                            Log.e("jobcancel",call.request().url.toString() +" "+e.message);

                        }
                        else -> e.message?.let { msg ->
                            Toast.makeText(ExpressApplication.instance().applicationContext,
                                msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // The exception is returned whatever reaction ran.
                Response.Error(e)
            }

        }
    }

    /**
     * Loads the approval regions through the shared safeApiCall path instead of a hand-written
     * body.
     */
    suspend fun regions(): Response<List<ApprovalRegion>> {
        // The request takes no arguments; a new Call is built per invocation.
        val call = retrofit.create(PackingApi::class.java).regions()
        // The configured handlers are handed on as alwaysHandlers.
        val alwaysHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // Both toast flags are on and successCode keeps its default of 1; T is inferred as
        // List<ApprovalRegion> from the Call's type.
        return safeApiCall(call, errorToast = true, exceptionToast = true, alwaysHandlers = alwaysHandlers)
    }

    /**
     * Turns a call into a Response: Success only for successCode, Fail for other codes or error
     * replies, and Error for thrown exceptions. The flags decide which of these show a toast.
     */
    private suspend inline fun <reified T> safeApiCall(
        call: Call<ResponseData<T>>,
        errorToast: Boolean,
        exceptionToast: Boolean,
        alwaysHandlers: List<CodeHandler> = emptyList(),
        successCode: Int = 1
    ): Response<T> {

        // Every clause below yields a Result2 with data of type T.
        val result: Result2<T, Any> = try {
            // Suspends until ResumeCallback resumes; an exception it resumes with is rethrown
            // here.
            val response = suspendCancellableCoroutine<ResponseData<T>> { continuation ->
                call.enqueue(ResumeCallback(continuation))
            }
            // An empty list skips the BIZ lookup entirely.
            if (alwaysHandlers.isNotEmpty()) {
                // Only the first BIZ handler matching the reply code runs.
                val handler = alwaysHandlers.firstOrNull { handler ->
                    handler.codeType == CodeType.BIZ && handler.handleCode == response.code
                }
                // The handler's answer does not change the result of a business code
                handler?.handle(
                    response.code,
                    response.message,
                    response.data,
                    call.request()
                ) == true
            }
            // Every delivered body becomes Success, whatever its code.
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            // With no handlers the error becomes Fail at once.
            if (alwaysHandlers.isEmpty()) {
                // The cast relies on the reified T. Data of any other type becomes null instead of
                // throwing.
                Result2.Fail(e.code, e.message, e.data as? T)
            } else {
                // The first NET handler in list order whose code equals the error code is chosen,
                // or null.
                val handler = alwaysHandlers.firstOrNull { handler ->
                    handler.codeType == CodeType.NET && handler.handleCode == e.code
                }
                // Only a NET handler whose code matches the error code is consulted. If none
                // matches, or it returns false, the error becomes Fail.
                if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The handler asked for the request to be sent again
                    try {
                        // A Retrofit Call can be executed only once, so the retry runs on a clone.
                        // It is tried once, and its outcome does not go back through the handlers.
                        val retryCall = call.clone()
                        // The clone is enqueued with ResumeCallback2 and suspends until it
                        // answers.
                        val retryResponse = suspendCancellableCoroutine<ResponseData<T>> { continuation ->
                            retryCall.enqueue(ResumeCallback2(continuation))
                        }
                        // A delivered retry body becomes Success, whatever its code.
                        Result2.Success(retryResponse.code, retryResponse.message, retryResponse.data)
                    } catch (retryError: FlashErrorResponseX) {
                        // The retry's error data is cast the same way; data of another type
                        // becomes null.
                        Result2.Fail(retryError.code, retryError.message, retryError.data as? T)
                    } catch (retryError: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        // Any other retry throwable becomes Error.
                        Result2.Error(retryError)
                    }
                } else {
                    // Example: error code 500 with no NET handler for 500 returns Fail(500,
                    // message, data as? T).
                    Result2.Fail(e.code, e.message, e.data as? T)
                }
            }
        } catch (e: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(e)
        } catch (e: Throwable) {
            // Cancellation and all other throwables also become Error.
            Result2.Error(e)
        }

        // One mapping covers the first attempt and the retry.
        return when (result) {
            is Result2.Success -> {
                // A reply that arrives but carries any code other than successCode (1 by default)
                // is still returned as Fail, so only successCode ever yields Success.
                if (result.code == successCode) {
                    // A matching code passes the body through unchanged.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // errorToast governs both this toast and the one for Fail below.
                    if (errorToast) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            result.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // The data is kept for a non-matching code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                // With errorToast false the Fail is returned silently.
                if (errorToast) {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
                // Any data carried by the failed result is dropped here, so a Fail from this
                // branch always has null data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // With exceptionToast false no reaction runs, not even the cancellation log.
                if (exceptionToast) {
                    // kotlinx.coroutines' CancellationException is an alias of this JVM class, so
                    // a cancelled coroutine reaches this branch and is only logged, never toasted.
                    when (val exception = result.exception) {
                        is SocketException, is UnknownHostException, is ConnectException,
                        is TimeoutException -> {
                            // One context serves both the resource lookup and the toast.
                            val applicationContext: Context = ExpressApplication.instance().applicationContext
                            // Connection-type errors get the fixed resource text.
                            Toast.makeText(
                                applicationContext,
                                applicationContext.getString(R.string.network_is_unreachable, 1),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            //协程被取消
                            Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                        }
                        else -> {
                            // An exception without a message shows no toast.
                            exception.message?.let { message ->
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                // The exception is returned whether or not a reaction ran.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Sends the remind request and maps it to Response. Success is code 1, Fail covers other
     * codes and Fail, and Error covers exceptions. Every non-success path except cancellation
     * may show a toast.
     */
    suspend fun remind(): Response<Boolean> {
        // A new proxy is built per invocation.
        val api = retrofit.create(PackingApi::class.java)
        // The request takes no arguments; call is the only Call enqueued unless a retry clones it.
        val call = api.remind()
        // The handler list is read once and used both for the first attempt and to decide on a
        // retry.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // The declared type makes every clause yield Result2 with Boolean data.
        val resp: Result2<Boolean, Any> = try {
            // Suspends on an anonymous callback until the reply or a failure arrives.
            val data = suspendCancellableCoroutine<ResponseData<Boolean>> { cont ->
                call.enqueue(object : Callback<ResponseData<Boolean>> {
                    // Runs for any HTTP reply, whatever the status.
                    override fun onResponse(
                        requestCall: Call<ResponseData<Boolean>>,
                        response: RetrofitResponse<ResponseData<Boolean>>
                    ) {
                        // null for a non-2xx reply and possibly for an empty 2xx reply.
                        val body = response.body()
                        // Both a 2xx status and a parsed body are needed to resume with a value.
                        if (response.isSuccessful && body != null) {
                            // The parsed body becomes data.
                            cont.resume(body)
                        } else {
                            // A non-2xx status or an empty body becomes an HttpException. That
                            // reaches the Throwable catch and ends up as Result2.Error.
                            cont.resumeWithException(HttpException(response))
                        }
                    }

                    // Transport failures and cancellation arrive here.
                    override fun onFailure(requestCall: Call<ResponseData<Boolean>>, t: Throwable) {
                        // The failure is rethrown at the suspension point.
                        cont.resumeWithException(t)
                    }
                })
            }
            // A matching BIZ handler runs only for its side effects. Its return value is ignored,
            // and the result is Success whether or not a handler matched.
            val codeHandler = handlers.find {
                // find picks the first BIZ handler in list order whose code equals the body code.
                it.codeType == CodeType.BIZ && it.handleCode == data.code
            }
            // Both branches build the same Success; the if decides only whether handle runs.
            if (codeHandler != null) {
                // For business codes the handler's result does not trigger a retry
                codeHandler.handle(
                    data.code,
                    data.message,
                    data.data,
                    call.request()
                )
                // Named arguments carry the body's code, message and data unchanged.
                Result2.Success(
                    code = data.code,
                    message = data.message,
                    data = data.data,
                )
            } else {
                // The same Success is built when no handler matched.
                Result2.Success(
                    code = data.code,
                    message = data.message,
                    data = data.data,
                )
            }
        } catch (ex: FlashErrorResponseX) {
            // An error raised as FlashErrorResponseX is matched by its code against handlers
            // registered for CodeType.NET.
            val codeHandler = handlers.find {
                // find picks the first NET handler whose code equals the error code.
                it.codeType == CodeType.NET && it.handleCode== ex.code
            }
            // No matching handler leads to the final else branch and a plain Fail.
            if (codeHandler != null) {
                // consumed holds the handler's answer, which may be null.
                val consumed = codeHandler.handle(
                    ex.code,
                    ex.message,
                    ex.data,
                    call.request()
                )
                // The request is retried once, and only when the NET handler returns true. A
                // failure of the retry is mapped straight to Fail or Error without going back
                // through the handlers.
                if (consumed == true) {
                    // The retry is guarded by its own catches, so its failures are mapped
                    // directly.
                    try {
                        // A Retrofit Call can only be enqueued once, so the retry runs on a clone
                        // that repeats the same request.
                        val retryCall = call.clone()
                        // The retry body is piped into run, where this is the delivered
                        // ResponseData.
                        suspendCancellableCoroutine<ResponseData<Boolean>> { cont ->
                            retryCall.enqueue(object : Callback<ResponseData<Boolean>> {
                                // Runs for any HTTP reply to the retry.
                                override fun onResponse(
                                    requestCall: Call<ResponseData<Boolean>>,
                                    response: RetrofitResponse<ResponseData<Boolean>>
                                ) {
                                    // null for a non-2xx retry reply or an empty body.
                                    val body = response.body()
                                    // Only a 2xx retry reply with a parsed body resumes with a
                                    // value.
                                    if (response.isSuccessful && body != null) {
                                        cont.resume(body)
                                    } else {
                                        // A failed retry status becomes HttpException and then
                                        // Error.
                                        cont.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(requestCall: Call<ResponseData<Boolean>>, t: Throwable) {
                                    // Transport failures of the retry are rethrown at the
                                    // suspension point.
                                    cont.resumeWithException(t)
                                }
                            })
                        }.run {
                            // A delivered retry body becomes Success, whatever its code.
                            Result2.Success(
                                code = this.code,
                                message = this.message,
                                data = this.data
                            )
                        }
                    } catch (retryEx: FlashErrorResponseX) {
                        // The `as? Boolean` cast turns data of any other type into null rather
                        // than throwing.
                        Result2.Fail(
                            code = retryEx.code,
                            message = retryEx.message,
                            data = retryEx.data as? Boolean
                        )
                    } catch (retryEx: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(retryEx)
                    } catch (retryEx: Throwable) {
                        // Any other retry throwable becomes Error.
                        Result2.Error(retryEx)
                    }
                } else {
                    // A false or null answer keeps the first failure.
                    Result2.Fail(
                        code = ex.code,
                        message = ex.message,
                        data = ex.data as? Boolean
                    )
                }
            } else {
                // The same Fail is built when no NET handler matched.
                Result2.Fail(
                    code = ex.code,
                    message = ex.message,
                    data = ex.data as? Boolean
                )
            }
        } catch (ex: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(ex)
        } catch (ex: Throwable) {
            // HttpException, cancellation and every other throwable become Error here.
            Result2.Error(ex)
        }


        // The annotation only silences an inspection; it has no effect at run time.
        @Suppress("IfThenToElvis")
        return when (resp) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code shows the server message as a
                // toast and becomes Response.Fail, keeping the returned data.
                if (resp.code == 1) {
                    // Code 1 passes the body through unchanged.
                    Response.Success(
                        code = resp.code,
                        message = resp.message,
                        data = resp.data
                    )

                } else {
                    // The server's message for the rejected code is shown.
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        resp.message,
                        Toast.LENGTH_LONG
                    ).show()
                    // Example: code 0 with data false returns Fail(0, message, false).
                    Response.Fail(resp.code, resp.message, resp.data)
                }
            }
            is Result2.Fail -> {
                // Every Fail shows its message.
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    resp.message,
                    Toast.LENGTH_LONG
                ).show()
                // Unlike the non-1 Success branch, a Fail drops its data here.
                Response.Fail(resp.code, resp.message, null)

            }
            is Result2.Error -> {
                // Connection-level failures show a generic unreachable-network message instead of
                // the exception text.
                when (resp.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        // One context serves both the resource lookup and the toast.
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(
                                R.string.network_is_unreachable,
                                1
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is CancellationException -> {
                        // Cancellation is only logged with the request URL, so no toast appears
                        // for a cancelled job.
                        Log.e("jobcancel", "${call.request().url} ${resp.exception.message}")
                    }
                    else -> {
                        // Other exceptions show a toast only when they carry a message. Every
                        // Error becomes Response.Error either way.
                        resp.exception.message?.let { msg ->
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                msg,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The exception is returned whatever reaction ran.
                Response.Error(resp.exception)
            }

        }
    }

    /**
     * 撤回申请
     */
    suspend fun revokeApply(body: RevokeApplyBody): Response<Any?> {
        // A new Call is built per invocation.
        val call = retrofit.create(PackingApi::class.java).revokeApply(body)
        // Read once and shared by the BIZ and NET lookups.
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The try expression is the subject of the when, so its Result2 is mapped directly and
        // returned.
        return when (val result = try {
            // Suspends until ResponseCallback2 resumes; an exception it resumes with is rethrown
            // here.
            val responseData = suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                call.enqueue(ResponseCallback2(continuation))
            }
            // When several handlers match, the first one in the configured list wins.
            val responseCodeHandler = specifiedCodeHandlers.firstOrNull { item ->
                item.codeType == CodeType.BIZ && item.handleCode == responseData.code
            }
            // Without a matching handler the body goes on untouched.
            if (responseCodeHandler != null) {
                // The return value of the BIZ handler is ignored. The response still goes on as
                // Success and is judged by its code below.
                responseCodeHandler.handle(
                    responseData.code,
                    responseData.message,
                    responseData.data,
                    call.request()
                )
            }
            // Every delivered body becomes Success, whatever its code.
            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (ex: FlashErrorResponseX) {
            // An empty list skips the lookup and gives Fail at once.
            if (specifiedCodeHandlers.isEmpty()) {
                // The error's data is kept here but dropped by the mapping.
                Result2.Fail(ex.code, ex.message, ex.data)
            } else {
                // Only the first NET handler with this error code can be chosen.
                val responseCodeHandler = specifiedCodeHandlers.firstOrNull { item ->
                    item.codeType == CodeType.NET && item.handleCode == ex.code
                }
                // A retry happens only when a NET handler matches the error code and its handle()
                // returns true. Otherwise the original failure is kept.
                if (responseCodeHandler != null && responseCodeHandler.handle(
                        ex.code,
                        ex.message,
                        ex.data,
                        call.request()
                    ) == true
                ) {
                    // 处理器处理成功后，重新发起请求
                    try {
                        // The clone is not stored; it is enqueued at once with ResponseCallback4.
                        val responseData =
                            suspendCancellableCoroutine<ResponseData<Any?>> { continuation ->
                                call.clone().enqueue(ResponseCallback4(continuation))
                            }
                        // A delivered retry body becomes Success, whatever its code.
                        Result2.Success(responseData.code, responseData.message, responseData.data)
                    } catch (retryEx: FlashErrorResponseX) {
                        // The retry's code and message replace the first ones.
                        Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                    } catch (retryEx: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(retryEx)
                    } catch (retryEx: Throwable) {
                        // Any other retry throwable becomes Error.
                        Result2.Error(retryEx)
                    }
                } else {
                    // A false or null answer keeps the first failure.
                    Result2.Fail(ex.code, ex.message, ex.data)
                }
            }
        } catch (ex: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(ex)
        } catch (ex: Throwable) {
            // Cancellation and all other throwables also become Error.
            Result2.Error(ex)
        }) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other business code is shown as a toast and
                // returned as Fail.
                if(result.code == 1) {
                    // Code 1 passes the body through unchanged.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // The server's message for the rejected code is shown.
                    Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                    // The data is kept for a non-1 code.
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                // Every Fail shows its message.
                Toast.makeText(ExpressApplication.instance().applicationContext,result.message,Toast.LENGTH_LONG).show()
                // The payload of a failed call is dropped, so Fail always carries null data here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-level errors show a generic network message instead of the raw
                // exception text.
                if(result.exception is SocketException || result.exception is UnknownHostException || result.exception is ConnectException || result.exception  is TimeoutException) {
                    // apply makes the application context the receiver, so this inside is that
                    // context.
                    ExpressApplication.instance().applicationContext.apply {
                        // Connection-type errors get the fixed resource text.
                        Toast.makeText(this,this.getString(R.string.network_is_unreachable, 1),Toast.LENGTH_LONG).show()
                    }
                } else if(result.exception  is CancellationException) {
                    //任务停止时 不需要处理
                    Log.e("jobcancel",call.request().url().toString() +" "+result.exception.message   )
                } else {
                    // An exception with a null message shows no toast but is still returned as
                    // Error.
                    result.exception.message?.let {
                        // it is the non-null message.
                        Toast.makeText(ExpressApplication.instance().applicationContext,it,Toast.LENGTH_LONG).show()
                    }
                }
                // The exception is returned whatever reaction ran.
                Response.Error(result.exception)
            }
        }
    }

    // ========== Statistics ==========
    suspend fun statistics(
        startDate: Long?,
        endDate: Long?
    ): Response<List<PackingStatistics>> {
        // A fresh service proxy and call are built for every request, so a cancelled or failed
        // earlier request never leaves a spent call behind.
        val api = retrofit.create(PackingApi::class.java)
        // Both dates go into PackingStatisticsBody unchanged, nulls included.
        val call = api.statistics(PackingStatisticsBody(startDate, endDate))

        // The config is read once per call.
        val appConfig = ApplicationHolder.appConfig()
        // The handler list serves both the BIZ and the NET lookups below.
        val specifiedCodeHandlers = appConfig.specifiedCodeHandlers()
        // result takes the type of the try expression, each clause of which yields a Result2.
        val result = try {
            // Suspends until the enqueued call answers
            val response = suspendCancellableCoroutine<ResponseData<List<PackingStatistics>>> { continuation ->
                call.enqueue(object : Callback<ResponseData<List<PackingStatistics>>> {
                    // Runs for any HTTP reply, whatever the status.
                    override fun onResponse(
                        call: Call<ResponseData<List<PackingStatistics>>>,
                        response: RetrofitResponse<ResponseData<List<PackingStatistics>>>
                    ) {
                        // null for a non-2xx reply and possibly for an empty 2xx reply.
                        val body = response.body()
                        // Both a 2xx status and a parsed body are needed to resume with a value.
                        if (response.isSuccessful && body != null) {
                            // The parsed body becomes response.
                            continuation.resume(body)
                        } else {
                            // A non-2xx status or an empty body becomes an HttpException, which is
                            // caught by the Throwable branch and ends as Result2.Error, not Fail.
                            continuation.resumeWithException(HttpException(response))
                        }
                    }

                    // Transport failures and cancellation arrive here.
                    override fun onFailure(call: Call<ResponseData<List<PackingStatistics>>>, t: Throwable) {
                        // The failure is rethrown at the suspension point.
                        continuation.resumeWithException(t)
                    }
                })
            }
            // A BIZ handler is only notified; the response is kept as it is
            val targetAction = specifiedCodeHandlers.find {
                // find picks only the first matching BIZ handler, so if several handlers list the
                // same code, only one of them runs.
                it.codeType == CodeType.BIZ && it.handleCode == response.code
            }
            // Without a matching handler the body goes on untouched.
            if (targetAction != null) {
                // The answer is not used; only the handler's side effects matter.
                targetAction.handle(response.code, response.message, response.data, call.request())
            }
            // Every delivered body becomes Success, whatever its code.
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            // find picks the first NET handler whose code equals the error code, or null.
            val target = specifiedCodeHandlers.find {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            // A NET handler that returns true asks for exactly one retry. A handler that returns
            // false, or no matching handler at all, leaves the error as a Fail.
            if (target != null && target.handle(e.code, e.message, e.data, call.request()) == true) {
                // The handler asked for the request to be sent once more
                try {
                    // A Retrofit call can be executed only once, so the retry runs on a clone of
                    // the same request.
                    val retryCall = call.clone()
                    // Suspends on the clone with a callback identical to the first one.
                    val response = suspendCancellableCoroutine<ResponseData<List<PackingStatistics>>> { continuation ->
                        retryCall.enqueue(object : Callback<ResponseData<List<PackingStatistics>>> {
                            // Runs for any HTTP reply to the retry.
                            override fun onResponse(
                                call: Call<ResponseData<List<PackingStatistics>>>,
                                response: RetrofitResponse<ResponseData<List<PackingStatistics>>>
                            ) {
                                // null for a non-2xx retry reply or an empty body.
                                val body = response.body()
                                // Only a 2xx retry reply with a parsed body resumes with a value.
                                if (response.isSuccessful && body != null) {
                                    continuation.resume(body)
                                } else {
                                    // A failed retry status becomes HttpException and then Error.
                                    continuation.resumeWithException(HttpException(response))
                                }
                            }

                            override fun onFailure(call: Call<ResponseData<List<PackingStatistics>>>, t: Throwable) {
                                // Transport failures of the retry are rethrown at the suspension
                                // point.
                                continuation.resumeWithException(t)
                            }
                        })
                    }
                    // The retried outcome does not go through the code handlers again, so there is
                    // never a second retry.
                    Result2.Success(response.code, response.message, response.data)
                } catch (retryError: FlashErrorResponseX) {
                    // The retry's code and message replace the first ones.
                    Result2.Fail(retryError.code, retryError.message, retryError.data)
                } catch (retryError: IOException) {
                    // A transport IOException on the retry becomes Error.
                    Result2.Error(retryError)
                } catch (retryError: Throwable) {
                    // Any other retry throwable becomes Error.
                    Result2.Error(retryError)
                }
            } else {
                // The first failure is kept with its own data.
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(e)
        } catch (e: Throwable) {
            // HttpException, cancellation and every other throwable become Error here.
            Result2.Error(e)
        }

        // Toasts below come from Toast.makeText, so this must run on a thread with a Looper,
        // normally the main thread.
        return when (result) {
            is Result2.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    // Only server code 1 gives Success. For example, code 0 shows its message and
                    // returns Fail, and that Fail still carries the data.
                    Response.Success(
                        result.code,
                        result.message,
                        result.data
                    )
                } else {
                    // The server's message for the rejected code is shown.
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()

                    // The list is kept for a non-1 code.
                    Response.Fail(
                        result.code,
                        result.message,
                        result.data
                    )
                }
            }
            is Result2.Fail -> {
                // Every Fail shows its message.
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // This Fail drops e.data, unlike the business-code Fail above.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection-type errors all show the same unreachable-network text instead of
                // their own message.
                when (result.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        // run makes the application context the receiver, so this and getString
                        // inside refer to it.
                        ExpressApplication.instance().applicationContext.run {
                            // The toast shows the loaded resource text, not the exception message.
                            Toast.makeText(
                                this,
                                getString(
                                    R.string.network_is_unreachable,
                                    Toast.LENGTH_LONG
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // Cancellation is only logged with the request URL, so the user sees no
                        // toast for it.
                        Log.e("jobcancel", "${call.request().url} ${result.exception.message}")
                    }
                    else -> {
                        // Errors without a message end silently, with no toast.
                        result.exception.message?.run {
                            // run makes the non-null message the receiver, passed to the toast as
                            // this.
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The exception is returned whatever reaction ran.
                Response.Error(result.exception)
            }
        }
    }

    /**
     * Fetches the stock number list, with showAll passed through, under the same handler, retry
     * and toast rules as the other requests.
     */
    suspend fun stockNumList(showAll: Boolean): Response<List<ItemsPacking>> {
        // showAll is wrapped in PackingStockNumListBody; a new Call is built per invocation.
        val call = retrofit.create(PackingApi::class.java).stockNumList(
            PackingStockNumListBody(
                showAll
            )
        )
        // These handlers serve both the BIZ lookup and the NET lookup, so they are read once.
        val codeHandlers: List<CodeHandler> =
            ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The declared type makes every clause yield Result2 with a list of ItemsPacking.
        val result: Result2<List<ItemsPacking>, Any> = try {
            // Suspends until ResponseCallbackC resumes; an exception it resumes with is rethrown
            // here.
            val response = suspendCancellableCoroutine<ResponseData<List<ItemsPacking>>> { continuation ->
                call.enqueue(ResponseCallbackC(continuation))
            }
            // A business-code handler may react to the response; its answer does not change the result
            if (!codeHandlers.isNullOrEmpty()) {
                // The first BIZ handler in list order whose code equals the body code is picked.
                val bizHandler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == response.code
                }
                // The answer is not used, and the safe call does nothing when no handler matched.
                bizHandler?.handle(response.code, response.message, response.data, call.request())
            }
            // Every delivered body becomes Success, whatever its code.
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            // Only the first NET handler whose code matches is used.
            val handler = codeHandlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            // No matching NET handler means no retry.
            if (handler == null) {
                // The first failure goes on with its own data.
                Result2.Fail(e.code, e.message, e.data)
            } else {
                // handled is the handler's answer for this error.
                val handled = handler.handle(e.code, e.message, e.data, call.request())
                // handle may answer null, which counts as not handled, the same as false.
                if (handled == true) {
                    // The handler resolved the error, so the request is sent once more
                    try {
                        // The clone is not stored; it is enqueued at once with ResponseCallbackE.
                        val retryResponse = suspendCancellableCoroutine<ResponseData<List<ItemsPacking>>> { continuation ->
                            call.clone().enqueue(ResponseCallbackE(continuation))
                        }
                        // A delivered retry body becomes Success, whatever its code.
                        Result2.Success(retryResponse.code, retryResponse.message, retryResponse.data)
                    } catch (retryError: FlashErrorResponseX) {
                        // The retry's code and message replace the first ones.
                        Result2.Fail(retryError.code, retryError.message, retryError.data)
                    } catch (retryError: IOException) {
                        // A transport IOException on the retry becomes Error.
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        // Any other retry throwable becomes Error.
                        Result2.Error(retryError)
                    }
                } else {
                    // A false or null answer keeps the first failure.
                    Result2.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            // A transport IOException from the first attempt becomes Error.
            Result2.Error(e)
        } catch (e: Throwable) {
            // Cancellation thrown while suspended is also caught here and becomes Error, so it
            // reaches the logging branch below instead of propagating.
            Result2.Error(e)
        }
        // The mapped Response is stored first and returned afterwards; the caller gets the same
        // value as with a direct return.
        val response: Response<List<ItemsPacking>> = when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code in a delivered response becomes
                // Fail with a toast, but keeps its data, unlike the transport Fail branch below.
                if (result.code == 1) {
                    // Code 1 passes the list through unchanged.
                    Response.Success(result.code, result.message, result.data)
                } else {
                    // The server's message for the rejected code is shown.
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        result.message,
                        Toast.LENGTH_LONG
                    ).show()

                    // Example: code 0 with list L returns Fail(0, message, L).
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result2.Fail -> {
                // Every Fail shows its message.
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    result.message,
                    Toast.LENGTH_LONG
                ).show()
                // Failures raised as FlashErrorResponseX drop their data here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // The exception is read once, and its type picks the reaction.
                val e = result.exception
                // Connectivity failures show one fixed message instead of the exception text.
                if (e is SocketException
                    ||e is UnknownHostException
                    ||e is ConnectException
                    || e is TimeoutException
                ) {
                    // One context serves both the resource lookup and the toast.
                    val application = ExpressApplication.instance().applicationContext
                    // Connection-type errors get the fixed resource text.
                    Toast.makeText(
                        application,
                        application.getString(R.string.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (e is CancellationException) {
                    // Cancellation is only logged with the request URL, and no toast is shown.
                    Log.e("jobcancel", "${call.request().url} ${e.message}")
                } else {
                    // Other errors raise a toast only when they carry a message.
                    if (e.message != null) {
                        // e.message was checked for null just above.
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            e.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // The exception is returned whatever reaction ran.
                Response.Error(result.exception)
            }
        }
        // Hands back the Response built by the when above.
        return response
    }
}
