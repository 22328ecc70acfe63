/*
 * Keeps a biopsy request's token and url until the camera permission resolves, then replays them
 * on the fragment. A weak reference lets the fragment be collected meanwhile, and then the
 * callbacks do nothing.
 */
package com.velmebex.express.web

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest as a_2

class BiopsyPermissionRequest(
    target: WebViewFragment,
    private val token: String,
    private val url: String
) : a_2 {

    private val targetRef = WeakReference(target)

    override fun grant() {
        targetRef.get()?.cameraBiopsyPermission(token, url)
    }

    override fun proceed() {
        targetRef.get()?.requestPermissions(BIOPSY_PERMISSIONS, BIOPSY_REQUEST_CODE)
    }

    override fun cancel() {
        targetRef.get()?.onCameraPermissionDenied()
    }
}
