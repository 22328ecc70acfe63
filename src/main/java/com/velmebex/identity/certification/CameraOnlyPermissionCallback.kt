/*
 * Permission callback for the camera-only request: it holds its fragment weakly, proceed
 * re-requests under REQUEST_CAMERA_ONLY, grant resumes checkCameraOnly with the stored view tag,
 * and cancel reports a denial to the fragment.
 */
package com.velmebex.identity.certification

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

class CameraOnlyPermissionCallback(target: IdCardFragment, val viewTag: Int):
    GrantableRequest {
    private val fragment: WeakReference<IdCardFragment> = WeakReference(target)
    override fun proceed() {
        val f = fragment.get() ?: return
        f.requestPermissions(CAMERA_ONLY_PERMISSIONS, REQUEST_CAMERA_ONLY)
    }

    override fun cancel() {
        val f = fragment.get() ?: return
        f.onCameraPermissionDenied()
    }

    override fun grant() {
        val f = fragment.get() ?: return
        f.checkCameraOnly(viewTag)
    }
}
