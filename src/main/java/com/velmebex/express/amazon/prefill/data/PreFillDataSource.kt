/*
 * Each public method builds its Retrofit call, picks a first-attempt callback factory and a retry
 * factory, and hands all three to callData, which suspends until a callback resumes it. The
 * callbacks decide whether a reply becomes a value or a FlashErrorResponseX; callData then lets
 * the app's code handlers react and turns the outcome into a Response, showing any failure to the
 * user itself. Callers therefore only branch on Success, Fail or Error and need no toasts of their
 * own.
 */
package com.velmebex.express.amazon.prefill.data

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
import com.velmebex.express.amazon.prefill.data.model.BuyerDesc
import com.velmebex.express.amazon.prefill.data.model.BuyerFinishBody
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrderBody
import com.velmebex.express.amazon.prefill.data.model.OrderBatchDetail
import com.velmebex.express.amazon.prefill.data.model.OrderBatchList
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.velmebex.express.qualifiers.ShopRetrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * Pre-fill order calls: "shop/" paths go through the shop instance, the others through the
 * common one.
 */
class PreFillDataSource @Inject constructor(
    @AmazonRetrofit val retrofit: Retrofit,
    @ShopRetrofit val shopRetrofit: Retrofit
) {

    /**
     * A fresh PreFillApi proxy is created for every request; nothing is kept between calls.
     */
    suspend fun orderBatchList(srcPhone: String?, pageNum: Int): Response<OrderBatchList> =
        callData(retrofit.create(PreFillApi::class.java).orderBatchList(srcPhone = srcPhone, pageNum = pageNum),
            ::PreFillLoadCallback, ::PreFillResumeCallbackOne)

    suspend fun getDesc(orderBatchId: String): Response<OrderBatchDetail> =
        callData(retrofit.create(PreFillApi::class.java).getDesc(orderBatchId),
            ::PreFillDetailCallback, ::PreFillResumeCallbackTwo)

    suspend fun confirmFinish(orderId: String): Response<Any> =
        callData(shopRetrofit.create(PreFillApi::class.java).confirmFinish(BuyerFinishBody(orderId)),
            ::ConfirmFinishCallback, ::PreFillCheckCallback)

    suspend fun estimatedCost(body: OrderInfoList?): Response<ConfirmOrder> =
        callData(retrofit.create(PreFillApi::class.java).estimatedCost(body),
            ::PreFillQueryCallback, ::PreFillResumeCallbackThree)

    suspend fun confirmOrder(body: ConfirmOrderBody): Response<ConfirmOrder> =
        callData(shopRetrofit.create(PreFillApi::class.java).confirmOrder(body),
            ::PreFillSubmitCallback, ::PreFillResumeCallbackFour)

    suspend fun cancelOrder(id: String): Response<Any> =
        callData(retrofit.create(PreFillApi::class.java).cancelOrder(id),
            ::PreFillUpdateCallback, ::RetryCallback)

    suspend fun buyerDesc(orderBatchId: String): Response<List<BuyerDesc>> =
        callData(shopRetrofit.create(PreFillApi::class.java).buyerDesc(orderBatchId),
            ::PreFillSaveCallback, ::PreFillResumeCallbackSeven)

    suspend fun orderFinish(id: String): Response<Any> =
        callData(retrofit.create(PreFillApi::class.java).orderFinish(id),
            ::ResponseCallback, ::ResponseCallbackFallback)

    /**
     * Sends the call through the given callback, lets the configured code handlers see business
     * and network codes (a network handler answering true sends a clone once more) and maps the
     * outcome to a Response: only code 1 is success, every failure shows a toast except
     * cancellation.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T, B> callData(
        call: Call<ResponseData<T>>,
        callback: (CancellableContinuation<B>) -> Callback<B>,
        retryCallback: (CancellableContinuation<B>) -> Callback<B>
    ): Response<T> {
        // Read on every call, so handlers configured later take effect on the next request.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<T, T> = try {
            // The factories are typed on B, so the call is cast to Call<B> and the resumed value
            // back to ResponseData<T>; both casts assume B is that response type.
            val data = suspendCancellableCoroutine<B> { (call as Call<B>).enqueue(callback(it)) } as ResponseData<T>
            // Only the first BIZ handler for the code runs, and only for its effect: whatever it
            // returns, the reply stays a Success and is judged by its code below.
            handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                ?.handle(data.code, data.message, data.data, call.request())
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // A null or false answer means no retry. A retry happens at most once, and its own
            // failures are not offered to the handlers again.
            if (handler != null && handler.handle(e.code, e.message, e.data, call.request()) == true) {
                try {
                    // A Retrofit Call runs only once, so the retry sends a clone of the original
                    // request.
                    val data = suspendCancellableCoroutine<B> {
                        (call.clone() as Call<B>).enqueue(retryCallback(it))
                    } as ResponseData<T>
                    Result2.Success(data.code, data.message, data.data)
                } catch (retryError: FlashErrorResponseX) {
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? T)
                } catch (retryError: Throwable) {
                    Result2.Error(retryError)
                }
            } else {
                Result2.Fail(e.code, e.message, e.data as? T)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
        // The application context lets the toast outlive the screen that started the request.
        val context = ExpressApplication.instance().applicationContext
        return when (result) {
            is Result2.Success -> if (result.code == 1) {
                Response.Success(result.code, result.message, result.data)
            } else {
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                Response.Fail(result.code, result.message, result.data)
            }
            is Result2.Fail -> {
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                // Unlike the reply-with-code case above, the payload of a FlashErrorResponseX does
                // not reach the caller.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                // Connection failures share one generic message; cancellation, which in coroutines
                // is a java.util.concurrent.CancellationException, is only logged so a left screen
                // shows nothing; any other error is toasted only when it has a message.
                when (val exception = result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException ->
                        Toast.makeText(context, context.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    is CancellationException -> Log.e("jobcancel", "${call.request().url} ${exception.message}")
                    else -> exception.message?.let { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
                }
                Response.Error(result.exception)
            }
        }
    }
}
