/*
 * Gets per-file upload credentials (OssFileData) from a server and then uploads local images,
 * returning whether the flow succeeded along with the server entries. Each public entry point
 * first fills in missing file names from the paths. It skips the network when every LocalFileData
 * already has OssFileData in state 0, and otherwise asks the server through a freshly built
 * Retrofit PhotoOssApi, awaiting the callback inside suspendCancellableCoroutine. Server answers
 * pass through the application's registered code handlers, and only code 1 counts as success; any
 * other outcome shows a toast or log and ends with false and null. The transfer itself goes to
 * FileUploader, through singleUpload for exactly one file and one entry and multipleUpload
 * otherwise, each suspending until its observer resumes it.
 */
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
import app.image.toUploadFile
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Holds no fields. Everything that lasts between calls lives on the caller's LocalFileData objects
 * (file_name, ossFileData, state), so passing the same objects again lets finished or partly
 * finished work be reused.
 */
object AsyncUploadImage {
    /**
     * Non-suspending entry: it starts asyncMultipleUploads in the given lifecycle scope and
     * returns the Deferred, so the work is cancelled with that scope and the caller reads the pair
     * through await().
     */
    fun multipleUploads(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        host: String? = null,
        url: String = AppUrls.photoOssPres(),
    ): Deferred<Pair<Boolean, List<OssFileData>?>> {
        return lifecycleCoroutineScope.async {
            asyncMultipleUploads(context, lifecycleCoroutineScope, localFileDataList, host, url)
        }
    }

    /**
     * Asks for credentials for every file in one request grouped by bucket, then uploads. It also
     * starts a background PUT for entries the server left without a ready http(s) location.
     * Returns (true, entries) only if the upload step reports success.
     */
    suspend fun asyncMultipleUploads(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        host: String? = null,
        url: String = AppUrls.photoOssPres()
    ): Pair<Boolean, List<OssFileData>?> {
        // An empty list is reported as failure, not as a trivially successful upload.
        if (localFileDataList.isEmpty()) return Pair(false, null)
        //if file_name is empty ,set name
        for (localFileData in localFileDataList) {
            // File names must be set before the request below, because the server is asked by name
            // and asyncPut later matches entries back to local files by file_name alone.
            if (TextUtils.isEmpty(localFileData.file_name)) {
                localFileData.file_name = File(localFileData.path).name
            }
        }
        //已有的就ossfiledata
        var currentOssFileDatas = localFileDataList.filter { it.ossFileData != null }.map { it.ossFileData!! }
        // state 0 is what asyncPut writes after a 200 PUT. If every file has an entry and all are
        // in state 0, the stored entries are returned without any network call. If any state is
        // nonzero, the stored entries skip the request and go straight to the upload step.
        if (currentOssFileDatas.size == localFileDataList.size) {
            if (localFileDataList.all { it.state == 0 }) {
                return Pair(true, currentOssFileDatas)
            }
        } else {
            // One ImageUploadCommonBody is built per distinct bucket_name. For example, files in
            // buckets a, a, b give two bodies: one listing two names for a and one listing one
            // name for b.
            val bucketMaps = localFileDataList.groupBy { it.bucket_name }
            // Each file must carry a non-null bucket_name and file_name. The !! operators throw
            // before any request is made otherwise, and that exception is outside the try below,
            // so it reaches the caller.
            val imageUploadCommonBodies = bucketMaps.map { entries -> ImageUploadCommonBody(entries.value.map { data -> data.file_name!! }, entries.key!!) }
            // A new Retrofit instance is built on every call around the shared OkHttp client. The
            // base URL is the caller's host, or fetchCallUrl() when host is null.
            val response = Retrofit.Builder().client(HttpClientProvider.clientInstance) //自定义client
                .addConverterFactory(JsonConverters.create()).baseUrl(host ?: fetchCallUrl()).build().create(PhotoOssApi::class.java)
                .commonPhotoOssPres(url, imageUploadCommonBodies) as Call<ResponseData<Any>>
            // Handlers registered on the application config get a look at business codes and
            // network error codes before the result is mapped.
            val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

            // The try yields a Result2, so every outcome, including failures, becomes a value that
            // the when below turns into a Response.
            val result = try {
                // Suspends until UploadErrorCallbackE resumes the continuation, either with the
                // parsed body or with an exception that lands in one of the catch blocks.
                val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                    response.enqueue(UploadErrorCallbackE(continuation))
                }
                // 业务码处理器只做处理, 不影响结果
                if (!codeHandlers.isNullOrEmpty()) {
                    // The first BIZ handler whose handleCode equals the response code runs. Its
                    // return value is ignored and the outcome stays Success.
                    val bizHandler = codeHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    bizHandler?.handle(data.code, data.message, data.data, response.request())
                }
                // The business code is not checked here. Code 1 versus other codes is decided in
                // the mapping below.
                Result2.Success(data.code, data.message, data.data)
            } catch (errorResponse: FlashErrorResponseX) {
                // With no handlers registered, an error response becomes Fail at once and is never
                // retried.
                if (codeHandlers.isEmpty()) {
                    Result2.Fail(errorResponse.code, errorResponse.message, errorResponse.data)
                } else {
                    // Only a NET handler matching the error code can cause a retry, and only when
                    // its handle call returns exactly true. A null or false result falls through
                    // to Fail.
                    val netHandler = codeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == errorResponse.code }
                    if (netHandler != null && netHandler.handle(errorResponse.code, errorResponse.message, errorResponse.data, response.request()) == true) {
                        // 网络码处理成功后重试一次
                        try {
                            // A Retrofit Call can be executed only once, so the retry enqueues a
                            // clone of the same request. The retry is attempted a single time, and
                            // its own errors are mapped as they are, with no further retry.
                            val retryCall = response.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(UploadErrorCallbackE(continuation))
                            }
                            Result2.Success(retryData.code, retryData.message, retryData.data)
                        } catch (retryErrorResponse: FlashErrorResponseX) {
                            Result2.Fail(retryErrorResponse.code, retryErrorResponse.message, retryErrorResponse.data)
                        } catch (retryException: IOException) {
                            Result2.Error(retryException)
                        } catch (retryException: Throwable) {
                            Result2.Error(retryException)
                        }
                    } else {
                        Result2.Fail(errorResponse.code, errorResponse.message, errorResponse.data)
                    }
                }
            } catch (exception: IOException) {
                Result2.Error(exception)
            } catch (exception: Throwable) {
                // Any other throwable, including the cancellation raised when the awaiting
                // coroutine is cancelled, becomes Result2.Error instead of propagating.
                Result2.Error(exception)
            }

            // Turns the transport result into a Response. Along the way the user is shown a toast
            // for a business failure, a Fail, a network error or any other exception that carries
            // a message.
            val apiResponse = when (result) {
                is Result2.Success -> {
                    // 1 为成功码
                    if (result.code == 1) {
                        Response.Success(result.code, result.message, result.data)
                    } else {
                        // A response that arrived but carries a code other than 1 is shown to the
                        // user and treated as failure, keeping its data.
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                        Response.Fail(result.code, result.message, result.data)
                    }
                }
                is Result2.Fail -> {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    // Unlike the non-1 success case above, a Fail drops its data.
                    Response.Fail(result.code, result.message, null)
                }
                is Result2.Error -> {
                    val errorException = result.exception
                    when (errorException) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            // Socket, unknown-host, connect and timeout errors all show the same
                            // network_is_unreachable string, formatted with the argument 1.
                            ExpressApplication.instance().applicationContext.apply {
                                Toast.makeText(
                                    this,
                                    getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        is CancellationException -> {
                            // Cancellation shows no toast and is only logged with the request URL
                            // under the jobcancel tag.
                            Log.e("jobcancel", response.request().url.toString() +  " ${errorException.message}")
                        }
                        else -> {
                            // Any other exception is shown as a toast only if it has a message;
                            // one with a null message passes silently.
                            errorException.message?.run {
                                Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    Response.Error(errorException)
                }
            }
            // The server's data is cast unchecked to Iterable<OssFileData> and appended after the
            // entries the files already held.
            if (apiResponse is Response.Success<*>) {
                @Suppress("UNCHECKED_CAST")
                currentOssFileDatas = currentOssFileDatas + (apiResponse.data as Iterable<OssFileData>)
            } else {
                // Any non-success response ends the flow here, before the background PUT and the
                // upload step run.
                return Pair(false, null)
            }
        }

        // Runs the PUT selection on the Default dispatcher while keeping the caller's context
        // elements. That selection only launches asyncPut and does not wait for it, so the upload
        // below starts without waiting for those PUTs to finish.
        withContext(coroutineContext + Dispatchers.Default) {
            asyncMultipleUploadsBlock(currentOssFileDatas, localFileDataList)
        }
        // Exactly one file with exactly one entry goes through singleUpload, whose single
        // OssFileData is wrapped into a one-element list. Every other combination goes through
        // multipleUpload.
        return if (localFileDataList.size == 1 && currentOssFileDatas.size == 1) {
            val ossFileData = currentOssFileDatas[0]
            val localFileData = localFileDataList[0]
            val singleResult = singleUpload(context, lifecycleCoroutineScope, localFileData, ossFileData)
            Pair(singleResult.first, if (singleResult.second == null) null else listOf(singleResult.second!!))
        } else {
            multipleUpload(context, lifecycleCoroutineScope, localFileDataList, currentOssFileDatas)
        }
    }

    /** 关于业务处理代码阻塞在这里执行, 会影响其返回结果, 但不会影响其他业务 */
    private fun asyncMultipleUploadsBlock(currentOssFileDatas: List<OssFileData>, localFileDataList: List<LocalFileData>) {
        val requirePutList = currentOssFileDatas.filter { ossFileData ->
            if (null != ossFileData.content_type && null != ossFileData.sub_dir && null != ossFileData.file_name) {
                getImageTypeFromContentType(ossFileData.content_type).isEmpty() || (!ossFileData.sub_dir.contains("https://") && !ossFileData.sub_dir.contains("http://"))
            } else {
                false
            }
        }
        // Starts the PUTs in a new MainScope with the Unconfined dispatcher, so the caller's
        // coroutine does not wait for them and cancelling the caller does not cancel them.
        if (requirePutList.isNotEmpty()) MainScope().launch(Dispatchers.Unconfined) { asyncPut(requirePutList, localFileDataList) }
    }

    /** 按文件名找到本地文件, 用 OSS 返回的签名把它 PUT 上去, 成功的标记为已上传 */
    private suspend fun asyncPut(requirePutList: List<OssFileData>, localFileDataList: List<LocalFileData>) {
        // The application context is used because the PUTs run in their own scope after the caller
        // may be gone.
        val context = ExpressApplication.instance().applicationContext
        for (ossFileData in requirePutList) {
            // first throws NoSuchElementException if no local file has the entry's file_name. When
            // two files share a name, both entries go to the first match.
            val localFileData = localFileDataList.first { it.file_name == ossFileData.file_name }
            // Each file is put one after another on the IO dispatcher, using the endpoint, key id,
            // signature, bucket, object key and date from the server entry together with the local
            // path.
            val result = withContext(Dispatchers.IO) {
                context.toUploadFile(ossFileData.endpoint, ossFileData.access_key_id, ossFileData.signature, ossFileData.bucket_name, ossFileData.object_key, localFileData.path, ossFileData.date)
            }
            // Only an HTTP 200 marks the file as uploaded (state 0). A null result or any other
            // status leaves the state unchanged, so a later call will upload it again.
            if (result?.statusCode == 200) localFileData.state = 0
        }
    }

    /** image/jpeg -> jpeg; 非图片类型返回空串 */
    private fun getImageTypeFromContentType(contentType: String): String =
        if (contentType.startsWith("image/")) contentType.substringAfter('/') else ""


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
        // An empty list means failure, the same as in asyncMultipleUploads.
        if (localFileDataList.isEmpty()) return false to null

        // Names are needed because the request below lists files by file_name.
        for (localFileData in localFileDataList) {
            if (TextUtils.isEmpty(localFileData.file_name)) {
                val file = File(localFileData.path)
                localFileData.file_name = file.name
            }
        }

        // 历史成功服务端返回的数据
        val historyUploadSuccessOSSFileDataList: List<OssFileData> =
            localFileDataList.mapNotNull { it.ossFileData }.toMutableList()

        // ossInfoList ends up with one entry per file where possible: stored entries are kept, and
        // the gaps are filled from the server answer.
        val ossInfoList: List<OssFileData> =
            if (historyUploadSuccessOSSFileDataList.size == localFileDataList.size) {
                // 全部已经有了
                if (localFileDataList.all { it.state == 0 }) {
                    return true to historyUploadSuccessOSSFileDataList
                }
                historyUploadSuccessOSSFileDataList
            } else {
                // The host parameter is non-null here, so the base URL is always the caller's
                // host.
                val retrofit = Retrofit.Builder()
                    .client(HttpClientProvider.clientInstance)
                    .addConverterFactory(ResponseConverterFactory.create())
                    .baseUrl(host ?: fetchCallUrl())
                    .build()

                val callApi = retrofit.create(UploadApi::class.java)

                // Without a bucket name, only files lacking an entry are sent, as one comma-joined
                // string through getPhotosOssPre. For example, a.jpg and c.jpg become
                // "a.jpg,c.jpg". With a bucket name, every file is named in one
                // ImageUploadCommonBody.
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
                    val responseData = suspendCancellableCoroutine<ResponseData<List<OssFileData>>> { continuation ->
                        call.enqueue(object : Callback<ResponseData<List<OssFileData>>> {
                            override fun onResponse(
                                requestCall: Call<ResponseData<List<OssFileData>>>,
                                response: retrofit2.Response<ResponseData<List<OssFileData>>>
                            ) {
                                // A 2xx status with a null body is treated the same as a non-2xx
                                // status and becomes an HttpException.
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
                        // A BIZ handler for the returned code is only notified. The response is
                        // still wrapped as Success whatever the handler returns.
                        specifiedCodeHandlers.find {
                            it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                        }?.handle(responseData.code, responseData.message, responseData.data, call.request())
                    }
                    Response.Success(responseData.code, responseData.message, responseData.data)
                } catch (e: FlashErrorResponseX) {
                    // Same retry rule as in asyncMultipleUploads: a matching NET handler must
                    // return true for the cloned call to be sent once more.
                    if (specifiedCodeHandlers.isEmpty()) {
                        Response.Fail(e.code, e.message, e.data)
                    } else if (specifiedCodeHandlers.find {
                            it.codeType == CodeType.NET && it.handleCode == e.code
                        }?.handle(e.code, e.message, e.data, call.request()) == true
                    ) {
                        // the handler dealt with the error code, so the request is sent once more
                        try {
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

                // Same mapping as in asyncMultipleUploads. Code 1 is success, and other outcomes
                // show a toast, or a log line for cancellation, before failing.
                val ossFileResult = when (uploadOSSInfo) {
                    is Response.Success -> {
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

                // After this check the compiler treats ossFileResult as Success, so its data can
                // be read directly.
                if (ossFileResult !is Response.Success) return false to null
                val newOssFileDataList = (ossFileResult.data as Iterable<OssFileData>).toList()
                // Example without a bucket name: with files [a, b, c] where b already has an entry
                // and the answer is [A, C], a takes A from the iterator, b keeps its own, and c
                // takes C. With a bucket name the answer covers all three, and a and c take
                // indexes 0 and 2.
                val newOssFileDataIterator = newOssFileDataList.iterator()
                // With a bucket name every file was named, so the answer lines up with the list by index.
                localFileDataList.mapIndexedNotNull { index, it ->
                    it.ossFileData ?: if (bucketName != null) newOssFileDataList.getOrNull(index)
                    else if (newOssFileDataIterator.hasNext()) newOssFileDataIterator.next() else null
                }
            }

        // Writes each entry back onto the caller's LocalFileData by position, so a repeat call
        // finds them. A file whose index is past the end of ossInfoList gets null.
        withContext(coroutineContext + Dispatchers.Default) {
            localFileDataList.forEachIndexed { index, localFileData ->
                localFileData.ossFileData = ossInfoList.getOrNull(index)
            }
        }

        // Anything other than exactly one file with exactly one entry is handed to multipleUpload,
        // and its result is returned as is.
        if (localFileDataList.size != 1 || ossInfoList.size != 1) {
            return multipleUpload(context, lifecycleCoroutineScope, localFileDataList, ossInfoList)
        }
        val singleResult = singleUpload(context, lifecycleCoroutineScope, localFileDataList[0], ossInfoList[0])
        // The single entry is wrapped into a one-element list, or the list is left null when
        // singleUpload returns no entry.
        return singleResult.first to singleResult.second?.let { listOf(it) }
    }

    /**
     * Single-file version: it reuses a stored entry when possible, otherwise requests one for
     * file_name through getPhotoOssPre, stores a copy on localFileData, and then uploads through
     * singleUpload.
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

        if (localFileData.ossFileData != null) {
            // An entry already in state 0 counts as uploaded, and it is returned without
            // contacting the server.
            if (localFileData.state == 0){
                return Pair(true, localFileData.ossFileData)
            }
            // An entry that exists but is not yet uploaded is reused, so the upload is retried
            // without asking for new credentials.
            ossFileData = localFileData.ossFileData!!
        }else{
            // A missing local file fails before any request is made. This check runs only when no
            // entry is stored yet.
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
            // The server is asked about this one file_name. A null or empty name is sent as it is,
            // because this method does not fill it in from the path.
            var photoOssCall =
                service.getPhotoOssPre(url, fileName)

            val specifiedCodeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()
            // Same handler and retry flow as the batch methods, here typed as
            // ResponseData<OssFileData>.
            val ossPreResult: Result2<Any, Any> = try {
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
                    val handler = specifiedCodeHandlers.firstOrNull {
                        it.codeType == CodeType.BIZ && it.handleCode == responseData.code
                    }
                    handler?.handle(responseData.code, responseData.message, responseData.data, photoOssCall.request())
                }
                Result2.Success(responseData.code, responseData.message, responseData.data)
            } catch (e: FlashErrorResponseX) {
                if (specifiedCodeHandlers.isEmpty()) {
                    Result2.Fail(e.code, e.message, e.data)
                } else {
                    val handler = specifiedCodeHandlers.firstOrNull {
                        it.codeType == CodeType.NET && it.handleCode == e.code
                    }
                    // With no NET handler for the code, the error becomes Fail directly. With one,
                    // its handle result decides between a single retry and Fail.
                    if (handler == null) {
                        Result2.Fail(e.code, e.message, e.data)
                    } else if (handler.handle(e.code, e.message, e.data, photoOssCall.request()) == true) {
                        // The handler dealt with the network code, so the request is sent once more
                        try {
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
                }
            } catch (e: IOException) {
                Result2.Error(e)
            } catch (e: Throwable) {
                Result2.Error(e)
            }

            // Maps the result to a Response with the same toasts and cancellation log as the batch
            // methods, and code 1 as the only success.
            ossPreResult.let<Result2<Any, Any>, Response<Any>>(block = { result ->
                return@let when (result) {
                    is Result2.Success -> {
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
                        // The success data is cast to OssFileData. Fail and Error both leave the
                        // method with (false, null).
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
        // A copy of the entry is stored on the local file before the upload. A repeat call then
        // takes the reuse path above instead of asking the server again.
        localFileData.ossFileData = ossFileData!!.copy()


        return singleUpload(context, lifecycleCoroutineScope, localFileData, ossFileData!!)
    }


    /**
     * Suspends until MultipleUploadCompletion resumes the continuation. Both that observer and
     * MultipleFileUploader receive the same file list, entries, scope and context, and the paths
     * are loaded in list order.
     */
    suspend fun multipleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        ossInfo: List<OssFileData>
    ): Pair<Boolean, List<OssFileData>> = suspendCancellableCoroutine<Pair<Boolean, List<OssFileData>>> { cancellableContinuation ->
        val pathList = localFileDataList.map { it.path }.toMutableList();
        FileUploader.with()
            .load(pathList)
            .setUploadImpl(MultipleFileUploader(localFileDataList, lifecycleCoroutineScope, context, ossInfo))
            .multipleUploadObserver(
                MultipleUploadCompletion(cancellableContinuation, localFileDataList, lifecycleCoroutineScope, context, ossInfo)
            ).upload()
    }

    /**
     * Single-file counterpart: FileUploader gets one path with SingleUploadFileUploader as the
     * implementation, and the call returns only when SingleUploadCallbacks resumes the
     * continuation.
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
