/*
 * Uploads a list of file paths one at a time through a pluggable uploader and reports per-file and
 * batch progress to observers. A caller gets an UploadRequest from with(), adds paths, sets the
 * uploader and observers, then calls upload(). Each file's success callback starts the next file,
 * so the order is kept and a failure ends the chain.
 */
package app.upload

import upload.BatchCallbacks
import upload.FileUploadCallbacks

interface FileUploader {
    /**
     * filePath:要上传的文件路径
     *
     */
    abstract fun uploadFile(filePath: String, params: HashMap<String, Any>, callback: UploadCallback)

    companion object {
        // Returns a new builder on each call, so requests share no paths or observers.
        fun with(): UploadRequest = UploadRequest()
    }
}

/**
 * One upload run: the paths go one after another through the uploader; the batch observer hears
 * of the first failure or, when none fails, of the completion.
 */
class UploadRequest {
    private val paths = mutableListOf<String>()
    private var uploader: FileUploader? = null
    private var batchObserver: ((BatchCallbacks) -> Unit)? = null
    private var singleObserver: ((FileUploadCallbacks) -> Unit)? = null

    fun load(paths: List<String>) = apply { this.paths.addAll(paths) }

    fun load(path: String) = apply { paths.add(path) }

    fun setUploadImpl(uploader: FileUploader) = apply { this.uploader = uploader }

    fun multipleUploadObserver(observer: (BatchCallbacks) -> Unit) = apply { batchObserver = observer }

    fun singleUploadObserver(observer: (FileUploadCallbacks) -> Unit) = apply { singleObserver = observer }

    fun upload() {
        // Observers fill in the callback holders before the run starts, and any hook they leave
        // null is skipped.
        val batch = BatchCallbacks().also { batchObserver?.invoke(it) }
        val single = FileUploadCallbacks().also { singleObserver?.invoke(it) }
        batch.start?.invoke()
        uploadFrom(0, batch, single)
    }

    private fun uploadFrom(index: Int, batch: BatchCallbacks, single: FileUploadCallbacks) {
        // Going past the last index means every file succeeded; with 3 paths, index 3 reports
        // completion(3, 3, paths).
        if (index >= paths.size) {
            batch.completion?.invoke(paths.size, paths.size, paths)
            return
        }
        val params = HashMap<String, Any>()
        // setUploadImpl must have been called before upload(), or this throws.
        uploader!!.uploadFile(paths[index], params, object : UploadCallback {
            override fun onUploadStart() {
                single.start?.invoke(index)
            }

            override fun onUploadSuccess(path: String) {
                single.success?.invoke(index, path, params)
                uploadFrom(index + 1, batch, single)
            }

            override fun onUploadFail(code: Int, msg: String?) {
                single.fail?.invoke(index, code, msg.orEmpty())
                // Nothing calls uploadFrom here, so the remaining paths are not uploaded and
                // completion is not reported.
                batch.fail?.invoke(index, msg.orEmpty())
            }
        })
    }
}
