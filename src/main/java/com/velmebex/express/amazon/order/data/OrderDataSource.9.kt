package com.velmebex.express.amazon.order.data

import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.print.data.PrintService
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import net.ResourceIds
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine

class OrderDataSource(
    private val retrofit: Retrofit,
    private val secondaryRetrofit: Retrofit
) {

    /**
     * Sends the receipt-printing request, passes the reply through the matching
     * response handlers, and turns the outcome into a response for the caller.
     */
    suspend fun printReceipt(batchNo: String): Response<PrintReceipt> {
        val printService = retrofit.create(PrintService::class.java)
        val call = printService.printReceipt(batchNo)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<PrintReceipt> = try {
            val data = suspendCancellableCoroutine<ResponseData> { continuation ->
                call.enqueue(OrderDataSourceCallbackOne(continuation))
            }
            //处理自定义业务code异常
            if (!handlers.isNullOrEmpty()) {
                // A matching BIZ handler is only notified. Its return value is ignored and the
                // reply still becomes a Success.
                handlers.find { it.codeType == CodeType.BIZ && it.handleCode == data.code }?.handle(data.code, data.message, data.data, call.request())
            }
            Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            //处理自定义网络code异常 是否进行重试操作
            val handled = handlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }?.handle(e.code, e.message, e.data, call.request()) ?: false
            // True only when a NET handler matches this code and returns true; no handler means no
            // retry.
            if (handled) {
                //将当前请求重试一次
                try {
                    val retryResult = suspendCancellableCoroutine<ResponseData> {
                        // A Retrofit Call can run only once, so the retry enqueues a clone
                        // carrying the same request. Only one retry is made; its failure is
                        // returned as is.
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
            // Catching Throwable also catches coroutine cancellation. It reaches the
            // CancellationException branch below and is only logged, not rethrown.
            Result2.Error(e)
        }
        // Network success still needs code 1 for business success. Any other code shows its
        // message and becomes Fail, keeping the data.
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
                // Unlike business failure, this drops the data.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val ex = result.exception
                when (ex) {
                    is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                        // Connectivity errors show a fixed string instead of the exception
                        // message.
                        val toast = Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        )
                        toast.show()
                    }
                    is CancellationException -> {
                        Log.e("jobcancel", call.request().url.toString() + " " + ex.message)
                    }
                    else -> {
                        // Other errors show a toast only when they carry a message.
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
}
