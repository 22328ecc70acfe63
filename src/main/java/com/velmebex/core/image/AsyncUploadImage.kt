package com.velmebex.core.image

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import oss.PhotoOssApi as UploadApi
import com.velmebex.core.app.ApplicationHolder as AppConfigHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.amazon.R
import retrofit2.converter.gson.GsonConverterFactory as ResponseConverterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.result.Response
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
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.result.Result2
import com.velmebex.core.app.AppUrls
import com.velmebex.core.app.ApplicationHolder
import retrofit2.converter.gson.GsonConverterFactory as JsonConverters
import net.HttpClientProvider
import oss.PhotoOssApi
import app.upload.FileUploader

object AsyncUploadImage {

    /**
     * 批量阻塞上传图片
     * @param localFileDataList：本地图片列表 LocalFileData
     * @return  为是：<true,List<OSSFileData>>，  流程失败 :false, null
     */
    suspend fun asyncMultipleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        host: String,
        url: String,
        bucketName: String? = null,
    ): Pair<Boolean, List<OssFileData>?> {
        // An empty list is treated as a failed flow, not as an empty success.
        if (localFileDataList.isEmpty()) return false to null

        for (localFileData in localFileDataList) {
            // A missing file name is filled from the last path segment. The names are sent to the
            // pre-upload request, so this must run before it.
            if (TextUtils.isEmpty(localFileData.file_name)) {
                val file = File(localFileData.path)
                localFileData.file_name = file.name
            }
        }

        // 历史成功服务端返回的数据
        val historyUploadSuccessOSSFileDataList: List<OssFileData> =
            localFileDataList.mapNotNull { it.ossFileData }.toMutableList()

        // When every item already holds an upload target, no pre-upload request is sent. The
        // result is returned at once only if every item's state is 0; otherwise the stored targets
        // are reused and the upload step still runs.
        val ossInfoList: List<OssFileData> =
            if (historyUploadSuccessOSSFileDataList.size == localFileDataList.size) {
                // 全部已经有了
                if (localFileDataList.all { it.state == 0 }) {
                    return true to historyUploadSuccessOSSFileDataList
                }
                historyUploadSuccessOSSFileDataList
            } else {
                val retrofit = Retrofit.Builder()
                    .client(HttpClientProvider.clientInstance)
                    .addConverterFactory(ResponseConverterFactory.create())
                    .baseUrl(host ?: fetchCallUrl())
                    .build()

                val callApi = retrofit.create(UploadApi::class.java)

                // Without a bucket name, only files that have no target yet are named, joined by
                // commas (for example "a.jpg,b.jpg"). With a bucket name, every file name in the
                // list is sent.
                val call = if (bucketName == null) {
                    val fileNames = localFileDataList
                        .filter {
                            it.ossFileData == null
                        }
                        .joinToString(",") { it.file_name }
                    callApi.getPhotosOssPre(url, fileNames)
                } else callApi.commonPhotoOssPre(
                    url,
                    ImageUploadCommonBody(
                        localFileDataList.map { it.file_name }.toMutableList(), bucketName
                    )
                )

                val specifiedCodeHandlers = AppConfigHolder.appConfig().specifiedCodeHandlers()

                val uploadOSSInfo = try {
                    // Bridges Retrofit's callback to this coroutine. A non-2xx status or a null
                    // body resumes with an HttpException, and transport failures are rethrown as
                    // they are.
                    val responseData = suspendCancellableCoroutine<ResponseData<List<OssFileData>>> { continuation ->
                        call.enqueue(object : Callback<ResponseData<List<OssFileData>>> {
                            override fun onResponse(
                                requestCall: Call<ResponseData<List<OssFileData>>>,
                                response: retrofit2.Response<ResponseData<List<OssFileData>>>
                            ) {
                                val body = response.body()
                                if (response.isSuccessful && body != null) {
                                    continuation.resume(body)
                                } else {
                                    continuation.resumeWithException(HttpException(response))
                                }
                            }

                            override fun onFailure(requestCall: Call<ResponseData<List<OssFileData>>>, t: Throwable) {
                                continuation.resumeWithException(t)
                            }
                        })
                    }
                    // a handler registered for this business code gets the response first
                    if (!specifiedCodeHandlers.isNullOrEmpty()) {
                        // Only the first handler registered for this business code runs. Its
                        // return value is ignored, and the response is still treated as a success
                        // below.
                        specifiedCodeHandlers.find {
                            it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                        }?.handle(responseData.code, responseData.message, responseData.data, call.request())
                    }
                    Response.Success(responseData.code, responseData.message, responseData.data)
                } catch (e: FlashErrorResponseX) {
                    if (specifiedCodeHandlers.isEmpty()) {
                        Response.Fail(e.code, e.message, e.data)
                    } else if (specifiedCodeHandlers.find {
                            it.codeType == CodeType.NET && it.handleCode == e.code
                        }?.handle(e.code, e.message, e.data, call.request()) == true
                    ) {
                        // the handler dealt with the error code, so the request is sent once more
                        try {
                            // A Retrofit Call can be enqueued only once, so the retry goes through
                            // a fresh clone of the same request. Only one retry is made, and its
                            // outcome is final.
                            val retryCall = call.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData<List<OssFileData>>> { continuation ->
                                retryCall.enqueue(object : Callback<ResponseData<List<OssFileData>>> {
                                    override fun onResponse(
                                        requestCall: Call<ResponseData<List<OssFileData>>>,
                                        response: retrofit2.Response<ResponseData<List<OssFileData>>>
                                    ) {
                                        val body = response.body()
                                        if (response.isSuccessful && body != null) {
                                            continuation.resume(body)
                                        } else {
                                            continuation.resumeWithException(HttpException(response))
                                        }
                                    }

                                    override fun onFailure(requestCall: Call<ResponseData<List<OssFileData>>>, t: Throwable) {
                                        continuation.resumeWithException(t)
                                    }
                                })
                            }
                            Response.Success(retryData.code, retryData.message, retryData.data)
                        } catch (retryError: FlashErrorResponseX) {
                            Response.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            Response.Error(retryError)
                        } catch (retryError: Throwable) {
                            Response.Error(retryError)
                        }
                    } else {
                        Response.Fail(e.code, e.message, e.data)
                    }
                } catch (e: IOException) {
                    Response.Error(e)
                } catch (e: Throwable) {
                    Response.Error(e)
                }

                val ossFileResult = when (uploadOSSInfo) {
                    is Response.Success -> {
                        // Only business code 1 counts as success. Any other code shows the
                        // server's message and fails the whole batch.
                        if (uploadOSSInfo.code == 1) {
                            Response.Success(uploadOSSInfo.code, uploadOSSInfo.message, uploadOSSInfo.data)
                        } else {
                            Toast.makeText(
                                ExpressApplication.instance().applicationContext, uploadOSSInfo.message,
                                Toast.LENGTH_LONG
                            ).show()
                            Response.Fail(uploadOSSInfo.code, uploadOSSInfo.message, uploadOSSInfo.data)
                        }
                    }
                    is Response.Fail -> {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext, uploadOSSInfo.message,
                            Toast.LENGTH_LONG
                        ).show()
                        Response.Fail(uploadOSSInfo.code, uploadOSSInfo.message, null)
                    }
                    is Response.Error -> {
                        // Connectivity errors show a generic unreachable-network message.
                        // Cancellation is only logged, and any other error is shown only when it
                        // carries a message.
                        when (val e = uploadOSSInfo.exception) {
                            is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                                val applicationContext = ExpressApplication.instance().applicationContext
                                Toast.makeText(
                                    applicationContext,
                                    applicationContext.getString(
                                        R.string.network_is_unreachable,
                                        1
                                    ), Toast.LENGTH_LONG
                                ).show()
                            }
                            is CancellationException -> {
                                Log.e("jobcancel", "${call.request().url} ${e.message}")
                            }
                            else -> {
                                e.message?.let {
                                    Toast.makeText(
                                        ExpressApplication.instance().applicationContext, it,
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        Response.Error(uploadOSSInfo.exception)
                    }
                }

                // Any failure ends the whole flow with false and null, so no partial target list
                // is returned.
                if (ossFileResult !is Response.Success) return false to null
                historyUploadSuccessOSSFileDataList + (ossFileResult.data as Iterable<OssFileData>)
            }

        withContext(coroutineContext + Dispatchers.Default) {
            // Each local item receives the target at its own index. Items past the end of
            // ossInfoList are set to null.
            localFileDataList.forEachIndexed { index, localFileData ->
                localFileData.ossFileData = ossInfoList.getOrNull(index)
            }
        }

        // The single-file path is taken only when there is exactly one file and exactly one
        // target. Every other combination goes to the batch upload.
        if (localFileDataList.size != 1 || ossInfoList.size != 1) {
            return multipleUpload(context, lifecycleCoroutineScope, localFileDataList, ossInfoList)
        }
        val singleResult = singleUpload(context, lifecycleCoroutineScope, localFileDataList[0], ossInfoList[0])
        // The single result is wrapped in a one-element list so both paths return the same shape.
        return singleResult.first to singleResult.second?.let { listOf(it) }
    }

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
                .client(HttpClientProvider.clientInstance)
                .addConverterFactory(JsonConverters.create())
                .baseUrl(host?:AppUrls.fetchCallUrl())
                .build()
                .create(PhotoOssApi::class.java)
            var photoOssCall =
                service.getPhotoOssPre(url, fileName)

            val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
            val ossPreResult: Result2<Any, Any> = try {
                // Turns Retrofit's enqueue callback into a suspend call: a non-2xx status or an
                // empty body resumes with an HttpException, and transport failures are rethrown to
                // the catch blocks below.
                val responseData = suspendCancellableCoroutine<ResponseData<OssFileData>> { continuation ->
                    photoOssCall.enqueue(object : Callback<ResponseData<OssFileData>> {
                        override fun onResponse(
                            call: Call<ResponseData<OssFileData>>,
                            response: retrofit2.Response<ResponseData<OssFileData>>
                        ) {
                            val body = response.body()
                            if (response.isSuccessful && body != null) {
                                continuation.resume(body)
                            } else {
                                continuation.resumeWithException(HttpException(response))
                            }
                        }

                        override fun onFailure(call: Call<ResponseData<OssFileData>>, t: Throwable) {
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
                            val retryData = suspendCancellableCoroutine<ResponseData<OssFileData>> { continuation ->
                                retryCall.enqueue(object : Callback<ResponseData<OssFileData>> {
                                    override fun onResponse(
                                        call: Call<ResponseData<OssFileData>>,
                                        response: retrofit2.Response<ResponseData<OssFileData>>
                                    ) {
                                        val body = response.body()
                                        if (response.isSuccessful && body != null) {
                                            continuation.resume(body)
                                        } else {
                                            continuation.resumeWithException(HttpException(response))
                                        }
                                    }

                                    override fun onFailure(call: Call<ResponseData<OssFileData>>, t: Throwable) {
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

            ossPreResult.let<Result2<Any, Any>, Response<Any>>(block = { result ->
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
                                        R.string.network_is_unreachable,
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


    /**
     * Suspends the caller until MultipleUploadCompletion resumes the continuation, which only that
     * observer holds. The Boolean and OssFileData list come solely from that resume.
     */
    suspend fun multipleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        ossInfo: List<OssFileData>
    ): Pair<Boolean, List<OssFileData>> = suspendCancellableCoroutine<Pair<Boolean, List<OssFileData>>> { cancellableContinuation ->
        val pathList = localFileDataList.map { it.path }.toMutableList();
        // pathList keeps the order of localFileDataList, the same list handed to the uploader and
        // the observer.
        FileUploader.with()
            .load(pathList)
            .setUploadImpl(MultipleFileUploader(localFileDataList, lifecycleCoroutineScope, context, ossInfo))
            .multipleUploadObserver(
                MultipleUploadCompletion(cancellableContinuation, localFileDataList, lifecycleCoroutineScope, context, ossInfo)
            ).upload()
    }

    /**
     * Works like multipleUpload, but with one path and a required ossInfo. Only
     * SingleUploadCompletion can resume this caller.
     */
    suspend fun singleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileData: LocalFileData,
        ossInfo: OssFileData
    ): Pair<Boolean, OssFileData?> = suspendCancellableCoroutine<Pair<Boolean, OssFileData?>> { cancellableContinuation ->
        FileUploader.with()
            .load(localFileData.path)
            .setUploadImpl(SingleUploadFileUploader(localFileData, lifecycleCoroutineScope, context, ossInfo))
            .singleUploadObserver(
                SingleUploadCallbacks(cancellableContinuation, localFileData, lifecycleCoroutineScope, context, ossInfo)
            ).upload()
    }
}
