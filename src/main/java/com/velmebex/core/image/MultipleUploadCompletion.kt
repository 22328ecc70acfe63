/*
 * Connects a batch's completion and failure handlers to one suspended coroutine and resumes it
 * with a success flag and ossInfoList. Completion counts as success only when index equals the
 * number of local files: 3 of 3 gives true, 2 of 3 gives false.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import upload.BatchCallbacks

class MultipleUploadCompletion(
    private val continuation: CancellableContinuation<Pair<Boolean, List<OssFileData>>>,
    private val localFileDataList: List<LocalFileData>,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val context: Context,
    private val ossInfoList: List<OssFileData>
) : (BatchCallbacks) -> Unit {
    override fun invoke(multiple: BatchCallbacks) {
        //结果完成
        multiple.onCompletion { index, path, _ ->
            //完成，成功的数量为
            val pair = Pair<Boolean, List<OssFileData>>(index == localFileDataList.size, ossInfoList)
            //继续执行任务
            continuation.resume(pair)
        }
        //失败
        multiple.onFailure { index, errorMessage ->
            //更新当前的文件上传状态，失败
            localFileDataList[index].state = 1
            //继续工作
            val pair = Pair<Boolean, List<OssFileData>>(false, ossInfoList)
            //继续执行任务
            continuation.resume(pair)
        }
    }
}
