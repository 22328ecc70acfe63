/*
 * Wraps three Retrofit endpoints (apply detail, apply list and cancel apply) as suspend functions
 * that return the app's Response type. Each method builds a call, suspends on it through a
 * callback, and collects the outcome into an intermediate Result2. On the way it lets the
 * configured business-code and net-code handlers react. A net-code handler that returns true
 * causes one retry on a clone of the call. A final when turns that Result2 into Response.Success,
 * Fail or Error and shows a Toast or writes a log line for most failures.
 */
package com.velmebex.express.amazon.apply.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import app.result.Response
import app.result.Result2
import com.velmebex.core.net.CodeType
import com.velmebex.express.amazon.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.apply.data.model.ApplyDetail
import com.velmebex.express.amazon.apply.data.model.ApplyItems
import com.velmebex.express.amazon.apply.data.model.CancelBody
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.velmebex.express.qualifiers.ShopRetrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit

/**
 * Detail and list calls go through the Amazon-qualified Retrofit, while cancel goes through the
 * shop-qualified one, so both instances must expose ApplyApi.
 */
class ApplyDataSource @Inject constructor(
    @AmazonRetrofit val retrofit : Retrofit,
    @ShopRetrofit  val shopRetrofit: Retrofit
) {

    //申请单详情
    suspend fun applyDetail(applyId: String): Response<ApplyDetail> {
        // The same Call object is used for the first request, for request() when handlers are
        // notified or the URL is logged, and as the source of the retry clone.
        val call = retrofit.create(ApplyApi::class.java).applyDetail(applyId)

        // The handler list is read once per invocation, so changes to the app config take effect
        // on the next call, not during a retry.
        val specifiedHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // The try expression yields a Result2 and the outer when maps it to a Response, so every
        // exit path of the try must produce a Result2.
        return when (val result = try {
            // Suspends until ApplyResponseCallbackOne resumes the continuation; anything the
            // continuation is resumed with as an exception is sorted by the catch blocks below.
            suspendCancellableCoroutine<ResponseData<ApplyDetail>> { cont ->
                call.enqueue(ApplyResponseCallbackOne(cont))
            }.let { response ->
                val handler =
                    specifiedHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                // A business-code handler is notified, but the original response is kept
                if (handler != null) {
                    // The handler's return value is ignored here, so a business-code handler can
                    // only observe the response and never triggers a retry.
                    handler.handle(
                        response.code,
                        response.message,
                        response.data,
                        call.request()
                    )
                }
                // Success here only means a body arrived; whether the business code counts as
                // success is decided later by the code == 1 check.
                Result2.Success(response.code, response.message, response.data)
            }
        } catch (e: FlashErrorResponseX) {
            // Only the first NET handler whose handleCode equals the error code is used, so
            // duplicates later in the list never run.
            val handler = specifiedHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            if (handler != null) {
                // The comparison with true treats both false and null as "do not retry", and the
                // failure is then reported unchanged.
                if (handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    try {
                        // Retrofit calls can be executed only once, so the retry must run on a
                        // clone of the already executed call.
                        val clone = call.clone()
                        // There is exactly one retry, and its result skips the BIZ and NET handler
                        // lookup that the first attempt went through.
                        suspendCancellableCoroutine<ResponseData<ApplyDetail>> {  cont->
                            clone.enqueue(ApplyResponseCallbackTwo(cont))
                        }.let { responseData ->
                            Result2.Success(responseData.code, responseData.message, responseData.data)
                        }
                    } catch (retryError: FlashErrorResponseX) {
                        // A failed retry reports the retry's own code, message and data, not those
                        // of the original error.
                        Result2.Fail(retryError.code, retryError.message, retryError.data)
                    } catch (retryError: IOException) {
                        Result2.Error(retryError)
                    } catch (retryError: Throwable) {
                        Result2.Error(retryError)
                    }

                } else {
                    // The handler declined to retry, so the original net error becomes a Fail.
                    Result2.Fail(e.code, e.message, e.data)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            // Both catch arms produce the same Error. The Throwable arm also catches coroutine
            // cancellation, which is returned as Response.Error and logged further down instead of
            // being rethrown.
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }) {
            is Result2.Success ->
                if (result.code == 1) {
                    // Code 1 is the only business success; for example code 1 returns Success with
                    // the data, while code 0 shows a Toast with the server message and returns
                    // Fail that still carries the data.
                    Response.Success(code = result.code, message = result.message, data = result.data)
                }else{
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(code = result.code, message = result.message, data = result.data)
                }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Unlike the non-1 business code branch above, a net-level failure drops its data
                // and returns null.
                Response.Fail(code = result.code, message = result.message, data = null)
            }
            is Result2.Error -> {
                // The exception type only chooses the user feedback; every branch still returns
                // Response.Error carrying the same exception.
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        ExpressApplication.instance().applicationContext.let {
                            // The network_is_unreachable string is formatted with the argument 1.
                            Toast.makeText(
                                it,
                                it.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // A cancelled job gets no Toast, only an error log tagged jobcancel with
                        // the request URL and the exception message.
                        Log.e("jobcancel","${call.request().url} ${result.exception.message}")
                    }
                    else -> {
                        // A Toast is shown only when the exception has a message; a message-less
                        // exception fails silently.
                        result.exception.message?.let {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                Response.Error(exception = result.exception)
            }
        }
    }


    //申请列表
    suspend fun applyList(applyState: String): Response<List<ApplyItems>> {
        // Same pipeline as applyDetail; only the endpoint, the payload type and the callback
        // classes differ.
        val call = retrofit.create(ApplyApi::class.java).applyList(applyState)

        val specifiedHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        return when (val result = try {
            // ApplyResponseCallbackThree serves the first attempt and ApplyResponseCallbackFour
            // the retry, mirroring One and Two in applyDetail.
            suspendCancellableCoroutine<ResponseData<List<ApplyItems>>> { cont ->
                call.enqueue(ApplyResponseCallbackThree(cont))
            }.let { response ->
                val handler =
                    specifiedHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                // A business-code handler is notified, but the original response is kept
                if (handler != null) {
                    // As in applyDetail, the handler's result is discarded and the response goes
                    // on as a Success.
                    handler.handle(
                        response.code,
                        response.message,
                        response.data,
                        call.request()
                    )
                }
                Result2.Success(response.code, response.message, response.data)
            }
        } catch (e: FlashErrorResponseX) {
            val handler = specifiedHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            if (handler != null) {
                // A true result from the NET handler allows one retry on a clone; false or null
                // leaves the original failure in place.
                if (handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    try {
                        val clone = call.clone()
                        suspendCancellableCoroutine<ResponseData<List<ApplyItems>>> {  cont->
                            clone.enqueue(ApplyResponseCallbackFour(cont))
                        }.let { responseData ->
                            Result2.Success(responseData.code, responseData.message, responseData.data)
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
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }) {
            is Result2.Success ->
                if (result.code == 1) {
                    // Code 1 yields the list as returned, which may be null if the body had no
                    // data.
                    Response.Success(code = result.code, message = result.message, data = result.data)
                }else{
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(code = result.code, message = result.message, data = result.data)
                }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // The list payload is discarded on net failure, so callers get null data.
                Response.Fail(code = result.code, message = result.message, data = null)
            }
            is Result2.Error -> {
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        ExpressApplication.instance().applicationContext.let {
                            Toast.makeText(
                                it,
                                it.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // Cancellation during list loading is only logged, so a screen that closes
                        // mid-request shows no Toast.
                        Log.e("jobcancel","${call.request().url} ${result.exception.message}")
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
                // Every network, cancellation and other exception ends in this same Error
                // response.
                Response.Error(exception = result.exception)
            }
        }

    }


    //取消申请
    suspend fun cancel(body : CancelBody): Response<Any?> {
        // Cancel goes through the shop Retrofit instance, unlike the two reads above, and sends
        // the CancelBody as the request argument.
        val call = shopRetrofit.create(ApplyApi::class.java).cancel(body)

        val specifiedHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        return when (val result = try {
            // The payload is typed as ResponseData<Any> but the method returns Response<Any?>, so
            // a null data field is still allowed in the result.
            suspendCancellableCoroutine<ResponseData<Any>> { cont ->
                call.enqueue(ApplyResponseCallbackFive(cont))
            }.let { response ->
                val handler =
                    specifiedHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == response.code }
                // A business-code handler is notified, but the original response is kept
                if (handler != null) {
                    // A BIZ handler matching the cancel response code is notified but cannot
                    // change the returned outcome.
                    handler.handle(
                        response.code,
                        response.message,
                        response.data,
                        call.request()
                    )
                }
                Result2.Success(response.code, response.message, response.data)
            }
        } catch (e: FlashErrorResponseX) {
            val handler = specifiedHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            if (handler != null) {
                // The retry resends the same CancelBody through call.clone(), so a cancel the
                // server already applied may be submitted twice.
                if (handler.handle(e.code, e.message, e.data, call.request()) == true) {
                    try {
                        val clone = call.clone()
                        suspendCancellableCoroutine<ResponseData<Any>> {  cont->
                            clone.enqueue(ApplyResponseCallbackSix(cont))
                        }.let { responseData ->
                            Result2.Success(responseData.code, responseData.message, responseData.data)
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
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }) {
            is Result2.Success ->
                if (result.code == 1) {
                    // Only code 1 confirms the cancellation; any other code is shown in a Toast
                    // and returned as Fail.
                    Response.Success(code = result.code, message = result.message, data = result.data)
                }else{
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(code = result.code, message = result.message, data = result.data)
                }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // A cancel that failed at net level returns Fail with null data after showing the
                // error message.
                Response.Fail(code = result.code, message = result.message, data = null)
            }
            is Result2.Error -> {
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        ExpressApplication.instance().applicationContext.let {
                            Toast.makeText(
                                it,
                                it.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is CancellationException -> {
                        // The URL logged here comes from the original call, even when the error
                        // came from the retry clone.
                        Log.e("jobcancel","${call.request().url} ${result.exception.message}")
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
                // Callers tell a thrown failure from a business failure by Response.Error versus
                // Response.Fail.
                Response.Error(exception = result.exception)
            }
        }
    }

}
