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
import com.velmebex.express.amazon.packing.data.model.PackingReceiveAgainBody
import net.R
import retrofit2.Retrofit
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

class PackingDataSource(@JvmField val retrofit: Retrofit) {

    suspend fun receiveAgain(id: Int): Response<Any?> {
        val call =
            retrofit.create(PackingApi::class.java).receiveAgain(PackingReceiveAgainBody(id))
        // Handlers are read once and shared by the business-code and error-code lookups below.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()


        val networkResult = try {
            val responseData = suspendCancellableCoroutine<ResponseData> { cont ->
                call.enqueue(PackingUpdateCallback(cont))
            }


            // A handler for the business code is only notified; the response is kept as it is
            val handler =
                handlers
                    .firstOrNull {
                        it.codeType == CodeType.BIZ &&
                                it.handleCode == responseData.code
                    }
            handler?.handle(
                responseData.code,
                responseData.message,
                responseData.data,
                call.request()
            )

            Result2.Success(responseData.code, responseData.message, responseData.data)
        } catch (e: FlashErrorResponseX) {
            // A handler for the error code may ask for the call to be sent once more
            val handler =
                handlers
                    .firstOrNull {
                        it.codeType == CodeType.NET &&
                                it.handleCode == e.code
                    }
            // The retry happens only when the matching handler returns true. Its outcome is not
            // passed to the handlers again, so there is at most one retry.
            if (handler?.handle(e.code, e.message, e.data, call.request()) == true) {
                try {
                    // A Retrofit call can be executed only once, so the retry runs on a fresh copy
                    // of the same request.
                    val clone = call.clone()
                    val retryData = suspendCancellableCoroutine<ResponseData> { cont ->
                        clone.enqueue(PackingDeleteCallback(cont))
                    }
                    Result2.Success(retryData.code, retryData.message, retryData.data)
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


        // Both flags are fixed to true, so every failure path here shows a toast or writes a log
        // entry.
        val interceptError = true
        val interceptMessage = true
        val successCode = 1

        return when (networkResult) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code from a completed call becomes
                // Response.Fail, with its message shown as a toast and its data kept.
                if (networkResult.code != successCode) {
                    if (interceptMessage) {
                        Toast.makeText(ExpressApplication.instance().applicationContext,
                            networkResult.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(networkResult.code, networkResult.message, networkResult.data)
                } else {
                    Response.Success(
                        networkResult.code,
                        networkResult.message,
                        networkResult.data
                    )
                }
            }
            is Result2.Fail -> {
                if (interceptMessage) {
                    Toast.makeText(ExpressApplication.instance().applicationContext,
                        networkResult.message, Toast.LENGTH_LONG).show()
                }
                // Unlike the wrong-code case above, a Fail from an error response drops its data
                // and returns null.
                Response.Fail<Any?>(networkResult.code, networkResult.message, null)
            }
            is Result2.Error -> {

                val e = networkResult.exception
                if (interceptError) {
                    when (e) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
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
                Response.Error(e)
            }

        }
    }
}
