/*
 * Gates three fragment actions (choosing from the album, opening the camera and taking a photo)
 * behind runtime permission checks. Each WithPermissionCheck function runs its action at once when
 * every permission in its array is already held. Otherwise it asks the fragment to request that
 * array under its own request code. onRequestPermissionsResult maps the code back to the same
 * action and array. A denial calls a never-ask handler only when no rationale should be shown
 * anymore, which after a denial means the user chose not to be asked again.
 */
package com.velmebex.express.amazon.camera

import android.Manifest
import permissions.dispatcher.PermissionUtils as c_2

/**
 * Request codes link each permission request to its result branch, so they must stay distinct.
 */
internal const val requestChooseAlbum = 1
internal const val requestCamera = 2
internal const val requestTakePhoto = 3

private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
private val cameraPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
private val takePhotoPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal fun CameraPermissionFragment.chooseAlbumWithPermissionCheck() {
    val context = requireActivity()
    if (c_2.hasSelfPermissions(context, *storagePermissions)) {
        chooseAlbum()
    } else {
        requestPermissions(storagePermissions, requestChooseAlbum)
    }
}

internal fun CameraPermissionFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        // The action runs only if every result is granted. A plain denial that still allows a
        // rationale falls through with no callback.
        requestChooseAlbum -> if (c_2.verifyPermissions(*grantResults)) {
            chooseAlbum()
        } else {
            if (!c_2.shouldShowRequestPermissionRationale(this, *storagePermissions)) {
                // 用户已经点了不再提醒
                onWriteStoragePermissionNeverAsk()
            }
        }
        requestCamera -> if (c_2.verifyPermissions(*grantResults)) {
            onCamera()
        } else {
            if (!c_2.shouldShowRequestPermissionRationale(this, *cameraPermissions)) {
                // 用户已经点了不再提醒
                onCameraPermissionNeverAsk()
            }
        }
        requestTakePhoto -> if (c_2.verifyPermissions(*grantResults)) {
            takePhoto()
        } else {
            if (!c_2.shouldShowRequestPermissionRationale(this, *takePhotoPermissions)) {
                // 用户已经点了不再提醒
                onCameraPermissionNeverAsk()
            }
        }
    }
}

internal fun CameraPermissionFragment.onCameraWithPermissionCheck() {
    val context = requireActivity()
    if (c_2.hasSelfPermissions(context, *cameraPermissions)) {
        onCamera()
    } else {
        requestPermissions(cameraPermissions, requestCamera)
    }
}

internal fun CameraPermissionFragment.takePhotoWithPermissionCheck() {
    val activity = requireActivity()
    if (c_2.hasSelfPermissions(activity, *takePhotoPermissions)) {
        takePhoto()
    } else {
        requestPermissions(takePhotoPermissions, requestTakePhoto)
    }
}
