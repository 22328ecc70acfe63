/*
 * Same permission flow as the history fragment's, for OrderMsgFragment, using its own request code
 * so results are told apart per fragment.
 */
package com.velmebex.express.amazon.history

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * File-private, so it does not clash with the same name in HistoryBluetoothPermissions.kt.
 */
private const val bluetoothRequestCode = 0x0006

private val bluetoothPermissions = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT
)

fun OrderMsgFragment.bluetoothWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *bluetoothPermissions)) {
        bluetooth()
    } else {
        requestPermissions(bluetoothPermissions, bluetoothRequestCode)
    }
}

fun OrderMsgFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        bluetoothRequestCode -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                bluetooth()
            } else {
                // Spreads the array into the vararg check, which covers both permissions.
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
