/*
 * Runs the fragment's bluetooth() only once BLUETOOTH_SCAN and BLUETOOTH_CONNECT are both granted.
 * bluetoothWithPermissionCheck either calls it at once or requests both permissions under
 * REQUEST_CODE. The fragment must forward the result to onRequestPermissionsResult, which handles
 * three outcomes: granted, never-ask and denied.
 */
package com.velmebex.express.amazon.order

import android.Manifest
import permissions.dispatcher.PermissionUtils as c_2

/** 蓝牙权限校验请求码  */
internal const val REQUEST_CODE = 10

internal val BLUETOOTH_PERMISSIONS = arrayOf(
    Manifest.permission.BLUETOOTH_SCAN,
    Manifest.permission.BLUETOOTH_CONNECT
)

fun PreViewFragment.bluetoothWithPermissionCheck() {
    if (c_2.hasSelfPermissions(requireActivity(), *BLUETOOTH_PERMISSIONS)) {
        bluetooth()
    } else {
        requestPermissions(
            BLUETOOTH_PERMISSIONS,
            REQUEST_CODE
        )
    }
}

fun PreViewFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == REQUEST_CODE) {
        when {
            c_2.verifyPermissions(*grantResults) -> bluetooth()
            // A refusal with no rationale to show is treated as "don't ask again". Results for any
            // other request code are ignored above.
            !c_2.shouldShowRequestPermissionRationale(this, *BLUETOOTH_PERMISSIONS) -> {
                onBluetoothScanNeverAsk()
            }
            else -> {
                onBluetoothScanDenied()
            }
        }
    }
}
