/*
 * Gates the fragment's bluetooth() call behind the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime
 * permissions. It either runs bluetooth() at once or requests both permissions under code 5. The
 * fragment must forward its permission result here, which then runs bluetooth() or routes a
 * refusal to the never-ask or denied handler.
 */
package com.velmebex.express.amazon.material

import permissions.dispatcher.PermissionUtils

private const val BLUETOOTH_REQUEST_CODE = 5
private val BLUETOOTH_PERMISSIONS =
    arrayOf(
        "android.permission.BLUETOOTH_SCAN",
        "android.permission.BLUETOOTH_CONNECT"
    )

fun MaterialDetailFragment.bluetoothWithPermissionCheck() {
    val hasSelfPermissions = PermissionUtils.hasSelfPermissions(
        requireActivity(),
        *BLUETOOTH_PERMISSIONS
    )
    if (hasSelfPermissions) {
        bluetooth()
    } else {
        requestPermissions(
            BLUETOOTH_PERMISSIONS,
            BLUETOOTH_REQUEST_CODE
        )
    }
}

fun MaterialDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        BLUETOOTH_REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                bluetooth()
            } else {
                // If a refusal leaves no rationale to show, it is handled as a choice never to be
                // asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *BLUETOOTH_PERMISSIONS
                    )
                ) {
                    onBluetoothScanNeverAsk()
                } else {
                    onBluetoothScanDenied()
                }
            }
        }
    }
}
