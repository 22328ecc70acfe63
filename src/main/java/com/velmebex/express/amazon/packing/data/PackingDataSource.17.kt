package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.ItemsPacking
import com.velmebex.express.amazon.packing.data.model.PackingStockNumListBody
import kotlinx.coroutines.suspendCancellableCoroutine
import net.CodeHandler
import net.ResourceIds
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class PackingDataSource(val retrofit: Retrofit) {
    suspend fun stockNumList(showAll: Boolean): Response<List<ItemsPacking>> {
        val call = retrofit.create(PackingApi::class.java).stockNumList(
            PackingStockNumListBody(
                showAll
            )
        )
        // These handlers serve both the BIZ lookup and the NET lookup, so they are read once.
        val codeHandlers: List<CodeHandler> =
            ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<List<ItemsPacking>> = try {
            val response = suspendCancellableCoroutine<ResponseData<List<ItemsPacking>>> { continuation ->
                call.enqueue(ResponseCallbackC(continuation))
            }
            // A business-code handler may react to the response; its answer does not change the result
            if (!codeHandlers.isNullOrEmpty()) {
                val bizHandler = codeHandlers.firstOrNull {
                    it.codeType == CodeType.BIZ && it.handleCode == response.code
                }
                bizHandler?.handle(response.code, response.message, response.data, call.request())
            }
            Result2.Success(response.code, response.message, response.data)
        } catch (e: FlashErrorResponseX) {
            // Only the first NET handler whose code matches is used.
            val handler = codeHandlers.firstOrNull {
                it.codeType == CodeType.NET && it.handleCode == e.code
            }
            if (handler == null) {
                Result2.Fail(e.code, e.message, e.data)
            } else {
                val handled = handler.handle(e.code, e.message, e.data, call.request())
                // handle may answer null, which counts as not handled, the same as false.
                if (handled == true) {
                    // The handler resolved the error, so the request is sent once more
                    try {
                        val retryResponse = suspendCancellableCoroutine<ResponseData<List<ItemsPacking>>> { continuation ->
                            call.clone().enqueue(ResponseCallbackE(continuation))
                        }
                        Result2.Success(retryResponse.code, retryResponse.message, retryResponse.data)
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
            }
        } catch (e: IOException) {
            Result2.Error(e)
        } catch (e: Throwable) {
            // Cancellation thrown while suspended is also caught here and becomes Error, so it
            // reaches the logging branch below instead of propagating.
            Result2.Error(e)
        }
        val response: Response<List<ItemsPacking>> = when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code in a delivered response becomes
                // Fail with a toast, but keeps its data, unlike the transport Fail branch below.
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
                // Failures raised as FlashErrorResponseX drop their data here.
                Response.Fail(result.code, result.message, null)
            }
            is Result2.Error -> {
                val e = result.exception
                // Connectivity failures show one fixed message instead of the exception text.
                if (e is SocketException
                    ||e is UnknownHostException
                    ||e is ConnectException
                    || e is TimeoutException
                ) {
                    val application = ExpressApplication.instance().applicationContext
                    Toast.makeText(
                        application,
                        application.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                        Toast.LENGTH_LONG
                    ).show()
                } else if (e is CancellationException) {
                    // Cancellation is only logged with the request URL, and no toast is shown.
                    Log.e("jobcancel", "${call.request().url} ${e.message}")
                } else {
                    // Other errors raise a toast only when they carry a message.
                    if (e.message != null) {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            e.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                Response.Error(result.exception)
            }
        }
        return response
    }
}
