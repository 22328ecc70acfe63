/*
 * Receives each FileUploadState that is handed to an implementation.
 */
package upload

interface FileStateListener {
    fun uploadState(state: FileUploadState)
}
