package com.velmebex.core.image

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LifecycleCoroutineScope

import net.HttpClientProvider
import common.R

import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.AppUrls
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX

import result.ApiResponse
import app.result.Result2

import oss.PhotoOssApi

import converter.JsonConverters

import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit2.Retrofit
import app.result.Response

object AsyncUploadImage {
    fun multipleUploads(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        host: String? = null,
        url: String = AppUrls.photoOssPres(),
    ): Deferred<Pair<Boolean, List<OssFileData>?>> {
        // The deferred lives in the lifecycle scope, so destroying the lifecycle cancels the whole
        // upload; callers get the pair through await().
        return lifecycleCoroutineScope.async {
            asyncMultipleUploads(context, lifecycleCoroutineScope, localFileDataList, host, url)
        }
    }

    suspend fun asyncMultipleUploads(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        host: String? = null,
        url: String = AppUrls.photoOssPres()
    ): Pair<Boolean, List<OssFileData>?> {
        // An empty list sends no request and reports failure.
        if (localFileDataList.isEmpty()) return Pair(false, null)
        //if file_name is empty ,set name
        for (localFileData in localFileDataList) {
            // TextUtils.isEmpty also catches null, so after this loop every file_name is set and
            // the file_name!! below cannot fail.
            if (TextUtils.isEmpty(localFileData.file_name)) {
                localFileData.file_name = File(localFileData.path).name
            }
        }
        //已有的就ossfiledata
        var currentOssFileDatas = localFileDataList.filter { it.ossFileData != null }.map { it.ossFileData!! }
        // The presign request is skipped only when every file already has OSS data. If any item
        // has a non-zero state, the upload still runs with the existing data.
        if (currentOssFileDatas.size == localFileDataList.size) {
            if (localFileDataList.all { it.state == 0 }) {
                return Pair(true, currentOssFileDatas)
            }
        } else {
            val bucketMaps = localFileDataList.groupBy { it.bucket_name }
            // One body per bucket, listing that bucket's file names. A null bucket_name throws
            // here, before any request is sent and outside the try below.
            val imageUploadCommonBodies = bucketMaps.map { entries -> ImageUploadCommonBody(entries.value.map { data -> data.file_name!! }, entries.key!!) }
            val response = Retrofit.Builder().client(HttpClientProvider.getClientInstance()) //自定义client
                .addConverterFactory(JsonConverters.create()).baseUrl(host ?: fetchCallUrl()).build().create(PhotoOssApi::class.java)
                .commonPhotoOssPres(url, imageUploadCommonBodies)
            val codeHandlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

            val result = try {
                // A non-2xx response or transport failure cancels this continuation with its
                // cause, which is rethrown here and handled by the catch blocks.
                val data = suspendCancellableCoroutine<ResponseData> { continuation ->
                    response.enqueue(UploadErrorCallbackE(continuation))
                }
                // 业务码处理器只做处理, 不影响结果
                if (!codeHandlers.isNullOrEmpty()) {
                    val bizHandler = codeHandlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    bizHandler?.handle(data.code, data.message, data.data, response.request())
                }
                Result2.Success(data.code, data.message, data.data)
            } catch (errorResponse: FlashErrorResponseX) {
                if (codeHandlers.isEmpty()) {
                    Result2.Fail(errorResponse.code, errorResponse.message, errorResponse.data)
                } else {
                    val netHandler = codeHandlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == errorResponse.code }
                    // The retry only happens when the handler returns exactly true; null or false
                    // falls through to Fail.
                    if (netHandler != null && netHandler.handle(errorResponse.code, errorResponse.message, errorResponse.data, response.request()) == true) {
                        // 网络码处理成功后重试一次
                        try {
                            // A Retrofit Call can run only once, so the retry needs a fresh copy
                            // of the same request.
                            val retryCall = response.clone()
                            val retryData = suspendCancellableCoroutine<ResponseData> { continuation ->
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
                // This also catches coroutine cancellation, because kotlinx CancellationException
                // is java.util.concurrent.CancellationException on the JVM. It is logged below,
                // not rethrown.
                Result2.Error(exception)
            }

            val apiResponse = when (result) {
                is Result2.Success -> {
                    // 1 为成功码
                    if (result.code == 1) {
                        ApiResponse.Success(result.code, result.message, result.data)
                    } else {
                        // A 2xx reply whose business code is not 1 is still an error, and its
                        // message is shown to the user.
                        Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                        ApiResponse.Error(result.code, result.message, result.data)
                    }
                }
                is Result2.Fail -> {
                    Toast.makeText(ExpressApplication.instance().applicationContext, result.message, Toast.LENGTH_LONG).show()
                    // Fail responses keep their code and message but drop the data.
                    ApiResponse.Error(result.code, result.message, null)
                }
                is Result2.Error -> {
                    val errorException = result.exception
                    when (errorException) {
                        is SocketException, is UnknownHostException, is ConnectException, is TimeoutException -> {
                            ExpressApplication.instance().applicationContext.apply {
                                Toast.makeText(
                                    this,
                                    getString(R.string.network_is_unreachable, 1),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                        is CancellationException -> {
                            Log.e("jobcancel", response.request().url.toString() +  " ${errorException.message}")
                        }
                        else -> {
                            errorException.message?.run {
                                Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    ApiResponse.Failure(errorException)
                }
            }
            // Newly presigned entries are appended after the ones already known, so existing items
            // come first.
            if (apiResponse is ApiResponse.Success<*>) {
                @Suppress("UNCHECKED_CAST")
                currentOssFileDatas = currentOssFileDatas + (apiResponse.data as Iterable<OssFileData>)
            } else {
                // Every non-success outcome ends here; the user has already been shown a toast
                // where one applied.
                return Pair(false, null)
            }
        }

        // This runs on Default but keeps the caller's job, so cancelling the caller also cancels
        // this block.
        withContext(coroutineContext + Dispatchers.Default) {
            asyncMultipleUploadsBlock(currentOssFileDatas, localFileDataList)
        }
        // Only a one-to-one single file goes through singleUpload, and its result is rewrapped as
        // a one-element list or null.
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
                // An entry needs a put if its content type maps to no image type, or if sub_dir is
                // not an http(s) URL. Entries with any null field are never put.
                getImageTypeFromContentType(ossFileData.content_type).isEmpty() || (!ossFileData.sub_dir.contains("https://") && !ossFileData.sub_dir.contains("http://"))
            } else {
                false
            }
        }
        // MainScope is not tied to the caller, so this put keeps running after the lifecycle is
        // destroyed. Unconfined starts it on the current thread until its first suspension.
        if (requirePutList.isNotEmpty()) MainScope().launch(Dispatchers.Unconfined) { asyncPut(requirePutList, localFileDataList) }
    }


    private suspend fun multipleUpload(
        context: Context,
        coroutineScope: CoroutineScope,
        localFileDataList: List<LocalFileData>,
        ossFileDataList: List<OssFileData>
    ): Pair<Boolean, List<OssFileData>?> {
        // suspendCoroutine ignores cancellation. The resumed flag stops a second callback from
        // resuming twice, which would throw IllegalStateException.
        val results = suspendCoroutine<Pair<Boolean, List<OssFileData>?>> { continuation ->
            var resumed = false
            val multipleUploadImageUtil = MultipleUploadImageUtil(350)
            multipleUploadImageUtil.fileDataList.addAll(localFileDataList)
            multipleUploadImageUtil.work(context, coroutineScope, ossFileDataList)
            multipleUploadImageUtil.startPublicCallback(object : UploadImageCallback {
                override fun onSuccess(v: List<OssFileData>) {
                    if (!resumed) continuation.resume(Pair(true, v))
                    resumed = true
                    multipleUploadImageUtil.stopCallback()
                    multipleUploadImageUtil.clear()
                }

                override fun onFailed() {
                    if (!resumed) continuation.resume(Pair(false, null))
                    resumed = true
                    multipleUploadImageUtil.stopCallback()
                    multipleUploadImageUtil.clear()
                }

            })
        }
        return results
    }



    class UploadErrorCallbackE(private val continuation: CancellableContinuation<ResponseData>) : retrofit2.Callback<ResponseData> {
        override fun onResponse(call: retrofit2.Call<ResponseData>, response: Response<ResponseData>) {
            if (!response.isSuccessful) {
                // Cancelling with a cause makes the suspended call throw that FlashErrorResponseX,
                // without cancelling the calling job.
                continuation.cancel(FlashErrorResponseX(response, "google_recommend_app_name"))
            } else {
                val body = response.body()!!
                continuation.resume(body)
            }
        }

        override fun onFailure(call: retrofit2.Call<ResponseData>, t: Throwable) {
            when (t) {
                is IOException -> {
                    continuation.cancel(t)
                }
                else -> {
                    continuation.cancel(t)
                }
            }
        }
    }
}
