/*
 * Wraps one platform CountDownTimer and forwards each tick and the finish to the callback set
 * last. Set the callback before start(): a tick that arrives while no callback is set is dropped,
 * not queued.
 */
package com.velmebex.widget.countdown

import android.os.CountDownTimer

/**
 * Counts down millisInFuture in steps of countDownInterval and reports each tick and the end to
 * the callback set with setCountCallback.
 */
class CountDownHelper(millisInFuture: Long, countDownInterval: Long) {
    interface CountCallback {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var countCallback: CountCallback? = null

    /**
     * Built once from the constructor values, so every start() runs the same duration and interval
     * again.
     */
    private val timer = object : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            countCallback?.onTick(millisUntilFinished)
        }

        override fun onFinish() {
            countCallback?.onFinish()
        }
    }

    fun setCountCallback(callback: CountCallback) {
        countCallback = callback
    }

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }
}
