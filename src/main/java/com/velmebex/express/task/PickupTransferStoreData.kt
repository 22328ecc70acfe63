/*
 * Store choice with an id and name; the mobile number may be null.
 */
package com.velmebex.express.task

data class PickupTransferStoreData (
    val id: String,
    val name: String,
    val mobile: String?,
)
