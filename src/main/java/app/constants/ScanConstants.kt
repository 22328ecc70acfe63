/*
 * Holds request codes for scan and permission requests, plus a device-address extra key.
 */
package app.constants

class ScanConstants {

    companion object {
        const val REQUEST_CODE_SCAN: Int = 12321

        const val REQUEST_CODE_PERMISSION: Int = 1003

        var EXTRA_DEVICE_ADDRESS: String = "device_address"
    }

}
