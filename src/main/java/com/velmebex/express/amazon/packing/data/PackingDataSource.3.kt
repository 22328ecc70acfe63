package com.velmebex.express.amazon.packing.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.packing.data.model.ApplyDetail
import kotlinx.coroutines.suspendCancellableCoroutine
import net.R
import app.result.Response
import result.Result
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Holds the packing API calls made through the given Retrofit instance.
 */
class PackingDataSource(val retrofit: Retrofit){

    /**
     * Loads the apply detail. Registered code handlers get business codes of a response and
     * network error codes; a network handler that returns true makes the call run once more.
     * The outcome is mapped to a [Response], with toasts for failures and errors.
     */
    suspend fun applyDetail(id: Int):Response<ApplyDetail> {
        val call = retrofit.create(PackingApi::class.java).applyDetail(id)
        val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result = try {
            val rd = suspendCancellableCoroutine<ResponseData<ApplyDetail>> { con ->
                call.enqueue(ResponseCallback5(con))
            }
            if (!codeHandlers.isNullOrEmpty()) {
                // The BIZ handler's return value is ignored; the result stays a Success whatever
                // code the handler sees.
                val codeHandler = codeHandlers.find { it.codeType == CodeType.BIZ && it.handleCode == rd.code }
                codeHandler?.handle(rd.code, rd.message, rd.data, call.request())
            }
            Result.Success(rd.code, rd.message, rd.data)
        } catch (e: FlashErrorResponseX) {
            if (codeHandlers.isEmpty()) {
                Result.Fail(e.code, e.message, e.data)
            } else {
                // Only a NET handler whose code matches is asked. If it returns true, the call
                // runs once more, and a failure of that second run is mapped directly, never
                // retried again.
                val codeHandler = codeHandlers.find { it.codeType == CodeType.NET && it.handleCode == e.code }
                if (codeHandler == null) {
                    Result.Fail(e.code, e.message, e.data)
                } else if (codeHandler.handle(e.code, e.message, e.data, call.request())) {
                    try {
                        // A Retrofit call can be executed only once, so the retry runs on a clone
                        // of the same request.
                        val newCall = call.clone()
                        val rd = suspendCancellableCoroutine<ResponseData<ApplyDetail>> { con ->
                            newCall.enqueue(ResponseCallback7(con))
                        }
                        Result.Success(rd.code, rd.message, rd.data)
                    } catch (e: FlashErrorResponseX) {
                        Result.Fail(e.code, e.message, e.data)
                    } catch (e: IOException){
                        Result.Error(e)
                    }catch (e: Throwable) {
                        Result.Error(e)
                    }
                } else {
                    Result.Fail(e.code, e.message, e.data)
                }
            }
        } catch (e: IOException) {
            Result.Error(e)
        } catch (e: Throwable) {
            Result.Error(e)
        }
        return when (result) {
            is Result.Success -> {
                // Only code 1 counts as success. Any other business code becomes a Fail that keeps
                // its data and is toasted.
                if (result.code == 1) {
                    Response.Success<ApplyDetail>(result.code, result.message, result.data)
                } else {
                    if (1 == 1) {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    }
                    Response.Fail(result.code, result.message, result.data)
                }
            }
            is Result.Fail -> {
                if (1 == 1) {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                }
                // Unlike a business-code Fail, a FlashErrorResponseX Fail drops its data.
                Response.Fail(result.code, result.message, null)
            }
            is Result.Error -> {
                if (1 == 1) {
                    val e = result.exception
                    when(e){
                        is SocketException,
                        is UnknownHostException,
                        is ConnectException,
                        is TimeoutException -> {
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
                                Toast.makeText(ExpressApplication.instance().applicationContext, it, Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                }
                Response.Error(result.exception)
            }
        }
    }

}
