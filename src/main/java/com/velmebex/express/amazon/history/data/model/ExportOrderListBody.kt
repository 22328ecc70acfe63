/*
 * Request body for exportOrderList: a start and end time plus recipient emails.
 */
package com.velmebex.express.amazon.history.data.model

data class ExportOrderListBody(
    val start_time:Long,
    val end_time:Long,
    val email_list:List<String>
)
