package com.velmebex.express.amazon.order.data

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.print.data.PrintService
import com.velmebex.express.amazon.print.data.model.PrintInfo
import kotlinx.coroutines.suspendCancellableCoroutine
import net.CodeHandler
import net.R
import result.ApiResult
import app.result.Response
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class OrderDataSource(
        val retrofit: Retrofit,
        val secondaryRetrofit: Retrofit
) {

    // Sends the parcel print request, lets matching code handlers act on the reply,
    // retries once when a network code handler asks for it, and maps the outcome to a response.
    suspend fun parcelPrint(id: String): Response<PrintInfo> {
        // The call is built outside the try so the handlers, the retry and the cancel log can
        // reach its request.
        val call = retrofit.create(PrintService::class.java).parcelPrint(id)
        val handlers: List<CodeHandler> = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: ApiResult<PrintInfo> = try {
            val data: ResponseData<PrintInfo> = suspendCancellableCoroutine { cont ->
                call.enqueue(ParcelPrintCallback(cont))
            }
            // Only the first BIZ handler matching the reply code runs. Its return value is ignored
            // and the reply still becomes ApiResult.Success.
            val handler = handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
            handler?.handle(data.code, data.message, data.data, call.request())
            ApiResult.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == e.code }
            // Only a handler returning exactly true triggers the retry; false or null falls
            // through to a plain Fail.
            if (handler != null && handler.handle(
                            e.code,
                            e.message,
                            e.data,
                            call.request()
                    ) == true
            ) {
                try {
                    // A Retrofit call can only be executed once, so the retry enqueues a clone.
                    // Failures of the retry are mapped directly, so at most one retry happens.
                    val retried: ResponseData<PrintInfo> = suspendCancellableCoroutine { cont ->
                        call.clone().enqueue(RetryCallback(cont))
                    }
                    ApiResult.Success(retried.code, retried.message, retried.data)
                } catch (retryError: FlashErrorResponseX) {
                    ApiResult.Fail(retryError.code, retryError.message, retryError.data as? PrintInfo)
                } catch (retryError: IOException) {
                    ApiResult.Error(retryError)
                } catch (retryError: Throwable) {
                    ApiResult.Error(retryError)
                }
            } else {
                ApiResult.Fail(e.code, e.message, e.data as? PrintInfo)
            }
        } catch (e: IOException) {
            ApiResult.Error(e)
        } catch (e: Throwable) {
            ApiResult.Error(e)
        }
        // A reply with any code other than 1 becomes a Fail that keeps its data, while a caught
        // FlashErrorResponseX becomes a Fail with the data dropped.
        return when (result) {
            is ApiResult.Success -> {
                // 1 is the success code
                if (result.code == 1) {
                    Response.Success(result.code, result.message, result.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is ApiResult.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                Response.Fail(result.code, result.message, null)
            }
            is ApiResult.Error -> {
                val exception = result.exception
                // Connection-type failures show a generic network message instead of the exception
                // text.
                if (exception is SocketException || exception is UnknownHostException
                        || exception is ConnectException || exception is TimeoutException) {
                    val applicationContext: Context = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                    ).show()
                } else if (exception is CancellationException) {
                    // Cancellation is only logged, with the request URL, and shows no toast.
                    Log.e("jobcancel", "${call.request().url()} ${exception.message}")
                } else {
                    // An exception without a message shows no toast.
                    exception.message?.let { message ->
                        Toast.makeText(ExpressApplication.instance().applicationContext, message, Toast.LENGTH_LONG).show()
                    }
                }
                Response.Error(exception)
            }
        }
    }

}
