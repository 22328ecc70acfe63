/*
 * Permission callback for the new-storage request that holds its fragment weakly, so proceed and
 * grant return quietly once it is collected; grant resumes checkStorageNew with the stored view
 * tag.
 */
package com.velmebex.identity.certification

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

class StorageNewPermissionCallback(target: IdCardFragment, val viewTag: Int): GrantableRequest {
    private val fragment: WeakReference<IdCardFragment> = WeakReference(target)
    override fun proceed() {
        val f = fragment.get() ?: return
        f.requestPermissions(STORAGE_NEW_PERMISSIONS, REQUEST_STORAGE_NEW)
    }

    override fun cancel() {
    }

    override fun grant() {
        val f = fragment.get() ?: return
        f.checkStorageNew(viewTag)
    }
}
