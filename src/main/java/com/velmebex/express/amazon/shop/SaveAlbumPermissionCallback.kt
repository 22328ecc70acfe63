/*
 * Carries a bitmap through a storage-permission request for a fragment: proceed requests write
 * permission, cancel reports the denial, and grant saves the bitmap to the album.
 */
package com.velmebex.express.amazon.shop

import android.graphics.Bitmap
import permissions.dispatcher.GrantableRequest as PermissionCallback
import java.lang.ref.WeakReference

class SaveAlbumPermissionCallback(target: ShopMsgFragment, val bitmap: Bitmap) : PermissionCallback {
    /**
     * Weak, so a pending request never keeps the fragment alive; each action is skipped once the
     * fragment is gone.
     */
    val fragmentRef: WeakReference<ShopMsgFragment> = WeakReference(target)

    override fun proceed() {
        fragmentRef.get()?.let { fragment ->
            fragment.requestPermissions(WRITE_STORAGE_PERMISSIONS, 11)
        }
    }

    override fun cancel() {
        fragmentRef.get()?.let { fragment ->
            fragment.onWritePermissionDenied()
        }
    }

    override fun grant() {
        fragmentRef.get()?.saveAlbum(bitmap)
    }
}
