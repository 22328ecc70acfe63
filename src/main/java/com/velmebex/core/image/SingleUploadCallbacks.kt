/*
 * Bridges FileUploadCallbacks to a suspended coroutine. When invoked with the callbacks object, it
 * registers success and failure handlers. Each handler sets the LocalFileData state and resumes
 * the continuation with a success flag and the OssFileData.
 */
package com.velmebex.core.image

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CancellableContinuation
import upload.FileUploadCallbacks
import kotlin.coroutines.resume

class SingleUploadCallbacks(
    private val cont: CancellableContinuation<Pair<Boolean, OssFileData?>>,
    private val localFileData: LocalFileData,
    private val scope: LifecycleCoroutineScope,
    private val context: Context,
    private val ossFileData: OssFileData
) : (FileUploadCallbacks) -> Unit {
    override fun invoke(callbacks: FileUploadCallbacks) {
        callbacks.onSuccess { id: Int, key: String?, netFile: HashMap<String, Any>? ->
            localFileData.state = 0
            // A continuation may be resumed only once, and a second resume throws.
            cont.resume(Pair(true, ossFileData))
        }
        callbacks.onFailure { id: Int, code: Int, message: String? ->
            localFileData.state = 1
            // Failure still returns the OssFileData, so callers must check the Boolean first.
            cont.resume(Pair(false, ossFileData))
        }
    }
}
