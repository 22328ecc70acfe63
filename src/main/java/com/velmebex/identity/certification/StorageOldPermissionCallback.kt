/*
 * Permission callback for the old-storage request that holds its fragment weakly, so proceed and
 * grant return quietly once it is collected; grant resumes checkStorageOld with the stored view
 * tag.
 */
package com.velmebex.identity.certification

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

class StorageOldPermissionCallback(target: IdCardFragment, val viewTag: Int): GrantableRequest {
    private val fragment: WeakReference<IdCardFragment> = WeakReference(target)
    override fun proceed() {
        val f = fragment.get() ?: return
        f.requestPermissions(STORAGE_OLD_PERMISSIONS, REQUEST_STORAGE_OLD)
    }

    override fun cancel() {
    }

    override fun grant() {
        val f = fragment.get() ?: return
        f.checkStorageOld(viewTag)
    }
}
