/*
 * Guards three WebView actions behind runtime permissions: biopsy and image capture need CAMERA,
 * and image download needs WRITE_EXTERNAL_STORAGE. Each check runs its action at once if the
 * permission is held. Otherwise it stores a request object in a top-level slot and requests
 * permissions with that kind's code. onRequestPermissionsResult routes by code, grants or reports
 * denial, and then empties the slot. The slots are top-level, so every WebViewFragment shares them
 * and each kind holds one pending request.
 */
package com.velmebex.express.web

import android.Manifest
import permissions.dispatcher.GrantableRequest as a_2
import permissions.dispatcher.PermissionUtils as c_2

/**
 * Codes 0, 1 and 2 must stay distinct, because onRequestPermissionsResult picks the pending slot
 * by code alone.
 */
const val BIOPSY_REQUEST_CODE = 0
val BIOPSY_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
/**
 * A second check of this kind made before the first result arrives overwrites this slot, so only
 * the latest token and url are replayed.
 */
private var pendingBiopsyRequest: a_2? = null

fun WebViewFragment.cameraBiopsyPermissionWithPermissionCheck(
    token: String,
    url: String
) {
    if (c_2.hasSelfPermissions(
            requireActivity(),
            *BIOPSY_PERMISSIONS
        )
    ) {
        cameraBiopsyPermission(token, url)
    } else {
        // The arguments are captured here because the permission dialog answers asynchronously,
        // and grant() replays them later.
        pendingBiopsyRequest = BiopsyPermissionRequest(
            this,
            token,
            url
        )
        requestPermissions(BIOPSY_PERMISSIONS, BIOPSY_REQUEST_CODE)
    }

}


const val CAMERA_REQUEST_CODE = 1
val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
private var pendingCameraRequest: a_2? = null

fun WebViewFragment.cameraImgPermissionWithPermissionCheck(type: Int) {
    if (c_2.hasSelfPermissions(
            requireActivity(),
            *CAMERA_PERMISSIONS
        )
    ) {
        cameraImgPermission(type)
    } else {
        pendingCameraRequest = CameraImagePermissionRequest(
            this,
            type
        )
        requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE)
    }

}

const val STORAGE_REQUEST_CODE = 2
val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
private var pendingStorageRequest: a_2? = null

fun WebViewFragment.downloadImageWithPermissionCheck(imageUrl: String) {
    if (c_2.hasSelfPermissions(
            requireActivity(),
            *STORAGE_PERMISSIONS
        )
    ) {
        downloadImage(imageUrl)
    } else {
        pendingStorageRequest = ImageDownloadPermissionRequest(
            this,
            imageUrl
        )
        requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }
}

/**
 * For example, code 1 with every entry granted calls grant() on the stored camera request, which
 * runs cameraImgPermission with its saved type. Unknown codes change nothing.
 */
fun WebViewFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        BIOPSY_REQUEST_CODE -> {
            if (c_2.verifyPermissions(*grantResults)) {
                pendingBiopsyRequest?.grant()
            } else {
                // On denial the fragment handlers are called directly, not through the pending
                // request's cancel().
                if (!c_2.shouldShowRequestPermissionRationale(
                        this,
                        *BIOPSY_PERMISSIONS
                    )
                ) {
                    // 点击了"don't ask again"选项并拒绝授权
                    onCameraPermissionNeverAsk()
                } else {
                    // 拒绝授权
                    onCameraPermissionDenied()
                }
            }
            // The slot is cleared on every outcome, so a later result for this code cannot replay
            // a stale request.
            pendingBiopsyRequest = null
        }
        CAMERA_REQUEST_CODE -> {
            if (c_2.verifyPermissions(*grantResults)) {
                pendingCameraRequest?.grant()
            } else {
                if (!c_2.shouldShowRequestPermissionRationale(
                        this,
                        *CAMERA_PERMISSIONS
                    )
                ) {
                    // 点击了"don't ask again"选项并拒绝授权
                    onCameraPermissionNeverAsk()
                } else {
                    // 拒绝授权
                    onCameraPermissionDenied()
                }
            }
            pendingCameraRequest = null
        }
        STORAGE_REQUEST_CODE -> {
            if (c_2.verifyPermissions(*grantResults)) {
                pendingStorageRequest?.grant()
            } else {
                if (!c_2.shouldShowRequestPermissionRationale(
                        this,
                        *STORAGE_PERMISSIONS
                    )
                ) {
                    // 点击了"don't ask again"选项并拒绝授权
                    onStoragePermissionNeverAsk()
                } else {
                    // 拒绝授权
                    onStoragePermissionDenied()
                }
            }
            pendingStorageRequest = null
        }
    }
}
