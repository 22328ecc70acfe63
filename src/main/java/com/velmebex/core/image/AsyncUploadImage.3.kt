package com.velmebex.core.image

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import app.result.Response
import app.result.Result2
import com.velmebex.core.app.AppUrls
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import converter.JsonConverters
import kotlinx.coroutines.suspendCancellableCoroutine
import net.HttpClientProvider
import net.ResourceIds
import oss.PhotoOssApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object AsyncUploadImage {
    /**
     * Returns (true, data) on success and (false, null) whenever the file is missing or the
     * pre-upload request fails. Toasts use the application context, not the given one.
     */
    suspend fun asyncSingleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileData: LocalFileData,
        host: String,
        url: String
    ): Pair<Boolean, OssFileData?> {
        val fileName = localFileData.file_name
        var ossFileData: OssFileData? = null

        // Saved upload info is reused so the pre-upload request is skipped; with state 0 it is
        // returned at once and nothing is uploaded.
        if (localFileData.ossFileData != null) {
            if (localFileData.state == 0){
                return Pair(true, localFileData.ossFileData)
            }
            ossFileData = localFileData.ossFileData!!
        }else{
            // A missing local file fails before any network request is made.
            if (!File(localFileData.path).exists()){
                return Pair(false, null)
            }

            //获取上传信息
            var service = Retrofit.Builder()
                .client(HttpClientProvider.getClientInstance())
                .addConverterFactory(JsonConverters.create())
                .baseUrl(host?:AppUrls.fetchCallUrl())
                .build()
                .create(PhotoOssApi::class.java)
            var photoOssCall =
                service.getPhotoOssPre(url, fileName)

            val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
            val ossPreResult: Result2<Any> = try {
                // Turns Retrofit's enqueue callback into a suspend call: a non-2xx status or an
                // empty body resumes with an HttpException, and transport failures are rethrown to
                // the catch blocks below.
                val responseData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                    photoOssCall.enqueue(object : Callback<ResponseData<Any>> {
                        override fun onResponse(
                            call: Call<ResponseData<Any>>,
                            response: app.result.Response<ResponseData<Any>>
                        ) {
                            val body = response.body()
                            if (response.isSuccessful && body != null) {
                                continuation.resume(body)
                            } else {
                                continuation.resumeWithException(HttpException(response))
                            }
                        }

                        override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                            continuation.resumeWithException(t)
                        }
                    })
                }
                // A matching business-code handler is run, the response is reported as received either way
                if (!specifiedCodeHandlers.isNullOrEmpty()) {
                    // Only the first matching handler runs, and its return value does not change
                    // the result.
                    val handler = specifiedCodeHandlers.firstOrNull {
                        it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                    }
                    handler?.handle(responseData.code, responseData.message, responseData.data, photoOssCall.request())
                }
                Result2.Success(responseData.code, responseData.message, responseData.data)
            } catch (e: FlashErrorResponseX) {
                // NET-code handlers are looked up only for FlashErrorResponseX; any other
                // exception becomes Result2.Error without consulting them.
                if (specifiedCodeHandlers.isEmpty()) {
                    Result2.Fail(e.code, e.message, e.data)
                } else {
                    val handler = specifiedCodeHandlers.firstOrNull {
                        it.codeType == CodeType.NET && it.handleCode == e.code
                    }
                    if (handler == null) {
                        Result2.Fail(e.code, e.message, e.data)
                    } else if (handler.handle(e.code, e.message, e.data, photoOssCall.request()) == true) {
                        // The handler dealt with the network code, so the request is sent once more
                        try {
                            // A Retrofit Call can be executed only once, so the retry runs on a
                            // clone of the original request.
                            val retryCall = photoOssCall.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(object : Callback<ResponseData<Any>> {
                                    override fun onResponse(
                                        call: Call<ResponseData<Any>>,
                                        response: app.result.Response<ResponseData<Any>>
                                    ) {
                                        val body = response.body()
                                        if (response.isSuccessful && body != null) {
                                            continuation.resume(body)
                                        } else {
                                            continuation.resumeWithException(HttpException(response))
                                        }
                                    }

                                    override fun onFailure(call: Call<ResponseData<Any>>, t: Throwable) {
                                        continuation.resumeWithException(t)
                                    }
                                })
                            }
                            // Only one retry is made, and its result skips the BIZ-code handlers.
                            Result2.Success(retryData.code, retryData.message, retryData.data)
                        } catch (retryError: FlashErrorResponseX) {
                            Result2.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Result2.Error(retryError)
                        } catch (retryError: Throwable) {
                            Result2.Error(retryError)
                        }
                    } else {
                        // A handler that returns false or null leaves the original failure code in
                        // place.
                        Result2.Fail(e.code, e.message, e.data)
                    }
                }
            } catch (e: IOException) {
                Result2.Error(e)
            } catch (e: Throwable) {
                Result2.Error(e)
            }

            ossPreResult.let<Result2<Any>, Response<Any>>(block = { result ->
                return@let when (result) {
                    is Result2.Success -> {
                        // Only business code 1 counts as success; any other code shows the server
                        // message and fails.
                        if (result.code == 1){
                            Response.Success(result.code, result.message, result.data)
                        }else{
                            Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                            Response.Fail(result.code, result.message, result.data)
                        }
                    }

                    is Result2.Fail -> {
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                        Response.Fail(result.code, result.message, null)
                    }

                    is Result2.Error -> {
                        val error = result.exception
                        // Network-level errors show a generic unreachable message, cancellation is
                        // only logged, and other errors show their message when it is not null.
                        when (error) {
                            is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                                Toast.makeText(
                                    ExpressApplication.instance().applicationContext,
                                    ExpressApplication.instance().applicationContext.getString(
                                        ResourceIds.StringIds.network_is_unreachable,
                                        1
                                    ),
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }

                            is CancellationException -> {
                                Log.e(
                                    "jobcancel",
                                    "${photoOssCall.request().url} ${error.message}"
                                )
                            }

                            else -> {
                                val message = error.message
                                if (message!=null){
                                    Toast.makeText(
                                        ExpressApplication.instance().applicationContext,
                                        message,
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            }
                        }

                        Response.Error(error)
                    }
                }
            }).let {
                when(it){
                    is Response.Success -> {
                        // Successful pre-upload data must be an OssFileData; the cast throws
                        // otherwise.
                        ossFileData = it.data as OssFileData
                    }
                    is Response.Fail->{
                        return Pair(false, null)
                    }
                    is Response.Error->{
                        return Pair(false, null)
                    }
                }
            }
        }
        // Keeping a copy on localFileData lets a later call with a non-zero state reuse this
        // upload info without fetching it again.
        localFileData.ossFileData = ossFileData!!.copy()


        return singleUpload(context, lifecycleCoroutineScope, localFileData, ossFileData!!)
    }
}
