/*
 * Receives each BatchState that is handed to an implementation.
 */
package upload

interface BatchStateListener {
    fun uploadState(state: BatchState)
}
