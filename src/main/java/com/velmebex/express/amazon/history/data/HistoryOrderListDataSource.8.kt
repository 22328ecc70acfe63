package com.velmebex.express.amazon.history.data

import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import net.ResourceIds
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * retrofit serves parcelRouteList and retrofit2 serves exportHistory, so the two may point at
 * different hosts or clients.
 */
class HistoryOrderListDataSource(@JvmField val retrofit: Retrofit, @JvmField val retrofit2: Retrofit) {
    //获取包裹详情
    suspend fun parcelRouteList(pno: String): Response<ParcelRouteList> {
        val orderHistoryApi = retrofit.create(OrderHistoryApi::class.java)
        val call = orderHistoryApi.parcelRouteList(pno)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            suspendCancellableCoroutine<ResponseData> { continuation ->
                call.enqueue(OrderListSortCallback(continuation))
            }.run {
                // With no handlers configured this is null, so the code passes through unhandled.
                val responseHandler = if (codeHandlers.isNotEmpty())
                    codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == code }
                else null
                // A business-code handler is run, but its answer does not trigger a retry
                responseHandler?.handle(code, message, data, call.request())
                Result2.Success(code, message, data)
            }
        } catch (e: FlashErrorResponseX) {
            val responseHandler = if (codeHandlers.isNotEmpty())
                codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            else null
            // Only a NET handler that returns true triggers a retry, and only one. A Retrofit Call
            // runs at most once, so the retry goes through call.clone(). A failure on the retry is
            // returned as is and never retried again.
            if (responseHandler != null && responseHandler.handle(e.code, e.message, e.data, call.request())) {
                try {
                    val response: ResponseData = suspendCancellableCoroutine { continuation ->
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
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }

        // Only code 1 counts as success. Any other code in a Success result shows its message as a
        // toast and becomes Response.Error, keeping its data.
        return when (result) {
            is Result2.Success ->
                if (result.code == 1) Response.Success(result.code, result.message, result.data)
                else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Error(result.code, result.message, result.data)
                }

            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                // Data from the failed response is dropped here, unlike the non-1 Success case
                // above.
                Response.Error(result.code, result.message, null)
            }
            is Result2.Error -> {
                when (result.exception) {
                    is SocketException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is UnknownHostException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is ConnectException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is TimeoutException -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, Toast.LENGTH_LONG), Toast.LENGTH_LONG).show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", "${call.request().url} ${result.exception.message}")
                    }
                    else -> {
                        // Exceptions without a message give no toast at all.
                        result.exception.message?.run {
                            Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                Response.Failure(result.exception)
            }
        }
    }

    fun exportHistory(invoker: String, partnerId: String?, hashMap: HashMap<String, Any>, language: String): Result2<ResponseData> {
        val orderHistoryApi = retrofit2.create(OrderHistoryApi::class.java)
        val call = orderHistoryApi.exportOrderHistory(invoker, partnerId, hashMap, language)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        return try {
            return call.exportOrderHistorySync().run {
                val responseHandler = if (codeHandlers.isNotEmpty())
                    codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == code }
                else null
                // Unlike parcelRouteList, a BIZ handler returning true here retries once on a
                // cloned call.
                if (responseHandler != null && responseHandler.handle(code, message, data, call.request())) {
                    // This retry runs inside the try. A FlashErrorResponseX from it reaches the
                    // catch below and can trigger one more NET-handler retry.
                    val responseData = call.clone().exportOrderHistorySync()
                    Result2.Success(responseData.code, responseData.message, responseData.data)
                } else {
                    Result2.Success(code, message, data)
                }
            }
        } catch (e: FlashErrorResponseX) {
            val responseHandler = if (codeHandlers.isNotEmpty())
                codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
            else null
            if (responseHandler != null && responseHandler.handle(e.code, e.message, e.data, call.request())) {
                // This retry runs inside the catch block. Anything it throws leaves exportHistory
                // instead of becoming Result2.Error.
                val responseData = call.clone().exportOrderHistorySync()
                Result2.Success(responseData.code, responseData.message, responseData.data)
            } else {
                Result2.Fail(e.code, e.message, e.data)
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            Result2.Error(e)
        }
    }


}
