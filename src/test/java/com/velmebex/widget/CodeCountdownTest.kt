/*
 * Checks when SmsCodeInputView's request button can be tapped, running under a paused main looper.
 * inflate builds the view in a bare themed activity and binds its tap handler. It also records
 * every SendResultCallback that the view hands to the SendListener, so a test can finish a send
 * itself by calling onSuccess or onFail. pass moves the looper clock forward so the countdown
 * ticks run.
 */
package com.velmebex.widget

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.widget.code.SmsCodeInputView
import com.velmebex.widget.countdown.SendListener
import com.velmebex.widget.countdown.SendResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The code input's request button: blocked while a send runs and for the 90 s countdown after it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CodeCountdownTest {
    private lateinit var view: SmsCodeInputView
    private lateinit var button: TextView
    /**
     * Gets one entry for each tap that reached onSend; single() in the tests asserts there was
     * exactly one.
     */
    private val sends = mutableListOf<SendResultCallback>()

    @Before
    fun inflate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before the view is built, so its styled attributes resolve.
        activity.setTheme(R.style.AppTheme)
        view = SmsCodeInputView(activity)
        // the tap handler is bound when the view finishes inflating, as from a layout
        SmsCodeInputView::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)
        button = view.findViewById(R.id.smsCodeRequestView)
        view.setOnSendCallback(object : SendListener {
            override fun onSend(callback: SendResultCallback) {
                sends += callback
            }
        })
    }

    /**
     * Moves the paused looper's clock forward by ms and runs everything due within that span.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun failedSendFreesTheButtonAtOnce() {
        button.performClick()
        // The button stays disabled while the send is still waiting for its callback.
        assertFalse(button.isEnabled)
        sends.single().onFail()
        // A failed send re-enables the button at once, with no countdown.
        assertTrue(button.isEnabled)
    }

    @Test
    fun sentCodeCountsDownNinetySecondsBeforeAResend() {
        button.performClick()
        sends.single().onSuccess()
        pass(1_000)
        assertFalse(button.isEnabled)
        // After one second the label shows the remaining seconds, 88s or 89s depending on when the
        // first tick lands.
        assertTrue(button.text.toString().matches(Regex("8[89]s")))

        // Another 90 seconds passes the end of the countdown, so the button is enabled again and
        // shows the resend text.
        pass(90_000)
        assertTrue(button.isEnabled)
        assertEquals(view.context.getText(R.string.resendCheckCode).toString(), button.text.toString())
    }
}
