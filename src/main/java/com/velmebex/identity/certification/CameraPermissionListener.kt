/*
 * Routes permission request callbacks to an IdCardFragment: grant reruns the camera check for the
 * stored view tag, and proceed requests the permissions again.
 */
package com.velmebex.identity.certification

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest as a_2

internal class CameraPermissionListener(
    target: IdCardFragment, private val viewTag: Int
): a_2 {

    /**
     * Held weakly, so a pending request cannot keep a destroyed fragment alive. Once the fragment
     * is gone, the callbacks do nothing.
     */
    private val fragmentRef = WeakReference<IdCardFragment>(target)

    override fun cancel() {
        //nothing
    }

    override fun grant() {
        fragmentRef.get()?.let {
            it.checkCameraNew(viewTag)
        }
    }

    override fun proceed() {
        fragmentRef.get()?.let {
            it.requestPermissions(CAMERA_NEW_PERMISSIONS, 0)
        }
    }

}
