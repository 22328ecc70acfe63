/*
 * Mutable state of one file upload, with currState set to one of the companion's string constants
 * and starting at STATE_IDEA.
 */
package upload

class FileUploadState {

    companion object {
        const val STATE_IDEA = "IDEA"
        const val STATE_START = "Start"
        const val STATE_PROGRESS = "Progress"
        const val STATE_SUCCESS = "Success"
        const val STATE_FAIL = "Fail"
    }

    var index: Int = 0
    /**
     * -1 stands until an error code is set.
     */
    var errorCode: Int = -1
    var errMsg: String? = null
    var currState = STATE_IDEA
    var progress: Int = 0
    /**
     * Starting at 1, so progress divided by it before it is set gives 0 and not a division by
     * zero.
     */
    var totalProgress: Int = 1
    var url: String? = null
    var otherParams: HashMap<String, Any>? = hashMapOf()
}
