/*
 * Asks for the Bluetooth scan and connect permissions before PreFillDetailFragment runs
 * bluetooth(). The check function runs it right away when both are granted, or else starts a
 * system request under this file's own request code. The fragment's permission callback must be
 * sent to the result handler, which ends in bluetooth() or a denial handler.
 */
package com.velmebex.express.amazon.prefill

import permissions.dispatcher.PermissionUtils

/***
 * 蓝牙
 */
private const val REQUEST_BLUETOOTH: Int = 0x09

private val PERMISSION_BLUETOOTH: Array<String> =
    arrayOf("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")

fun PreFillDetailFragment.bluetoothWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_BLUETOOTH)) {
        this.bluetooth()
    } else {
        this.requestPermissions(PERMISSION_BLUETOOTH, REQUEST_BLUETOOTH)
    }
}

fun PreFillDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_BLUETOOTH -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                this.bluetooth()
            } else {
                // Rationale not showable after a denial means the user chose never ask again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_BLUETOOTH)) {
                    this.onBluetoothScanNeverAsk()
                } else {
                    this.onBluetoothScanDenied()
                }
            }
        }
    }
}
