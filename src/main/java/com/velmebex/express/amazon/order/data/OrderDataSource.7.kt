package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.order.data.model.PickupBody
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import net.ResourceIds
import result.ApiResponse
import app.result.Result2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import app.result.Response
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderDataSource constructor(val retrofit: Retrofit, val secondaryRetrofit: Retrofit) {

    // Requests the freight payment, lets the configured code handlers react to the outcome,
    // sends the request once more when a network-code handler asks for it, and maps the
    // outcome to an ApiResponse.
    suspend fun getFreightPay(submitBody: PickupBody):ApiResponse<ConfirmOrder> {
        val serialService = retrofit.create(OrderApi::class.java)
        val call = serialService.getFreightPay(submitBody)
        val specifiedCodeHandlersList = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // 是否进行异常信息提示
        val holdException = true
        // printException gates the messages for thrown exceptions, while holdException gates those
        // for business failures. Both are fixed at true.
        val printException = true
        val result: Result2<ConfirmOrder> = try {
            val response = suspendCancellableCoroutine<ResponseData<ConfirmOrder>> { cont ->
                call.enqueue(object : Callback<ResponseData<ConfirmOrder>> {
                    override fun onResponse(
                        call: Call<ResponseData<ConfirmOrder>>,
                        response: Response<ResponseData<ConfirmOrder>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            cont.resume(body)
                        } else {
                            // An empty body or a non-2xx reply becomes an HttpException. That is
                            // not a FlashErrorResponseX, so it skips the handlers and ends as
                            // Result2.Error through the Throwable catch.
                            cont.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(call: Call<ResponseData<ConfirmOrder>>, t: Throwable) {
                        cont.resumeWithException(t)
                    }
                })
            }
            if (specifiedCodeHandlersList.isNotEmpty()) {
                // The business-code handler is notified; its answer does not change the result
                specifiedCodeHandlersList.firstOrNull {
                    // Only the first handler matching both type and code is called.
                    it.codeType == CodeType.BIZ && it.handleCode == response.code
                }?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            val netHandler = specifiedCodeHandlersList.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            // The request is resent only when a NET handler exists and returns true. It is resent
            // once, and the handlers are not consulted for the retry's outcome.
            if (netHandler?.handle(e.code, e.message, e.data, call.request()) == true) {
                // The handler dealt with the network code, so the request is sent again
                try {
                    // A Retrofit call can be executed only once, so the retry runs on a clone
                    // carrying the same request.
                    val retryCall = call.clone()
                    val retryResponse = suspendCancellableCoroutine<ResponseData<ConfirmOrder>> { cont ->
                        retryCall.enqueue(object : Callback<ResponseData<ConfirmOrder>> {
                            override fun onResponse(
                                call: Call<ResponseData<ConfirmOrder>>,
                                response: Response<ResponseData<ConfirmOrder>>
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
                    // The safe cast yields null when the error data is not a ConfirmOrder.
                    Result2.Fail(retryError.code, retryError.message, retryError.data as? ConfirmOrder)
                } catch (retryError: IOException) {
                    // IOException must stay ahead of the Throwable catch, although both give the
                    // same result.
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
            // This also catches coroutine cancellation, which is turned into Result2.Error and
            // only logged below.
            Result2.Error(e)
        }
        return when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code in a delivered body is shown to
                // the user and returned as an Error that still carries the data.
                if(result.code == 1){
                    ApiResponse.Success(code = result.code, message = result.message, data = result.data)
                }else{
                    // 是否进行异常信息提示
                    if (holdException) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                            .show()
                    }
                    ApiResponse.Error(code = result.code, message = result.message, data = result.data)
                }
            }
            is Result2.Fail -> {
                // 是否进行异常信息提示
                if (holdException) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()
                }
                // Error data is dropped here, even when the cast above produced a ConfirmOrder.
                ApiResponse.Error(code = result.code, message = result.message, data = null)
            }
            is Result2.Error -> {
                if (printException) {
                    when (result.exception) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            val context =
                                ExpressApplication.instance().applicationContext
                            Toast.makeText(
                                context, context.getString(
                                    ResourceIds.string.network_is_unreachable, 1
                                ), Toast.LENGTH_LONG
                            ).show()
                        }
                        is CancellationException -> {
                            Log.e(
                                "jobcancel",
                                "${call.request().url} ${result.exception.message.toString()}"
                            )
                        }
                        else -> {
                            // An exception without a message produces no toast.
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
                ApiResponse.Failure(result.exception)
            }
        }
    }

}
