/*
 * Mutable record of one batch, holding counters, an error message, the gathered URLs and a string
 * state that starts as STATE_IDEA.
 */
package upload

class BatchState {
    var catchIndex: Int = 0
    var failNum: Int = 0
    var successNum: Int = 0
    var errMsg: String? = null
    var urls: MutableList<String> = mutableListOf()
    /**
     * Holds one of the companion's string constants.
     */
    var currState: String = STATE_IDEA

    companion object {
        const val STATE_IDEA: String = "IDEA"
        const val STATE_START: String = "Start"
        const val STATE_FAIL: String = "Fail"
        const val STATE_COMPLETION: String = "Completion"
    }
}
