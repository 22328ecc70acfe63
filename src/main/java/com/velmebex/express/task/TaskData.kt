/*
 * Shared task constants, plus a helper that turns epoch-millisecond timestamps into year-month-day
 * text.
 */
package com.velmebex.express.task

import com.velmebex.core.app.BuildEnvType
import com.velmebex.core.app.ExpressApplication

import java.text.SimpleDateFormat
import java.util.Date

const val SUB_CHANNEL_EMS = 15

const val MAST_INSURE_NUMBER = 5000000

const val NEW_AGENT_ID = "AA0217"

/**
 * Every environment type except Online gets the first ID; Online alone gets the second.
 */
val SHIP_ID = if (ExpressApplication.instance().mConfig.envType != BuildEnvType.Online) {
    "AA0058"
} else {
    "AA0214"
}

/**
 * The date is worked out in the default time zone, so the same instant can show a different day.
 */
fun stampToDate(timeStamp: Long): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(Date(timeStamp))
}
