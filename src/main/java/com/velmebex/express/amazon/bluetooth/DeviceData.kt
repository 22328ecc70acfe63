/*
 * Name and address of a Bluetooth device, Serializable so it can travel in Intent extras.
 */
package com.velmebex.express.amazon.bluetooth

import java.io.Serializable

data class DeviceData(
    val name: String,
    val address: String
) : Serializable
