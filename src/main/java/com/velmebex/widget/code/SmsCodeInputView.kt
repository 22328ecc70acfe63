/*
 * Implements an SMS-code field with a request button that enforces a wait between sends. A click
 * disables the button and hands a shared SendResultCallback to the registered SendListener. A
 * failure re-enables the button, while success starts a countdown from TimerFactory that shows the
 * remaining seconds on the button. When the countdown finishes, the button is re-enabled with the
 * resend text. Every enable change goes through updateSendButtonEnableStatus, where an optional
 * EnabledChecker can keep the button disabled.
 */
package com.velmebex.widget.code

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.countdown.CountDownHelper
import com.velmebex.widget.countdown.SendListener
import com.velmebex.widget.countdown.SendResultCallback
import com.velmebex.widget.countdown.TimerFactory
import com.velmebex.express.amazon.R

class SmsCodeInputView : LinearLayout {
    lateinit var mCodeInputEditView: ClearImageEditText

    /**
     * Fallback countdown length, set to 90000 ms in initView and again after every finished
     * countdown.
     */
    private var countdownMillis = 0L
    private var checker: EnabledChecker? = null
    /**
     * Cleared when a send starts or a countdown runs, and set again on failure or when the
     * countdown finishes.
     */
    private var sendEnabled = true
    private var sendListener: SendListener? = null
    /**
     * A single instance is passed to every onSend call and reports back into this view's state.
     */
    private var resultListener: SendResultCallback = SendResultListener()
    private var content: String = ""

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.sms_code_input_layout, this, true)
        mCodeInputEditView = findViewById(R.id.codeInputEditView)
        findViewById<TextView>(R.id.smsCodeRequestView).setOnClickListener {
            onSendClicked(it)
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeInputView)
        try {
            val inputHint = typedArray.getString(R.styleable.CodeInputView_inputHint)
            findViewById<ClearImageEditText>(R.id.codeInputEditView).hint = inputHint
        } finally {
            typedArray.recycle()
        }
        resetCountdownMillis()
    }

    // Default wait before a new code can be requested
    private fun resetCountdownMillis() {
        countdownMillis = 90 * 1000L
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Replaces the listener set in initView with one that calls the same handler.
        findViewById<TextView>(R.id.smsCodeRequestView).setOnClickListener {
            onSendClicked(it)
        }
    }

    /**
     * With no listener registered, a tap does nothing and the button stays enabled. Otherwise the
     * button is disabled before onSend so repeated taps cannot start a second request while one is
     * pending.
     */
    private fun onSendClicked(v: View) {
        if (sendListener == null) {
            return
        }
        sendEnabled = false
        updateSendButtonEnableStatus()
        sendListener?.onSend(resultListener)
    }

    private inner class SendResultListener : SendResultCallback {
        override fun onFail() {
            sendEnabled = true
            updateSendButtonEnableStatus()
        }

        override fun onSuccess() {
            // Zero makes scheduleTimer fall back to the stored default length.
            scheduleTimer(0)
        }
    }

    @SuppressLint("SetTextI18n")
    fun scheduleTimer(countdownMillis: Long) {
        sendEnabled = false
        updateSendButtonEnableStatus()
        val countDownTimer = TimerFactory.getInstance()
            .getTimer(if (countdownMillis <= 0) this.countdownMillis else countdownMillis, 1000)
        countDownTimer.setCountCallback(object : CountDownHelper.CountCallback {
            override fun onFinish() {
                sendEnabled = true
                updateSendButtonEnableStatus()
                findViewById<TextView>(R.id.smsCodeRequestView).text =
                    context.getText(R.string.resendCheckCode)
                // Restores the default so the next scheduleTimer(0) counts the full 90 s again.
                resetCountdownMillis()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 89500 ms shows as "89s".
                val remain = (millisUntilFinished / 1000).toInt()
                findViewById<TextView>(R.id.smsCodeRequestView).text = "${remain}s"
            }
        })
        countDownTimer.start()
    }

    fun setOnSendCallback(listener: SendListener?) {
        // A null argument is ignored, so this method cannot clear an existing listener.
        if (listener != null) {
            this.sendListener = listener
        }
    }
    fun updateSendButtonEnableStatus() {
        // A checker that returns false disables the button even when sendEnabled is true; with no
        // checker, the button simply follows sendEnabled.
        if (checker != null && checker?.checkIsEnabled() == false) {
            findViewById<TextView>(R.id.smsCodeRequestView).isEnabled = false
            return
        }

        findViewById<TextView>(R.id.smsCodeRequestView).isEnabled = sendEnabled
    }

    interface EnabledChecker {
        fun checkIsEnabled(): Boolean
    }
}
