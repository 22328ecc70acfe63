/*
 * Request body tying a ticket ID, type and phone number to its call records.
 */
package com.velmebex.express.task

data class UploadCallRecordBody(
    val ticket_id: Int,
    val ticket_type: Int,
    val phone: String,
    val info_list: List<CallRecordTypeData>
)
