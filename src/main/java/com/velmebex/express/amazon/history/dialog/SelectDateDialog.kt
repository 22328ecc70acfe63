/*
 * A bottom sheet that lets the user pick a day range within the last 90 days and reports it as two
 * yyyy-MM-dd strings through DateRangeListener. The constructor inflates the layout, wires the
 * buttons and calendar, limits the calendar's selectable range and shows itself, so creating the
 * dialog is enough to display it. Range-select callbacks write mStart and mEnd, which the confirm
 * button reads. The month callback keeps the header text in step with scrolling, and most other
 * calendar callbacks are empty.
 */
package com.velmebex.express.amazon.history.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import extension.clickWithTrigger
import java.text.DateFormat
import java.text.SimpleDateFormat

class SelectDateDialog @SuppressLint("InflateParams") constructor(
    context: Activity?,
    private val listener: DateRangeListener,
    themeResId: Int = R.style.bootom_dialog) : Dialog(context!!, themeResId),
    CalendarView.OnMonthChangeListener,
    CalendarView.OnYearChangeListener,
    CalendarView.OnCalendarRangeSelectListener,
    CalendarView.OnCalendarMultiSelectListener,
    CalendarView.OnCalendarInterceptListener {

    private val cancelView: TextView
    private val confirmView: TextView
    private val leftArrow: ImageView
    private val rightArrow: ImageView
    private val yearView: TextView
    private val calendarView: CalendarView
    /**
     * Both stay null until the first day is tapped; afterwards both hold yyyy-MM-dd text from
     * formatDate.
     */
    var mStart: String? = null
    var mEnd: String? = null

    init {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_date_layout, null)
        cancelView = dialogView.findViewById(R.id._date_cancel)
        confirmView = dialogView.findViewById(R.id._date_sure)
        leftArrow = dialogView.findViewById(R.id._left)
        rightArrow = dialogView.findViewById(R.id._right)
        yearView = dialogView.findViewById(R.id._year)
        calendarView = dialogView.findViewById(R.id._calendar_view)
        bindListeners()
        setContentView(dialogView)
        setCancelable(false)
        show()
    }

    fun bindListeners() {
        cancelView.clickWithTrigger { dismiss() }
        confirmView.clickWithTrigger {
            // Until a day has been picked, the click is ignored without feedback and the dialog
            // stays open.
            if (mEnd != null && mStart != null) {
                dismiss()
                listener.dateResult(mStart!!, mEnd!!)
            }
        }
        leftArrow.setOnClickListener { calendarView.scrollToPre() }
        rightArrow.setOnClickListener { calendarView.scrollToNext() }
        calendarView.setOnMonthChangeListener(this)
        calendarView.setOnYearChangeListener(this)
        calendarView.setOnCalendarRangeSelectListener(this)
        calendarView.setOnCalendarMultiSelectListener(this)
        // Selectable range: the last 90 days up to today
        val startDate = getDateBefore(-89)
        val endDate = getDateBefore(0)
        // getDateBefore yields yyyyMMdd, so characters 0-4 are the year, 4-6 the month and 6-8 the
        // day; toInt drops leading zeros, so "03" becomes 3.
        calendarView.setRange(
            startDate.substring(0, 4).toInt(),
            startDate.substring(4, 6).toInt() , //月份自增长下，从1到12
            startDate.substring(6, 8).toInt(),
            endDate.substring(0, 4).toInt(),
            endDate.substring(4, 6).toInt(),
            endDate.substring(6, 8).toInt())
        // Opens the calendar on today's month rather than on the earliest selectable one.
        calendarView.scrollToCalendar(
            endDate.substring(0, 4).toInt(),
            endDate.substring(4, 6).toInt(),
            endDate.substring(6, 8).toInt())
    }

    /**
     * Pads month and day to two digits, so month 3 and day 7 end as "-03-07" after the year; a
     * null calendar throws.
     */
    fun formatDate(calendar: Calendar?): String {
        return StringBuilder().apply {
            append(calendar!!.year).append('-')
            append(if (calendar.month < 10) "0${calendar.month}" else calendar.month).append('-')
            append(if (calendar.day < 10) "0${calendar.day}" else calendar.day)
        }.toString()
    }

    // Returns today shifted by the given number of days, formatted as yyyyMMdd
    fun getDateBefore(day: Int): String {
        // Calendar.add rolls the month and year over, so a shift across a month boundary still
        // gives a valid day.
        val calendar = java.util.Calendar.getInstance()
        val dft: DateFormat = SimpleDateFormat("yyyyMMdd")
        calendar.add(java.util.Calendar.DATE, day)
        return dft.format(calendar.time)
    }

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        return true
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        // 此处时间没用的
    }

    override fun onCalendarMultiSelect(calendar: Calendar?, curSize: Int, maxSize: Int) {

    }

    override fun onCalendarMultiSelectOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        // The first tap (isEnd false) sets both ends to that day, so a single-day range can be
        // confirmed at once; the second tap replaces only the end.
        if (isEnd) {
            mEnd = formatDate(calendar)
        } else {
            mStart = formatDate(calendar)
            mEnd = formatDate(calendar)
        }
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {

    }

    @SuppressLint("SetTextI18n")
    override fun onMonthChange(year: Int, month: Int) {
        // The month is not padded here, so month 3 shows as "-3" after the year, unlike the padded
        // text from formatDate.
        yearView.text = "$year-$month"
    }

    override fun onMultiSelectOutOfSize(calendar: Calendar?, maxSize: Int) {

    }

    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {

    }

    override fun onYearChange(year: Int) {

    }

    interface DateRangeListener {
        fun dateResult(startDate: String, endDate: String)
    }

    override fun show() {
        super.show()
        window?.let { window ->
            val attributes = window.attributes?.apply {
                // Anchored to the bottom at full screen width, with the height following the
                // content.
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.decorView?.setPadding(0, 0, 0, 0)
            window.attributes = attributes
        }
    }
}
