// Stand-in for gpversionchecker's DateFormatUtils (com.robohorse.gpversionchecker, not served here).
package com.robohorse.gpversionchecker.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatUtils {

    /** The start of today, or null if it cannot be parsed back. */
    fun formatTodayDate(): Date? {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        return try {
            format.parse(format.format(Date()))
        } catch (e: ParseException) {
            null
        }
    }
}
