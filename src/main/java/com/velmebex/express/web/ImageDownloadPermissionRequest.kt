/*
 * Keeps the URL of a pending image download until storage permission resolves. Grant downloads it
 * and cancel reports denial, both through a weak fragment reference.
 */
package com.velmebex.express.web

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest as a_2

class ImageDownloadPermissionRequest(
    target: WebViewFragment,
    private val imageUrl: String
) : a_2 {

    private val targetRef = WeakReference(target)

    override fun grant() {
        targetRef.get()?.downloadImage(imageUrl)
    }

    override fun proceed() {
        targetRef.get()?.requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }

    override fun cancel() {
        targetRef.get()?.onStoragePermissionDenied()
    }
}
