/*
 * Identifies one ticket by an integer id and type, as listed in ReportCallBody.ticket_list.
 */
package com.velmebex.express.task

data class ReportCallItem(
    val ticket_id: Int,
    val ticket_type: Int
)
