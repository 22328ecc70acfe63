/*
 * Implements FileUploader by uploading one file to OSS, using credentials from a fixed
 * OssFileData, and reports start, success or failure through UploadCallback. The work is launched
 * in the given lifecycle scope once it reaches at least CREATED. The blocking upload moves to the
 * IO dispatcher, and the result is judged back on the scope's dispatcher.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.image.toUploadFile
import app.upload.FileUploader
import app.upload.UploadCallback
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.model.PutObjectResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SingleUploadFileUploader(
    private val localFileData: LocalFileData,
    private val scope: LifecycleCoroutineScope,
    private val context: Context,
    private val ossFileData: OssFileData
) : FileUploader {
    override fun uploadFile(
        path: String,
        params: HashMap<String, Any>,
        callback: UploadCallback
    ) {
        scope.launchWhenCreated {
            callback.onUploadStart()
            try {
                // The OSS upload itself runs on the IO dispatcher
                val result: PutObjectResult? = withContext(coroutineContext + Dispatchers.IO) {
                    context.toUploadFile(
                        ossFileData.endpoint,
                        ossFileData.access_key_id,
                        ossFileData.signature,
                        ossFileData.bucket_name,
                        ossFileData.object_key,
                        path,
                        ossFileData.date,
                        true
                    )
                }

                if (result != null) {
                    // Only HTTP 200 counts as success, and any other status is passed on as the
                    // failure code.
                    if (result.statusCode == 200) {
                        callback.onUploadSuccess(path)
                    } else {
                        callback.onUploadFail(result.statusCode, "upload fail")
                    }
                } else {
                    // -1 marks a null result or a client exception, where no HTTP status exists.
                    callback.onUploadFail(-1, "upload fail")
                }
            } catch (e: ClientException) {
                callback.onUploadFail(-1, e.message)
            }
        }
    }
}
