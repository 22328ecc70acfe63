/*
 * Uploads one file of a batch to object storage and skips files already marked done. After
 * onUploadStart, a path whose entry has state 0 succeeds at once. Otherwise a lifecycle-scoped
 * coroutine sends the file with that entry's credentials on the IO dispatcher. A 200 status sets
 * state 0, so later calls for the same path return early; any other outcome goes to onUploadFail.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.image.toUploadFile
import app.upload.FileUploader
import app.upload.UploadCallback
import com.alibaba.sdk.android.oss.ClientException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MultipleFileUploader(
    val localFileDataList: List<LocalFileData>,
    val scope: LifecycleCoroutineScope,
    val context: Context,
    val ossInfoList: List<OssFileData>
) : FileUploader {
    override fun uploadFile(
        path: String,
        params: HashMap<String, Any>,
        callback: UploadCallback
    ) {
        //开始上传文件
        callback.onUploadStart()
        //判断本地是否已经上传成功过
        val hasFilePath = localFileDataList.any {
            it.path == path && it.state == 0
        }
        if (hasFilePath) {
            callback.onUploadSuccess(path)
            return
        }
        scope.launchWhenCreated {
            //获取文件数据
            val data = localFileDataList.first {
                it.path == path
            }
            try {
                // The entry's ossFileData must already be set when the upload starts.
                val ossData = data.ossFileData!!
                //上传文件
                val result = withContext(coroutineContext + Dispatchers.IO) {
                    context.toUploadFile(
                        ossData.endpoint,
                        ossData.access_key_id,
                        ossData.signature,
                        ossData.bucket_name,
                        ossData.object_key,
                        path,
                        ossData.date,
                        true
                    )
                }
                if (result != null && result.statusCode == 200) {
                    data.state = 0
                    callback.onUploadSuccess(path)
                } else {
                    // A null result is reported as status -1.
                    callback.onUploadFail(result?.statusCode ?: -1, "upload fail")
                }
            } catch (e: ClientException) {
                callback.onUploadFail(-1, e.message)
            }
        }
    }
}
