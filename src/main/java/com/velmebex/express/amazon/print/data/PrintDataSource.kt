/*
 * Wraps four print endpoints so that each call returns a Response and shows the user any failure
 * itself. Every method builds a Retrofit call from PrintService and suspends until a callback of
 * its own resumes the coroutine. It then sorts the outcome into a Result2 Success, Fail or Error.
 * Handlers from the app config see business codes on success and the error code on a
 * FlashErrorResponseX, and a matching NET handler can trigger one retry through a cloned call. The
 * Result2 is then mapped to a Response, with a Toast or a log line chosen by the case.
 */
package com.velmebex.express.amazon.print.data

import app.result.Response
import app.result.Result2
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.material.data.model.MaterialReceiptBody
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.print.data.model.PrintRouteBody
import com.velmebex.express.qualifiers.AmazonRetrofit
import com.velmebex.express.qualifiers.ShopRetrofit
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit
import javax.inject.Inject

/**
 * Two injected Retrofit instances, picked by qualifier, serve the endpoints. parcelPrint,
 * printReceipt and printRoute go through retrofit, and printMaterialReceipt goes through
 * shopRetrofit.
 */
class PrintDataSource @Inject constructor(@AmazonRetrofit val retrofit: Retrofit,
                                          @ShopRetrofit val shopRetrofit: Retrofit) {
    /**
     * Fetches PrintInfo for id. Only a body code of 1 gives Response.Success; every other outcome
     * becomes a Fail or Error after a Toast or a log line.
     */
    suspend fun parcelPrint(id:String): Response<PrintInfo> {
        // A new service proxy and call are created on every invocation, so no call object is
        // shared between invocations.
        val call = retrofit.create(PrintService::class.java).parcelPrint(id)
        // Handlers are read once per invocation. find returns the first handler whose type and
        // code match, so any later handler registered for the same type and code is never used.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        var result: Result2<PrintInfo, PrintInfo>
        try {
            // The coroutine stays suspended until FirstResponseCallback resumes it. The catch
            // blocks below show that failures arrive either as FlashErrorResponseX or as some
            // other Throwable.
            var data = suspendCancellableCoroutine<ResponseData<PrintInfo>> {
                call.enqueue(FirstResponseCallback(it))
            }
            (handlers.find { handler -> handler.codeType == CodeType.BIZ && handler.handleCode == data.code })?.handle(data.code,
                data.message, data.data, call.request())
            // A matching BIZ handler runs only for its side effects, because its return value is
            // dropped. The result is Success whatever code the body carries; the code is judged
            // later, in the mapping step.
            result = app.result.Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // a NET handler returning true asks for the call to be sent once more
            result = handlers.find { handler -> handler.codeType == CodeType.NET && handler.handleCode == e.code }?.let {
                // Any result other than true goes to the else branch, and its null also falls
                // through to that Fail.
                if (it.handle(e.code, e.message, e.data, call.request()) == true) {
                    // A Retrofit call can be executed only once, so the retry sends an identical
                    // clone instead of reusing call.
                    val bCall = call.clone()
                    try {
                        // The retry's outcome is final. A second FlashErrorResponseX becomes a
                        // Fail directly, without another handler lookup, so at most two requests
                        // are sent.
                        var data = suspendCancellableCoroutine<ResponseData<PrintInfo>> {
                            bCall.enqueue(SecondResponseCallback(it))
                        }
                        app.result.Result2.Success(data.code, data.message, data.data)
                    } catch (e: FlashErrorResponseX) {
                        // This e is the retry's error and shadows the outer one, so the Fail
                        // reports the second response's code and message.
                        app.result.Result2.Fail(e.code, e.message, e.data as? PrintInfo)
                    } catch (e: Throwable) {
                        app.result.Result2.Error(e)
                    } as? app.result.Result2<PrintInfo, PrintInfo>
                } else {
                    null
                }
            } ?: app.result.Result2.Fail(e.code, e.message, e.data as? PrintInfo)
        } catch (e: Throwable) {
            // Any other Throwable, including a cancellation raised while suspended, is caught here
            // and becomes an Error instead of leaving the method.
            result = app.result.Result2.Error(e)
        }
        // Example: Success with code 1 gives Response.Success(1, message, data) and no Toast.
        // Success with code 3 and message "m" shows "m" and gives Response.Fail(3, "m", data).
        return when (result) {
            is app.result.Result2.Success -> {
                if (result.code != 1) {
                    android.widget.Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                    ).show()
                }
                when (result.code) {
                    // The code is compared with the literal 1, so any other value, including 0 or
                    // a negative code, is treated as a failure.
                    1/*CODE - SUCCEED*/ -> app.result.Response.Success(result.code, result.message, result.data)
                    else -> {
                        // This Fail keeps the server's data, unlike the Fail built from an
                        // exception below.
                        app.result.Response.Fail(result.code, result.message, result.data)
                    }
                }
            }

            is app.result.Result2.Fail -> {
                // A Fail always shows its message, whether it came from the first attempt, from
                // the retry, or from a handler declining to retry.
                android.widget.Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                ).show()
                // The payload is dropped here: the caller gets null data even when e.data held a
                // PrintInfo.
                app.result.Response.Fail(result.code, result.message, null)
            }

            is app.result.Result2.Error -> {
                // The message depends on the exception type. The listed network and timeout types
                // share one string resource, cancellation is only logged, and any other exception
                // shows its own message.
                when (val thr = result.exception) {
                    is java.net.SocketException,
                    is java.net.UnknownHostException,
                    is java.net.ConnectException,
                    is java.util.concurrent.TimeoutException -> {
                        // The resource string is formatted with the argument 1 before it is shown.
                        android.widget.Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(
                                com.velmebex.express.amazon.R.string.network_is_unreachable, 1
                            ), android.widget.Toast.LENGTH_LONG
                        ).show()

                    }

                    is java.util.concurrent.CancellationException -> {
                        // A cancellation shows no Toast. The logged URL comes from the first call,
                        // which is also the retry's URL, because the clone repeats the same
                        // request.
                        android.util.Log.e("jobcancel", call.request().url.toString() + " " + thr.message)
                    }

                    else -> {
                        // An exception with a null message produces no Toast, but the Error is
                        // still returned below.
                        thr.message?.let {
                            android.widget.Toast.makeText(
                                ExpressApplication.instance().applicationContext, it, android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The caller gets the original Throwable in every Error case, so it can tell a
                // cancellation from a network failure.
                app.result.Response.Error(result.exception)
            }
        }
    }
    /**
     * Follows the same flow as parcelPrint for a MaterialReceiptBody. This is the only method that
     * goes through shopRetrofit.
     */
    suspend fun printMaterialReceipt(body: MaterialReceiptBody): Response<MaterialReceipt> {
        // The body is passed to PrintService unchanged, and a retry sends it again through the
        // clone.
        val call = shopRetrofit.create(PrintService::class.java).printMaterialReceipt(body)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        var result: Result2<MaterialReceipt, MaterialReceipt>

        try {
            // ThirdResponseCallback resumes this first attempt, and FourthResponseCallback resumes
            // the retry below.
            var data = suspendCancellableCoroutine<ResponseData<MaterialReceipt>> {
                call.enqueue(ThirdResponseCallback(it))
            }
            (handlers.find { handler -> handler.codeType == CodeType.BIZ && handler.handleCode == data.code })?.handle(data.code,
                data.message, data.data, call.request())
            // The BIZ handler receives the request of this first call, and its outcome cannot turn
            // this Success into anything else.
            result = app.result.Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // a NET handler returning true asks for the call to be sent once more
            result = handlers.find { handler -> handler.codeType == CodeType.NET && handler.handleCode == e.code }?.let {
                if (it.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The original call has already been executed at this point, so only a clone
                    // can be sent again.
                    val bCall = call.clone()
                    try {
                        var data = suspendCancellableCoroutine<ResponseData<MaterialReceipt>> {
                            bCall.enqueue(FourthResponseCallback(it))
                        }
                        app.result.Result2.Success(data.code, data.message, data.data)
                    } catch (e: FlashErrorResponseX) {
                        // e.data is cast with as?, so a payload of another type becomes null
                        // instead of throwing.
                        app.result.Result2.Fail(e.code, e.message, e.data as? MaterialReceipt)
                    } catch (e: Throwable) {
                        app.result.Result2.Error(e)
                    } as? app.result.Result2<MaterialReceipt, MaterialReceipt>
                } else {
                    // A declined retry leaves the result to the elvis Fail built from the first
                    // attempt's error.
                    null
                }
            } ?: app.result.Result2.Fail(e.code, e.message, e.data as? MaterialReceipt)
        } catch (e: Throwable) {
            // A cancellation while waiting on either attempt ends here as an Error, not as a
            // thrown exception.
            result = app.result.Result2.Error(e)
        }
        return when (result) {
            is app.result.Result2.Success -> {
                // A non-1 code shows the server message before the result is mapped to Fail.
                if (result.code != 1) {
                    android.widget.Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                    ).show()
                }
                when (result.code) {
                    1/*CODE - SUCCEED*/ -> app.result.Response.Success(result.code, result.message, result.data)
                    else -> {
                        app.result.Response.Fail(result.code, result.message, result.data)
                    }
                }
            }

            is app.result.Result2.Fail -> {
                android.widget.Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                ).show()
                // As in parcelPrint, the Fail built from an exception passes null data.
                app.result.Response.Fail(result.code, result.message, null)
            }

            is app.result.Result2.Error -> {
                // The exception types and Toast choices match parcelPrint, so a change to one
                // method's mapping needs the same change in the other three.
                when (val thr = result.exception) {
                    is java.net.SocketException,
                    is java.net.UnknownHostException,
                    is java.net.ConnectException,
                    is java.util.concurrent.TimeoutException -> {
                        android.widget.Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(
                                com.velmebex.express.amazon.R.string.network_is_unreachable, 1
                            ), android.widget.Toast.LENGTH_LONG
                        ).show()

                    }

                    is java.util.concurrent.CancellationException -> {
                        // The first call's URL is logged even when the cancellation happened
                        // during the retry.
                        android.util.Log.e("jobcancel", call.request().url.toString() + " " + thr.message)
                    }

                    else -> {
                        thr.message?.let {
                            android.widget.Toast.makeText(
                                ExpressApplication.instance().applicationContext, it, android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The Error keeps the caught Throwable as is.
                app.result.Response.Error(result.exception)
            }
        }
    }
    /**
     * Fetches a PrintReceipt by batchNo through retrofit. FifthResponseCallback resumes the first
     * attempt and SixthResponseCallback the retry.
     */
    suspend fun printReceipt(batchNo:String): Response<PrintReceipt> {
        val call = retrofit.create(PrintService::class.java).printReceipt(batchNo)
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        var result: Result2<PrintReceipt, PrintReceipt>
        try {
            var data = suspendCancellableCoroutine<ResponseData<PrintReceipt>> {
                // batchNo goes to PrintService without any check, so an empty string is sent as
                // given.
                call.enqueue(FifthResponseCallback(it))
            }
            (handlers.find { handler -> handler.codeType == CodeType.BIZ && handler.handleCode == data.code })?.handle(data.code,
                data.message, data.data, call.request())
            result = app.result.Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // a NET handler returning true asks for the call to be sent once more
            result = handlers.find { handler -> handler.codeType == CodeType.NET && handler.handleCode == e.code }?.let {
                if (it.handle(e.code, e.message, e.data, call.request()) == true) {
                    // The clone repeats the same batchNo request.
                    val bCall = call.clone()
                    try {
                        var data = suspendCancellableCoroutine<ResponseData<PrintReceipt>> {
                            bCall.enqueue(SixthResponseCallback(it))
                        }
                        app.result.Result2.Success(data.code, data.message, data.data)
                    } catch (e: FlashErrorResponseX) {
                        // Only the retry's code and message reach the user when the second attempt
                        // also fails.
                        app.result.Result2.Fail(e.code, e.message, e.data as? PrintReceipt)
                    } catch (e: Throwable) {
                        app.result.Result2.Error(e)
                    } as? app.result.Result2<PrintReceipt, PrintReceipt>
                } else {
                    // This null stands for no retry and is replaced by the elvis Fail.
                    null
                }
            } ?: app.result.Result2.Fail(e.code, e.message, e.data as? PrintReceipt)
        } catch (e: Throwable) {
            // A Throwable other than FlashErrorResponseX skips the handlers entirely, so it is
            // never retried.
            result = app.result.Result2.Error(e)
        }
        return when (result) {
            is app.result.Result2.Success -> {
                if (result.code != 1) {
                    // The Toast appears before the Fail is returned, so the caller must not show
                    // the same message again.
                    android.widget.Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                    ).show()
                }
                when (result.code) {
                    1/*CODE - SUCCEED*/ -> app.result.Response.Success(result.code, result.message, result.data)
                    else -> {
                        app.result.Response.Fail(result.code, result.message, result.data)
                    }
                }
            }

            is app.result.Result2.Fail -> {
                android.widget.Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                ).show()
                // The payload is null here, even when the error carried PrintReceipt data.
                app.result.Response.Fail(result.code, result.message, null)
            }

            is app.result.Result2.Error -> {
                // The listed network types all show the same message, whichever of them was
                // thrown.
                when (val thr = result.exception) {
                    is java.net.SocketException,
                    is java.net.UnknownHostException,
                    is java.net.ConnectException,
                    is java.util.concurrent.TimeoutException -> {
                        android.widget.Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(
                                com.velmebex.express.amazon.R.string.network_is_unreachable, 1
                            ), android.widget.Toast.LENGTH_LONG
                        ).show()

                    }

                    is java.util.concurrent.CancellationException -> {
                        // Only the log records a cancellation; the user sees nothing.
                        android.util.Log.e("jobcancel", call.request().url.toString() + " " + thr.message)
                    }

                    else -> {
                        thr.message?.let {
                            android.widget.Toast.makeText(
                                ExpressApplication.instance().applicationContext, it, android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The Error is returned after any Toast or log line, with the exception unchanged.
                app.result.Response.Error(result.exception)
            }
        }
    }
    /**
     * Sends a PrintRouteBody for id. The payload type is Any?, so callers receive untyped data and
     * must check it themselves.
     */
    suspend fun printRoute(id:String): Response<Any?> {
        // The body is built from its defaults on every call, so id is the only input the caller
        // controls.
        val call = retrofit.create(PrintService::class.java).printRoute(id, PrintRouteBody())
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
        // With Any? as the payload type, none of the Result2 values in this method need a cast.
        var result: Result2<Any?, Any?>
        try {
            // The payload is read as ResponseData<Any>, and the retry below is resumed by
            // ResponseCallback.
            var data = suspendCancellableCoroutine<ResponseData<Any>> {
                call.enqueue(SeventhResponseCallback(it))
            }
            (handlers.find { handler -> handler.codeType == CodeType.BIZ && handler.handleCode == data.code })?.handle(data.code,
                data.message, data.data, call.request())
            result = app.result.Result2.Success(data.code, data.message, data.data)
        } catch (e: FlashErrorResponseX) {
            // a NET handler returning true asks for the call to be sent once more
            result = handlers.find { handler -> handler.codeType == CodeType.NET && handler.handleCode == e.code }?.let {
                if (it.handle(e.code, e.message, e.data, call.request()) == true) {
                    val bCall = call.clone()
                    try {
                        var data = suspendCancellableCoroutine<ResponseData<Any>> {
                            bCall.enqueue(ResponseCallback(it))
                        }
                        app.result.Result2.Success(data.code, data.message, data.data)
                    } catch (e: FlashErrorResponseX) {
                        // e.data is passed through as is, because any value fits the untyped Fail.
                        app.result.Result2.Fail(e.code, e.message, e.data)
                    } catch (e: Throwable) {
                        app.result.Result2.Error(e)
                    } as? app.result.Result2<Any?, Any?>
                } else {
                    null
                }
            } ?: app.result.Result2.Fail(e.code, e.message, e.data)
        } catch (e: Throwable) {
            // A cancellation or a network exception on the first attempt becomes an Error here.
            result = app.result.Result2.Error(e)
        }
        return when (result) {
            is app.result.Result2.Success -> {
                // The same code rule applies: anything other than 1 shows the message.
                if (result.code != 1) {
                    android.widget.Toast.makeText(
                        ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                    ).show()
                }
                when (result.code) {
                    // A code of 1 returns whatever data the server sent, which may be null.
                    1/*CODE - SUCCEED*/ -> app.result.Response.Success(result.code, result.message, result.data)
                    else -> {
                        app.result.Response.Fail(result.code, result.message, result.data)
                    }
                }
            }

            is app.result.Result2.Fail -> {
                android.widget.Toast.makeText(
                    ExpressApplication.instance().applicationContext, result.message, android.widget.Toast.LENGTH_LONG
                ).show()
                // As in the other methods, the Fail built from an exception passes null data.
                app.result.Response.Fail(result.code, result.message, null)
            }

            is app.result.Result2.Error -> {
                // Network, timeout and cancellation exceptions are handled the same way as in the
                // three methods above.
                when (val thr = result.exception) {
                    is java.net.SocketException,
                    is java.net.UnknownHostException,
                    is java.net.ConnectException,
                    is java.util.concurrent.TimeoutException -> {
                        // The same network_is_unreachable resource is shown here, formatted with
                        // 1.
                        android.widget.Toast.makeText(
                            ExpressApplication.instance().applicationContext,
                            ExpressApplication.instance().applicationContext.getString(
                                com.velmebex.express.amazon.R.string.network_is_unreachable, 1
                            ), android.widget.Toast.LENGTH_LONG
                        ).show()

                    }

                    is java.util.concurrent.CancellationException -> {
                        // The cancellation is logged with the tag "jobcancel" and the first call's
                        // URL.
                        android.util.Log.e("jobcancel", call.request().url.toString() + " " + thr.message)
                    }

                    else -> {
                        thr.message?.let {
                            android.widget.Toast.makeText(
                                ExpressApplication.instance().applicationContext, it, android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                // The caller always gets a Response, whichever case was reached.
                app.result.Response.Error(result.exception)
            }
        }
    }
}
