/*
 * Holds the batch callbacks that callers register through the setter methods; each setter replaces
 * any earlier handler, and a field stays null until set.
 */
package upload

class BatchCallbacks {
    internal var completion: ((Int, Int, List<String>?) -> Unit)? = null
    internal var start: (() -> Unit)? = null
    internal var fail: ((Int, String) -> Unit)? = null

    fun onCompletion(completion: (Int, Int, List<String>?) -> Unit) {
        this.completion = completion
    }

    fun onFailure(fail: (Int, String) -> Unit) {
        this.fail = fail
    }

    fun onStart(start: () -> Unit) {
        this.start = start
    }

}
