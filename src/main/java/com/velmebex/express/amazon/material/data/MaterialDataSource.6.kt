package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import result.ApiResponse
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.AccountBody
import com.velmebex.express.amazon.material.data.model.AccountMsg
import net.R
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Wraps the material API calls, turning each outcome into an ApiResponse and showing failures to
 * the user as a toast.
 */
class MaterialDataSource(private val retrofit: Retrofit) {


    suspend fun orderAccount(body: AccountBody): ApiResponse<List<AccountMsg>?> {
        val accountcall = retrofit.create(MaterialApi::class.java).orderAccount(body)
        val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        val result: Result2<List<AccountMsg>?> = try {
            val data = accountcall.awaitResult()
            val handleCode =
                specifiedCodeHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
            // A BIZ handler runs only for its side effect. Its return value is ignored and the
            // response still becomes Success.
            handleCode?.handle(
                data.code,
                data.message,
                data.data,
                accountcall.request()
            )
            Result2.Success(
                data.code,
                data.message,
                data.data
            )
        } catch (se: FlashErrorResponseX) {
            // With no handlers registered, a server error goes straight to Fail without any retry.
            if (specifiedCodeHandlers.isNullOrEmpty()) {
                Result2.Fail(se.code, se.message, se.data)
            } else {
                val handleCode =
                    specifiedCodeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == se.code }
                if (handleCode == null) {
                    Result2.Fail(se.code, se.message, se.data)
                } else {
                    // A NET handler returning true asks for the call to be sent again
                    if (handleCode.handle(se.code, se.message, se.data, accountcall.request())) {
                        try {
                            // A Retrofit Call can run only once, so the retry goes through a
                            // clone. A retry's failure is not passed to the handlers again, so
                            // there is at most one retry.
                            val data = accountcall.clone().awaitResult()
                            Result2.Success(
                                data.code,
                                data.message,
                                data.data
                            )
                        } catch (retryError: FlashErrorResponseX) {
                            Result2.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (ie: IOException) {
                            Result2.Error(ie)
                        } catch (t: Throwable) {
                            Result2.Error(t)
                        }
                    } else {
                        Result2.Fail(se.code, se.message, se.data)
                    }
                }
            }
        } catch (ie: IOException) {
            Result2.Error(ie)
        } catch (t: Throwable) {
            Result2.Error(t)
        }
        when (result) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code in a delivered response is shown
                // as a toast and returned as Error, keeping its data.
                return if (result.code == 1) {
                    ApiResponse.Success(result.code, result.message, result.data)
                } else {
                    val message = result.message
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                    ApiResponse.Error(result.code, result.message, result.data)
                }
            }
            is Result2.Error -> {
                when (result.exception) {
                    is SocketException, is UnknownHostException, is ConnectException,
                    is TimeoutException -> {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(R.string.network_is_unreachable, 1),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    is CancellationException -> {
                        Log.e(
                            "jobcancel",
                            "${accountcall.request().url()} ${result.exception.message}"
                        )
                    }
                    else -> result.exception.message?.let {
                        val applicationContext = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            it,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                return ApiResponse.Failure(result.exception)
            }
            is Result2.Fail -> {
                val message = result.message
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    message,
                    Toast.LENGTH_LONG
                ).show()
                // The data carried by a Fail is dropped here; only the code and message are
                // returned.
                return ApiResponse.Error(result.code, result.message, null)
            }
        }
    }

}
