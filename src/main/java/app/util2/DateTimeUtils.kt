/*
 * Converts Unix timestamps given in seconds into formatted date strings and reads parts of the
 * current local time. Most formatters multiply their input by 1000 before building a Date, so
 * callers must pass seconds, not milliseconds, while getPraintTime formats the current moment
 * directly. Every SimpleDateFormat and Calendar here uses the device's default time zone and
 * locale, so the same input can print differently on different devices. getBaseTime and
 * getTodayMilles both compute today's local midnight, the first in seconds and the second in
 * milliseconds.
 */
package app.util2

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun getBaseTime(): Long {

    val calendar = Calendar.getInstance()
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.MILLISECOND] = 0
    // Dividing by 1000 puts midnight in seconds, the same unit the formatters below expect.
    return calendar.timeInMillis / 1000
}

fun getCurrentHour(): Int {
    val calendar: Calendar = Calendar.getInstance()
    //设置成你当前的时间
    calendar.setTime(Date())
    //就是你要的小时时间
    return calendar[Calendar.HOUR_OF_DAY]
}

fun getCurrentMinute(): Int {
    val calendar: Calendar = Calendar.getInstance()
    //设置成你当前的时间
    calendar.setTime(Date())
    //就是你要的分钟时间
    return calendar[Calendar.MINUTE]
}

fun getDDMMYYYYDate(millesTime: Long): String {
    return SimpleDateFormat("dd-MM-yyyy").format(Date(millesTime * 1000))
}

//获取yyyy-MM-dd
fun getDataYMD(millesTime: Long): String {
    // format receives a Long here rather than a Date; DateFormat treats a Number as epoch
    // milliseconds, so the output matches getDay.
    return SimpleDateFormat("yyyy-MM-dd").format(millesTime * 1000)
}

//获取日期
fun getDay(millesTime: Long): String {
    return SimpleDateFormat("yyyy-MM-dd").format(Date(millesTime * 1000))
}

//获取时分秒
fun getHourMinuet(millesTime: Long): String {
    return SimpleDateFormat("HH:mm:ss").format(Date(millesTime * 1000))
}

fun getLocalData(millesTime: Long): String {
    // The formatter applies the default zone, daylight saving included. At UTC+7 an input of 0
    // gives 1970-01-01 07:00:00.
    val timesss = millesTime * 1000
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timesss))
}

fun getMonthDay(millesTime: Long): String {
    // The trailing space in the pattern is copied into the output, so a result looks like "03-15
    // ".
    return SimpleDateFormat("MM-dd ").format(Date(millesTime * 1000))
}

fun getMonthDayString(data: Long): String {
    val format = "dd/MM/yyyy"
    // The " E" part appends the short weekday name in the default locale after the day, month and
    // year.
    return SimpleDateFormat(StringBuffer().append(format).append(" E").toString()).format(
        Date(
            data * 1000
        )
    )
}

@Throws(ParseException::class)
fun getNowStandardData(): String {

    return getStandardDate(System.currentTimeMillis() / 1000)
}

fun getPraintTime(): String {
    val dt = Date()
    return SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(dt)
}

@Throws(ParseException::class)
fun getStandardDate(millesTime: Long): String {
    val dt = Date(millesTime * 1000)
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt)
}

fun getTodayMilles(): Long {
    val calendar: Calendar = Calendar.getInstance()
    val time: Long = System.currentTimeMillis()
    calendar.timeInMillis = time
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0

    return calendar.timeInMillis
}

fun getYearString(millesTime: Long): String {
    // As in getMonthDay, the pattern's trailing space ends up in the returned string.
    return SimpleDateFormat("yyyy ").format(Date(millesTime * 1000))
}

fun getZoneTime(): Long {
    val cal: Calendar = Calendar.getInstance()
    val tz: TimeZone = cal.getTimeZone()
    val zoneOffset = tz.rawOffset
    // rawOffset leaves out daylight saving; at UTC+7 it is 25,200,000 ms, which moves the current
    // instant back seven hours before conversion to seconds.
    return (System.currentTimeMillis() - zoneOffset) / 1000
}
