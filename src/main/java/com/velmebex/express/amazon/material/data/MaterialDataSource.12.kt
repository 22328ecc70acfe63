package com.velmebex.express.amazon.material.data

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.image.OssFileData
import com.velmebex.core.net.CodeType
import com.velmebex.core.netx.call.FlashErrorResponseX
import kotlinx.coroutines.suspendCancellableCoroutine
import net.ResourceIds
import result.ApiResponse
import app.result.Result2
import retrofit2.Call
import retrofit2.Retrofit
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class MaterialDataSource(
        @JvmField val retrofit: Retrofit
) {

    suspend fun uploadPic(fileName: String): ApiResponse<OssFileData> {
        val service = retrofit.create(MaterialApi::class.java)
        val call = service.uploadPic(fileName)
        val codeHandlers = (ApplicationHolder
                .appConfig()
                .specifiedCodeHandlers())
        suspend fun<T : Any> Call<T>.await(): T{
            return suspendCancellableCoroutine {
                enqueue(UploadResponseCallback(it))
            }
        }
        val result =
                try {
                    val res = call.await()
                    // Only the first BIZ handler whose code matches is used, and its return value
                    // is ignored.
                    var codeHandledReq = codeHandlers.firstOrNull {
                        it.codeType == CodeType.BIZ && it.handleCode == res.code
                    }
                    // the handler is notified, but the original response is kept
                    codeHandledReq?.handle(res.code, res.message, res.data, call.request())
                    Result2.Success(res.code, res.message, res.data)
                } catch (ex: FlashErrorResponseX) {
                    val errorCodeReq = codeHandlers.firstOrNull {
                        it.codeType == CodeType.NET && it.handleCode == ex.code
                    }
                    // With no matching NET handler this is false, and the error becomes a Fail
                    // with no retry.
                    var handled = errorCodeReq?.handle(ex.code, ex.message, ex.data, call.request()) ?: false

                    if(handled) {
                        // retry once after the handler took care of the error
                        try {
                            // A Retrofit Call can run only once, so the retry uses a clone; a
                            // second failure is not passed to the handlers again.
                            call.clone().await().let {
                                Result2.Success(it.code, it.message, it.data)
                            }
                        } catch (retryEx: FlashErrorResponseX) {
                            Result2.Fail(retryEx.code, retryEx.message, retryEx.data)
                        } catch (e: IOException) {
                            Result2.Error(e)
                        } catch (e: Throwable) {
                            Result2.Error(e)
                        }
                    } else {
                        Result2.Fail(ex.code, ex.message, ex.data)
                    }
                } catch (e: IOException) {
                    Result2.Error(e)
                } catch (e: Throwable) {
                    // This also catches coroutine cancellation, so it is returned as a Failure
                    // rather than rethrown.
                    Result2.Error(e)
                }
        // Every path except code 1 shows a toast, except cancellation and exceptions without a
        // message.
        return when(result) {
            // code 1 marks a successful response
            is Result2.Success -> if(result.code == 1) {
                ApiResponse.Success(result.code, result.message, result.data) as ApiResponse<OssFileData>
            } else {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()
                // Non-1 codes still keep the response data, but a Fail drops it below.
                ApiResponse.Error(result.code, result.message, result.data) as ApiResponse<OssFileData>
            }
            is Result2.Fail -> {
                Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG)
                        .show()
                ApiResponse.Error(result.code, result.message, null) as ApiResponse<OssFileData>
            }
            is Result2.Error -> {
                val ex = result.exception
                // Branches are checked in order, and the first exception type that matches wins.
                when(true) {
                    ex is SocketException || ex is UnknownHostException || ex is ConnectException||
                            ex is TimeoutException -> {
                        var context = ExpressApplication.instance().applicationContext
                        Toast.makeText(context,
                                context.getString(ResourceIds.StringIds.network_is_unreachable, 1),
                                Toast.LENGTH_LONG).show()
                    }
                    // Cancellation is only logged, because the caller has already gone away.
                    ex is java.util.concurrent.CancellationException -> Log.e("jobcancel", "${call.request().url()} ${ex.message}")
                    else -> ex.message?.let {
                        Toast.makeText(ExpressApplication.instance().applicationContext,
                                it, Toast.LENGTH_LONG).show()
                    }
                }
                ApiResponse.Failure(result.exception) as ApiResponse<OssFileData>
            }
        }
    }
}
