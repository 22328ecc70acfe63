package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import app.upload.FileUploader

// Uploads local files through FileUploader and suspends the caller until the upload observer
// resumes it with the result.
class AsyncUploadImage {

    /**
     * Suspends the caller until MultipleUploadCompletion resumes the continuation, which only that
     * observer holds. The Boolean and OssFileData list come solely from that resume.
     */
    suspend fun multipleUpload(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        localFileDataList: List<LocalFileData>,
        ossInfo: List<OssFileData>? = null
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
    ): Pair<Boolean, OssFileData> = suspendCancellableCoroutine<Pair<Boolean, OssFileData>> { cancellableContinuation ->
        FileUploader.with()
            .load(localFileData.path)
            .setUploadImpl(SingleFileUploader(localFileData, lifecycleCoroutineScope, context, ossInfo))
            .singleUploadObserver(
                SingleUploadCompletion(cancellableContinuation, localFileData, lifecycleCoroutineScope, context, ossInfo)
            ).upload()
    }

}
