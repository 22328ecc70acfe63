/*
 * Gates the fragment's bluetooth() on the Bluetooth scan and connect runtime permissions:
 * bluetoothWithPermissionCheck runs it at once or requests both, and onRequestPermissionsResult
 * routes the answer to bluetooth() or a denial handler.
 */
package com.velmebex.express.amazon.history

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Private, so this and the array below don't clash with same-named declarations in other files of
 * the package.
 */
private const val bluetoothRequestCode = 0x0004

private val bluetoothPermissions = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT
)

fun HistoryYetPreFillFragment.bluetoothWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *bluetoothPermissions)) {
        bluetooth()
    } else {
        requestPermissions(bluetoothPermissions, bluetoothRequestCode)
    }
}

/**
 * Not an override, so it runs only when handed the result; any other request code is ignored.
 */
fun HistoryYetPreFillFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        bluetoothRequestCode -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                bluetooth()
            } else {
                // After a denial, no rationale means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        *bluetoothPermissions)) {
                    onBluetoothScanNeverAsk()
                } else {
                    onBluetoothScanDenied()
                }
            }
        }
    }
}
