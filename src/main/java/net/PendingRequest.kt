/*
 * A queued request with its saved body and optional backing file.
 */
package net

import okhttp3.Request
import java.io.File

open class PendingRequest(
    val request: Request,
    val body: ContentBody?,
    var file: File?
)
