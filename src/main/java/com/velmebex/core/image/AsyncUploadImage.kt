package com.velmebex.core.image

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import api.UploadApi
import com.velmebex.core.app.AppConfigHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.call.FlashErrorResponseX
import common.R
import common.getClientInstance
import converter.ResponseConverterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import result.ApiResult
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
                    .client(getClientInstance())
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
                                response: app.result.Response<ResponseData<List<OssFileData>>>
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
                    ApiResult.Success(responseData.code, responseData.message, responseData.data)
                } catch (e: FlashErrorResponseX) {
                    if (specifiedCodeHandlers.isEmpty()) {
                        ApiResult.Failure(e.code, e.message, e.data)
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
                                        response: app.result.Response<ResponseData<List<OssFileData>>>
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
                            ApiResult.Success(retryData.code, retryData.message, retryData.data)
                        } catch (retryError: FlashErrorResponseX) {
                            ApiResult.Failure(retryError.code, retryError.message, retryError.data)
                        } catch (retryError: IOException) {
                            ApiResult.Error(retryError)
                        } catch (retryError: Throwable) {
                            ApiResult.Error(retryError)
                        }
                    } else {
                        ApiResult.Failure(e.code, e.message, e.data)
                    }
                } catch (e: IOException) {
                    ApiResult.Error(e)
                } catch (e: Throwable) {
                    ApiResult.Error(e)
                }

                val ossFileResult = when (uploadOSSInfo) {
                    is ApiResult.Success -> {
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
                    is ApiResult.Failure -> {
                        Toast.makeText(
                            ExpressApplication.instance().applicationContext, uploadOSSInfo.message,
                            Toast.LENGTH_LONG
                        ).show()
                        Response.Fail(uploadOSSInfo.code, uploadOSSInfo.message, null)
                    }
                    is ApiResult.Error -> {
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
}
