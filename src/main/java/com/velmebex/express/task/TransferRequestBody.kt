/*
 * Request body carrying one destination staff ID, as dst_staff_id.
 */
package com.velmebex.express.task

data class TransferRequestBody(
    val dst_staff_id: Int
)
