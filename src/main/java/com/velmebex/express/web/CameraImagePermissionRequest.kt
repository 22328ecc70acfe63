/*
 * Keeps the image type of a camera request and calls the fragment back through a weak reference,
 * so nothing runs once the fragment is collected.
 */
package com.velmebex.express.web

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest as a_2

class CameraImagePermissionRequest(
    target: WebViewFragment,
    private val type: Int
) : a_2 {

    private val targetRef = WeakReference(target)

    override fun grant() {
        targetRef.get()?.cameraImgPermission(type)
    }

    override fun proceed() {
        targetRef.get()?.requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE)
    }

    override fun cancel() {
        targetRef.get()?.onCameraPermissionDenied()
    }
}
