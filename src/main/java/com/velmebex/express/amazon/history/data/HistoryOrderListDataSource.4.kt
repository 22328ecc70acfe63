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
import com.velmebex.express.amazon.history.data.model.HistoryOrderList
import com.velmebex.express.amazon.history.data.model.HistoryOrderListBody
import net.ResourceIds
import net.ResponseHandler
import retrofit2.Call
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

class HistoryOrderListDataSource(private val retrofit: Retrofit) {

    /**
     * 记录查询
     */
    suspend fun orderBatchList(dateString:String,
                               pageNum:Int,
                               state:Int?): Response<HistoryOrderList> {
        val retrofitCall = retrofit.create(OrderHistoryApi::class.java)
            .orderBatchSearchList(HistoryOrderListBody(dateString,pageNum,state))
        return callData<HistoryOrderList>(
            call = retrofitCall,
            errorHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers(),
            successCode = 1,
            showMsg = true,
            showNetErr = true
        )
    }

    /**
     * G is erased at runtime, so the "as? G" casts on error data are not actually checked.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <G: Any> callData(call: Call<ResponseData<G>>,
        errorHandlers: List<ResponseHandler>,
        showMsg:Boolean,
        showNetErr:Boolean,
        successCode: Int = 1): Response<G> {
        val result: Result2<G> = try {
            // Suspends until the enqueued callback resumes it with the body or an exception.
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
            // A retry happens only when a NET handler matches the code and returns true; no
            // handler, false or null ends in Fail.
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
                    // A Retrofit Call can be executed only once, so the retry sends a clone of the
                    // original request.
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
        return when (result) {
            is Result2.Success -> {
                // Only the given successCode counts as success; any other business code becomes
                // Fail and shows its message when showMsg is set.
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
                // Data carried by a failed response is dropped here, while a Success with a wrong
                // code (106) keeps its data.
                Response.Fail<G?>(result.code, result.message, null)
            }
            is Result2.Error -> {
                // showNetErr controls only the toasts for thrown errors; the Error response is
                // returned either way.
                if(showNetErr){
                    val error = result.exception
                    // Connection-level failures show one fixed "network unreachable" text instead
                    // of the exception message.
                    if(error is SocketException || error is UnknownHostException || error is ConnectException || error is TimeoutException ){
                        ExpressApplication.instance().applicationContext.let{
                            Toast.makeText(it,it.getString(ResourceIds.StringIds.network_is_unreachable,1),Toast.LENGTH_LONG).show()
                        }
                    }else if(error is CancellationException) {
                        // Cancellation is only logged, never shown to the user.
                        Log.e("jobcancel","${call.request().url} ${error.message}")
                    } else error?.message?.let {
                        // An error without a message shows no toast.
                        errorMsg -> Toast.makeText(ExpressApplication.instance().applicationContext,
                        errorMsg,
                        Toast.LENGTH_LONG).show()
                    }}
                Response.Error(result.exception)
            }
        }
    }
}
