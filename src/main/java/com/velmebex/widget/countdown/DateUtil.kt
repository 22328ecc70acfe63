/*
 * Formats times from the server, given in epoch seconds, as display strings.
 */
package com.velmebex.widget.countdown

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /**
     * Hour and minute ("HH:mm") of a time given in seconds, as the server sends its times.
     */
    @JvmStatic
    fun getTodayHMTime(seconds: Long): String {
        // Date takes milliseconds, so 90 seconds becomes Date(90000).
        return SimpleDateFormat("HH:mm").format(Date(seconds * 1000))
    }
}
