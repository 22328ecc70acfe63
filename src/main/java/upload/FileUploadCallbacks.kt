/*
 * Stores the per-file upload handlers registered by callers, with a later registration replacing
 * an earlier one; a handler left unset stays null, so code that invokes it needs a null-safe call.
 */
package upload

class FileUploadCallbacks {
    internal var start: ((Int) -> Unit)? = null
    internal var progress: ((Int, Int, Int) -> Unit)? = null
    /**
     * The map argument is a HashMap and not a read-only Map.
     */
    internal var success: ((Int, String, HashMap<String, Any>) -> Unit)? = null
    internal var fail: ((Int, Int, String) -> Unit)? = null

    fun onStart(start: (Int) -> Unit) {
        this.start = start
    }

    fun onProgress(progress: (Int, Int, Int) -> Unit) {
        this.progress = progress
    }

    fun onSuccess(success: (Int, String, HashMap<String, Any>) -> Unit) {
        this.success = success
    }

    fun onFailure(fail: (Int, Int, String) -> Unit) {
        this.fail = fail
    }
}
