/*
 * Shows a per-second countdown to a deadline, or a fixed called time when one is given.
 * startCountDown picks the mode, converts the millisecond current time to seconds and hands off to
 * updateCountDown. updateCountDown renders hh:mm:ss through formatDuration and reposts itself
 * through a CountDownTask that holds one second less. The single countDownTask field tracks the
 * pending post, and each update, the called-time branch and detachment remove it first, so only
 * one tick is queued at a time. isSelected, isEnabled and the label underline carry the visual
 * state.
 */
package com.velmebex.widget.countdown

import android.content.Context
import android.graphics.Paint
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmebex.express.amazon.R
import kotlin.math.floor

class ContactCountDownView : ConstraintLayout {
    private var countDownTask: Runnable? = null

    /**
     * Holds the next value to show instead of reading the clock, so the count drops by one per
     * posted second, whatever real time has passed.
     */
    inner class CountDownTask(private var remainingSeconds: Long, private var deadline: Long) : Runnable {
        override fun run() {
            updateCountDown(remainingSeconds, deadline)
        }
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_contact_countdown, this, true)
    }


    /**
     * 判断当前倒计时样式是否为激活样式。
     *
     * @return true 激活样式；否则，非激活样式
     */
    fun isUnderlineText(): Boolean {
        // The underline is added on every positive tick and removed only in the called-time branch
        // of startCountDown, and the Time out branch leaves it unchanged.
        val calledDate: TextView = findViewById(R.id.calledDate)
        val flags = calledDate.paintFlags
        return (flags and Paint.UNDERLINE_TEXT_FLAG) != 0
    }

    /**
     * 更新倒计时时间。达到倒计时时修改样式。
     *
     * @param remainingSeconds 倒计时
     */
    private fun updateCountDown(remainingSeconds: Long, deadline: Long) {
        stopCountDown()
        isEnabled = true
        // 达到0秒，则修改为非激活样式
        if (remainingSeconds <= 0) {
            isSelected = false
            val calledDate: TextView = findViewById(R.id.calledDate)
            calledDate.text = "Time out"
        } else {
            // 判断剩余秒数是否为明天累计而来，这部分不需要高亮。
            isSelected = !DateUtils.isToday(deadline * 1000)
            val formatDurationString: Triple<String, String, String> =
                formatDuration(remainingSeconds)
            val formatDurationStr =
                "${formatDurationString.first}:${formatDurationString.second}:${formatDurationString.third}"
            val calledDate: TextView = findViewById(R.id.calledDate)
            calledDate.text = formatDurationStr
            calledDate.paintFlags = calledDate.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // Posted with remainingSeconds - 1 so the next run shows one second less, and reaching
            // 0 ends the chain with Time out.
            countDownTask = CountDownTask(remainingSeconds - 1, deadline)
            postDelayed(countDownTask, 1000)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountDown()
    }

    /**
     * 开始倒计时
     */
    fun startCountDown(currentTime: Long, deadline: Long, todayCalledTime: Long?) {
        if(todayCalledTime!=null && todayCalledTime!=0L){
            stopCountDown()
            isSelected=false
            isEnabled=false
            val calledDate: TextView = findViewById(R.id.calledDate)
            calledDate.text = DateUtil.getTodayHMTime(todayCalledTime)
            calledDate.paintFlags = calledDate.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            return
        }
        // deadline is in seconds and currentTime in milliseconds, so currentTime 1_000_000_000_000
        // and deadline 1_000_003_725 give 3725, which is shown as 01:02:05.
        val calculateSeconds: Long = deadline - currentTime / 1000
        updateCountDown(calculateSeconds, deadline)
    }

    /**
     * 停止倒计时
     */
    fun stopCountDown() {
        countDownTask?.let { removeCallbacks(it) }
        countDownTask = null
    }

    /**
     * 1、时：分：秒
     * 2、00:00:00
     *
     * @param timeOfDelta 时间差
     * @return 格式：时：分：秒
     */
    private fun formatDuration(timeOfDelta: Long): Triple<String, String, String> {
        val numOfHour = 60 * 60
        // Integer division already truncates, so floor changes nothing, and hours are not capped
        // at 24: 90000 seconds gives 25:00:00.
        val hour = floor((timeOfDelta / 60 / 60).toDouble()).toInt()
        val rest = timeOfDelta - hour * numOfHour
        val minute = floor((rest / 60).toDouble()).toInt()
        val second = floor((rest - minute * 60).toDouble()).toInt()
        val _hour: String = if (hour == 0) "00" else (if (hour < 10) "0$hour" else hour.toString())
        val _minute: String =
            if (minute == 0) "00" else if (minute < 10) "0$minute" else minute.toString()
        val _second: String =
            if (second == 0) "00" else if (second < 10) "0$second" else second.toString()

        return Triple(_hour, _minute, _second)
    }

}
