/*
 * Gates BuyerOrderFragment's bluetooth() behind the scan and connect runtime permissions. The
 * check function calls bluetooth() at once when both permissions are held, or asks the system for
 * them. The fragment must pass its permission callback to the result handler, which then calls
 * bluetooth() or one of two denial handlers.
 */
package com.velmebex.express.amazon.prefill

import permissions.dispatcher.PermissionUtils

/***
 * 蓝牙
 */
private const val REQUEST_BLUETOOTH: Int = 0

private val PERMISSION_BLUETOOTH: Array<String> =
    arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")

fun BuyerOrderFragment.bluetoothWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_BLUETOOTH)) {
        this.bluetooth()
    } else {
        this.requestPermissions(PERMISSION_BLUETOOTH, REQUEST_BLUETOOTH)
    }
}

fun BuyerOrderFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_BLUETOOTH -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.bluetooth()
            } else {
                // Denied and no rationale to show is treated as the never-ask-again case.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_BLUETOOTH)) {
                    this.onBluetoothScanNeverAsk()
                } else {
                    this.onBluetoothScanDenied()
                }
            }
        }
    }
}
