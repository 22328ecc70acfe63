/*
 * Runs PaySuccessFragment's bluetooth() only once BLUETOOTH_SCAN and BLUETOOTH_CONNECT are both
 * granted. bluetoothWithPermissionCheck either runs it at once or asks the system with code 8. The
 * fragment must pass its permission result to the extension below, which then runs bluetooth() or
 * one of two refusal handlers.
 */
package com.velmebex.express.amazon.material

import permissions.dispatcher.PermissionUtils

private const val bluetoothRequestCode = 8

private val bluetoothPermissions = arrayOf(
        android.Manifest.permission.BLUETOOTH_SCAN,
        android.Manifest.permission.BLUETOOTH_CONNECT
)

fun PaySuccessFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == bluetoothRequestCode) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            bluetooth()
        } else {
            // After a denial, no rationale means the user chose not to be asked again, so the
            // never-ask handler runs.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *bluetoothPermissions)) {
                onBluetoothScanNeverAsk()
            } else {
                onBluetoothScanDenied()
            }
        }
    }
}

fun PaySuccessFragment.bluetoothWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *bluetoothPermissions)) {
        bluetooth()
    } else {
        requestPermissions(bluetoothPermissions, bluetoothRequestCode)
    }
}
