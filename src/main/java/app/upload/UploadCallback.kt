/*
 * onUploadFail carries a numeric code and a message that may be null; onUploadSuccess receives the
 * resulting path.
 */
package app.upload

/** Progress of one file upload. */
interface UploadCallback {
    fun onUploadStart()

    fun onUploadSuccess(path: String)

    fun onUploadFail(code: Int, msg: String?)
}
