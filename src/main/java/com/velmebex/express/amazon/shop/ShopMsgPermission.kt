/*
 * Saves a bitmap to the album only once write-storage permission is held: with the permission it
 * saves at once, otherwise it parks a pending request in one file-level variable and asks the
 * system. onRequestPermissionsResult must then be called with the system's result so that pending
 * request is granted or the denial is reported.
 */
package com.velmebex.express.amazon.shop

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest as a_2
import permissions.dispatcher.PermissionUtils as c_2

private const val REQUEST_CODE_WRITE_STORAGE = 11

internal val WRITE_STORAGE_PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

// 等待权限结果后执行的保存请求
private var pendingSaveAction: a_2? = null


fun ShopMsgFragment.saveAlbumWithPermissionCheck(bitmap: Bitmap) {
    if (c_2.hasSelfPermissions(this.requireActivity(), *WRITE_STORAGE_PERMISSIONS)) {
        this.saveAlbum(bitmap)
    } else {
        // Kept until the result arrives; a second call before then replaces the earlier pending
        // save.
        pendingSaveAction = SaveAlbumPermissionCallback(this, bitmap)
        this.requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_CODE_WRITE_STORAGE)

    }
}

fun ShopMsgFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE_WRITE_STORAGE -> {
            if (c_2.verifyPermissions(*grantResults)) {
                pendingSaveAction?.grant()
            } else {
                // A denial with no rationale to show is treated as "never ask again", and a denial
                // with a rationale as an ordinary refusal.
                if (!c_2.shouldShowRequestPermissionRationale(
                        this,
                        *WRITE_STORAGE_PERMISSIONS
                    )
                ) {
                    this.onWritePermissionNeverAsk()
                } else {
                    this.onWritePermissionDenied()
                }
            }
            // Cleared on every outcome, so a later result for this code finds nothing to grant.
            pendingSaveAction = null
        }
        else -> {
        }
    }
}
