/*
 * A single shared factory, reached through getInstance. Every getTimer call builds a fresh
 * CountDownHelper and widens the Int interval to Long.
 */
package com.velmebex.widget.countdown

/**
 * Hands out a new CountDownHelper for each countdown.
 */
class TimerFactory private constructor() {
    fun getTimer(millisInFuture: Long, countDownInterval: Int): CountDownHelper {
        return CountDownHelper(millisInFuture, countDownInterval.toLong())
    }

    companion object {
        private val instance = TimerFactory()

        @JvmStatic
        fun getInstance(): TimerFactory = instance
    }
}
