/*
 * Permission callback that holds its fragment weakly, so proceed and grant quietly return once the
 * fragment is collected; grant resumes checkCameraOld with the stored view tag.
 */
package com.velmebex.identity.certification

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

class CameraOldPermissionCallback(target: IdCardFragment, val viewTag: Int):
    GrantableRequest {
    private val fragment: WeakReference<IdCardFragment> = WeakReference(target)
    override fun proceed() {
        val f = fragment.get() ?: return
        f.requestPermissions(CAMERA_OLD_PERMISSIONS, REQUEST_CAMERA_OLD)
    }

    override fun cancel() {
    }

    override fun grant() {
        val f = fragment.get() ?: return
        f.checkCameraOld(viewTag)
    }

}
