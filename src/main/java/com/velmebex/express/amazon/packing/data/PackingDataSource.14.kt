package com.velmebex.express.amazon.packing.data

import android.content.Context
import android.util.Log
import android.widget.Toast

import result.ApiResponse
import app.result.Result2

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX

import net.R

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import app.result.Response
import retrofit2.Retrofit

class PackingDataSource(@JvmField val retrofit: Retrofit) {

    /**
     * Sends the remind request and maps it to ApiResponse. Success is code 1, Error covers other
     * codes and Fail, and Failure covers exceptions. Every non-success path except cancellation
     * may show a toast.
     */
    suspend fun remind(): ApiResponse<Boolean> {
        val api = retrofit.create(PackingApi::class.java)
        val call = api.remind()
        // The handler list is read once and used both for the first attempt and to decide on a
        // retry.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val resp: Result2<Boolean> = try {
            val data = suspendCancellableCoroutine<ResponseData<Boolean>> { cont ->
                call.enqueue(object : Callback<ResponseData<Boolean>> {
                    override fun onResponse(
                        requestCall: Call<ResponseData<Boolean>>,
                        response: Response<ResponseData<Boolean>>
                    ) {
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            cont.resume(body)
                        } else {
                            // A non-2xx status or an empty body becomes an HttpException. That
                            // reaches the Throwable catch and ends up as Result2.Error.
                            cont.resumeWithException(HttpException(response))
                        }
                    }

                    override fun onFailure(requestCall: Call<ResponseData<Boolean>>, t: Throwable) {
                        cont.resumeWithException(t)
                    }
                })
            }
            // A matching BIZ handler runs only for its side effects. Its return value is ignored,
            // and the result is Success whether or not a handler matched.
            val codeHandler = handlers.find {
                it.codeType == CodeType.BIZ && it.handleCode == data.code
            }
            if (codeHandler != null) {
                // For business codes the handler's result does not trigger a retry
                codeHandler.handle(
                    data.code,
                    data.message,
                    data.data,
                    call.request()
                )
                Result2.Success(
                    code = data.code,
                    message = data.message,
                    data = data.data,
                )
            } else {
                Result2.Success(
                    code = data.code,
                    message = data.message,
                    data = data.data,
                )
            }
        } catch (ex: FlashErrorResponseX) {
            // An error raised as FlashErrorResponseX is matched by its code against handlers
            // registered for CodeType.NET.
            val codeHandler = handlers.find {
                it.codeType == CodeType.NET && it.handleCode== ex.code
            }
            if (codeHandler != null) {
                val consumed = codeHandler.handle(
                    ex.code,
                    ex.message,
                    ex.data,
                    call.request()
                )
                // The request is retried once, and only when the NET handler returns true. A
                // failure of the retry is mapped straight to Fail or Error without going back
                // through the handlers.
                if (consumed == true) {
                    try {
                        // A Retrofit Call can only be enqueued once, so the retry runs on a clone
                        // that repeats the same request.
                        val retryCall = call.clone()
                        suspendCancellableCoroutine<ResponseData<Boolean>> { cont ->
                            retryCall.enqueue(object : Callback<ResponseData<Boolean>> {
                                override fun onResponse(
                                    requestCall: Call<ResponseData<Boolean>>,
                                    response: Response<ResponseData<Boolean>>
                                ) {
                                    val body = response.body()
                                    if (response.isSuccessful && body != null) {
                                        cont.resume(body)
                                    } else {
                                        cont.resumeWithException(HttpException(response))
                                    }
                                }

                                override fun onFailure(requestCall: Call<ResponseData<Boolean>>, t: Throwable) {
                                    cont.resumeWithException(t)
                                }
                            })
                        }.run {
                            Result2.Success(
                                code = this.code,
                                message = this.message,
                                data = this.data
                            )
                        }
                    } catch (retryEx: FlashErrorResponseX) {
                        // The `as? Boolean` cast turns data of any other type into null rather
                        // than throwing.
                        Result2.Fail(
                            code = retryEx.code,
                            message = retryEx.message,
                            data = retryEx.data as? Boolean
                        )
                    } catch (retryEx: IOException) {
                        Result2.Error(retryEx)
                    } catch (retryEx: Throwable) {
                        Result2.Error(retryEx)
                    }
                } else {
                    Result2.Fail(
                        code = ex.code,
                        message = ex.message,
                        data = ex.data as? Boolean
                    )
                }
            } else {
                Result2.Fail(
                    code = ex.code,
                    message = ex.message,
                    data = ex.data as? Boolean
                )
            }
        } catch (ex: IOException) {
            Result2.Error(ex)
        } catch (ex: Throwable) {
            Result2.Error(ex)
        }


        @Suppress("IfThenToElvis")
        return when (resp) {
            is Result2.Success -> {
                // Only code 1 counts as success. Any other code shows the server message as a
                // toast and becomes ApiResponse.Error, keeping the returned data.
                if (resp.code == 1) {
                    ApiResponse.Success(
                        code = resp.code,
                        message = resp.message,
                        data = resp.data
                    )

                } else {
                    Toast.makeText(
                        ExpressApplication.instance().applicationContext,
                        resp.message,
                        Toast.LENGTH_LONG
                    ).show()
                    ApiResponse.Error(resp.code, resp.message, resp.data)
                }
            }
            is Result2.Fail -> {
                Toast.makeText(
                    ExpressApplication.instance().applicationContext,
                    resp.message,
                    Toast.LENGTH_LONG
                ).show()
                // Unlike the non-1 Success branch, a Fail drops its data here.
                ApiResponse.Error(resp.code, resp.message, null)

            }
            is Result2.Error -> {
                // Connection-level failures show a generic unreachable-network message instead of
                // the exception text.
                when (resp.exception) {
                    is SocketException,
                    is UnknownHostException,
                    is ConnectException,
                    is TimeoutException -> {
                        val applicationContext: Context = ExpressApplication.instance().applicationContext
                        Toast.makeText(
                            applicationContext,
                            applicationContext.getString(
                                R.string.network_is_unreachable,
                                1
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is CancellationException -> {
                        // Cancellation is only logged with the request URL, so no toast appears
                        // for a cancelled job.
                        Log.e("jobcancel", "${call.request().url} ${resp.exception.message}")
                    }
                    else -> {
                        // Other exceptions show a toast only when they carry a message. Every
                        // Error becomes ApiResponse.Failure either way.
                        resp.exception.message?.let { msg ->
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext,
                                msg,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                ApiResponse.Failure(resp.exception)
            }

        }
    }
}
