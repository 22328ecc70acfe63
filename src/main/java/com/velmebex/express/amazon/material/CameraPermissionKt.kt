/*
 * Runs PayFailFragment's toSlip() only once CAMERA is granted, in the same way as the bluetooth
 * check. toSlipWithPermissionCheck runs it at once if already allowed, or else asks with code 7.
 * The fragment must pass its result callback to the extension below.
 */
package com.velmebex.express.amazon.material

import permissions.dispatcher.PermissionUtils

private const val cameraRequestCode = 7

private val cameraPermissions = arrayOf(
    android.Manifest.permission.CAMERA
)

fun PayFailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results carrying any other request code are ignored here and left to other handlers.
    if (requestCode == cameraRequestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            toSlip()
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *cameraPermissions)) {
                onCameraPermissionNeverAsk()
            } else {
                onCameraPermissionDenied()
            }
        }
    }
}

fun PayFailFragment.toSlipWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *cameraPermissions)) {
        toSlip()
    } else {
        requestPermissions(cameraPermissions, cameraRequestCode)
    }
}
