/*
 * Body whose routed_At is in Unix seconds, defaulting to each instance's creation time.
 */
package com.velmebex.express.amazon.print.data.model

import java.util.Date

data class PrintRouteBody(
    val routed_At: Long = Date().time / 1000
)
