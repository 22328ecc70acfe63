/*
 * Checks the input limits of the keypad dialogs and number widgets used for COD amounts, postal
 * codes, weights, sizes and quantities. Each test opens one dialog or view on a bare activity that
 * has the app theme. Input goes through type(), which taps the key for each character, then OK if
 * asked, and then runs the paused looper. Refusals show up as toasts, read from the custom toast
 * view; accepted values show up in the listener arguments or the displayed text.
 */
package com.velmebex.widget

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.dialog.InputCodeDialog
import app.dialog.PostalInputDialog
import app.inputfilter.DecimalDigitsInputFilter
import app.limits.ShippingLimits
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.dialog.SizeDialog
import com.velmebex.express.amazon.dialog.WeightInputDialog
import com.velmebex.widget.addorsub.NumberAddSubView
import com.velmebex.widget.addorsub.NumberInputView
import com.velmebex.widget.input.InputNumberView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** The input rules the widgets enforce for the order, COD, postal code, weight, size and material jobs. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InputRulesTest {
    private lateinit var activity: Activity

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
    }

    /**
     * Maps each typed character to its keypad key id; getValue in type() throws on any other
     * character.
     */
    private val keys = mapOf(
        '0' to R.id.numberZero, '1' to R.id.numberOne, '2' to R.id.numberTWo, '3' to R.id.numberThree,
        '4' to R.id.numberFour, '5' to R.id.numberFive, '6' to R.id.numberSix, '7' to R.id.numberSeven,
        '8' to R.id.numberEight, '9' to R.id.numberNine, '.' to R.id.pointInput
    )

    /** Taps the keypad keys for [typed], then OK when [ok]. */
    private fun InputNumberView.type(typed: String, ok: Boolean = false) {
        typed.forEach { findViewById<TextView>(keys.getValue(it)).performClick() }
        if (ok) findViewById<TextView>(R.id.inputOk).performClick()
        // Runs the queued work, so display updates and toasts are visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Toasts use a custom view, so the text is read from its tv_message; the result is null when
     * no toast was shown.
     */
    private fun latestToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    @Test
    fun codKeypadCapsAtFiftyThousandWithoutDecimalsAndReportsSatang() {
        var reported: Int? = null
        // The listener receives the amount in satang, that is the typed whole amount times 100.
        val dialog = InputCodeDialog(activity, { reported = it })
        val keypad = dialog.findViewById<InputNumberView>(R.id.codInput)
        val shown = dialog.findViewById<TextView>(R.id.codDisplay)

        keypad.type("", ok = true)
        // OK with nothing typed shows the inputCode toast and keeps the dialog open.
        assertEquals(activity.getString(R.string.inputCode), latestToast())
        assertTrue(dialog.isShowing)

        keypad.type("0.7")                      // no decimal point; the leading 0 gives way
        assertEquals("7", shown.text.toString())
        keypad.type("0000")                      // 70000 is above the 50000 cap
        assertEquals("50000", shown.text.toString())
        keypad.type("1")                         // five characters at most
        assertEquals("50000", keypad.inputString.toString())

        keypad.type("", ok = true)
        // The capped 50000 is reported as 50000 × 100 = 5,000,000, and the dialog closes.
        assertEquals(5_000_000, reported)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun postalKeypadAcceptsOnlyFiveCharacters() {
        var code: String? = null
        // The listener dismisses the dialog itself and is called only once a full code has been
        // accepted.
        val dialog = PostalInputDialog(activity, { c, d -> code = c; d.dismiss() })
        val keypad = dialog.findViewById<InputNumberView>(R.id.inputView)

        keypad.type("1020", ok = true)
        // Four digits are refused on OK with the hint toast, and the listener is not called.
        assertNull(code)
        assertEquals(activity.getString(R.string.inputCodeHint), latestToast())

        keypad.type("00", ok = true)              // the sixth digit is refused
        // The keypad still holds 1020 after the refused OK, so typing 00 gives 10200 and the sixth
        // digit is dropped.
        assertEquals("10200", code)
        assertEquals("10200", dialog.findViewById<TextView>(R.id.postalView).text.toString())
    }

    @Test
    fun weightKeypadKeepsTheMaximumAndTwoDecimals() {
        // The weight argument sets the cap, 30 kg here; the listener's result is not checked.
        val dialog = WeightInputDialog(activity, object : WeightInputDialog.WeightDismissListener {
            override fun onDisMiss(weight: Int, length: Int?, width: Int?, height: Int?) = Unit
        }, weight = 30)
        val keypad = dialog.findViewById<InputNumberView>(R.id.inputView)
        val weight = dialog.findViewById<TextView>(R.id.weightView)

        keypad.type("45")                         // above 30 kg becomes 30
        assertEquals("30", weight.text.toString())
        // Empties the keypad's buffer so that 1.259 is typed from nothing.
        keypad.inputString.clear()
        keypad.type("1.259")                      // two decimals at most
        assertEquals("1.25", weight.text.toString())
        keypad.type("..")                         // one point only
        assertEquals("1.25", weight.text.toString())

        // validateInput reads the displayed text, so setting that text directly tests the check on
        // its own.
        weight.text = "0"
        assertFalse(dialog.validateInput())       // zero is no weight
        weight.text = "1.25"
        assertTrue(dialog.validateInput())
    }

    @Test
    fun sizeKeypadFollowsTheShippingLimitsOfTheCheckedSide() {
        // A size limit for each side plus a 160 cm cap on their sum; the weight limit plays no
        // part here.
        val limits = object : ShippingLimits {
            override fun maxWeight() = 20_000L
            override fun maxLength() = 100L
            override fun maxWidth() = 50L
            override fun maxHeight() = 40L
            override fun maxSumOfLWH() = 160L
        }
        var size: Triple<Int?, Int?, Int?>? = null
        val dialog = SizeDialog(activity, object : SizeDialog.DismissListener {
            override fun onDisMiss(length: Int?, width: Int?, height: Int?) {
                size = Triple(length, width, height)
            }
        }, sizeInputChecker = limits)
        dialog.show()
        val keypad = dialog.findViewById<InputNumberView>(R.id.inputView)
        // Picks numeric entry before any side is checked.
        dialog.findViewById<RadioButton>(R.id.number).performClick()

        dialog.findViewById<RadioButton>(R.id.lengthView).performClick()
        // The tip for the length side names both its 100 limit and the 160 sum.
        assertTrue(dialog.findViewById<TextView>(R.id._size_tips).text.let { it.contains("100") && it.contains("160") })
        // Each side takes keypad input while it is checked, and a value above its own limit is
        // lowered to it: 120 to 100, 60 to 50, 45 to 40.
        keypad.type("120")
        dialog.findViewById<RadioButton>(R.id.widthView).performClick()
        keypad.type("60")
        dialog.findViewById<RadioButton>(R.id.heightView).performClick()
        keypad.type("45")
        assertEquals("100", dialog.findViewById<RadioButton>(R.id.lengthView).text.toString())
        assertEquals("50", dialog.findViewById<RadioButton>(R.id.widthView).text.toString())
        assertEquals("40", dialog.findViewById<RadioButton>(R.id.heightView).text.toString())

        keypad.type("", ok = true)                // 190 cm is above the 160 cm sum
        // OK adds 100 + 50 + 40 and refuses, so the listener is not called and the
        // sizeOutTotalLimit toast is formatted with 160.
        assertNull(size)
        assertEquals(String.format(activity.getString(R.string.sizeOutTotalLimit), 160L), latestToast())

        // Height is still checked, so typing 9 gives 100 + 50 + 9 = 159, within the sum, and OK
        // reports all three sides.
        keypad.inputString.clear()
        keypad.type("9", ok = true)
        assertEquals(Triple(100, 50, 9), size)
    }

    @Test
    fun addSubViewStepsOnlyInsideItsBounds() {
        // The maximum comes from the maxValue attribute, as it would from a layout.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxValue, "2").build()
        val view = NumberAddSubView(activity, attrs)
        val steps = mutableListOf<String>()
        view.setOnButtonClickListener(object : NumberAddSubView.OnButtonClickListener {
            override fun onButtonAddClick(view: android.view.View, value: Int) { steps += "+$value" }
            override fun onButtonSubClick(view: android.view.View, value: Int) { steps += "-$value" }
        })
        repeat(2) { view.findViewById<TextView>(R.id.btn_add).performClick() }
        repeat(3) { view.findViewById<TextView>(R.id.btn_sub).performClick() }

        // Only steps inside the bounds are reported: one add lands on the maximum 2 and the other
        // is dropped, then the subtractions report 1 and 0 and the third is dropped at 0.
        assertEquals(listOf("+2", "-1", "-0"), steps)
        assertEquals("0", view.findViewById<TextView>(R.id.tv_value).text.toString())
    }

    @Test
    fun numberInputViewKeepsAWholeNumberWithinItsMaximum() {
        val view = NumberInputView(activity)
        val field = view.findViewById<EditText>(R.id.valueInput)
        view.setMaxNUmber(10)

        // A value above the maximum is replaced by 10 as soon as it is set.
        field.setText("25")
        assertEquals("10", field.text.toString())
        field.setText("")
        // Clearing the field writes 0 back rather than leaving it empty.
        assertEquals("0", field.text.toString())
        view.findViewById<TextView>(R.id.controllerMinus).performClick()
        // Minus at 0 leaves the value at 0.
        assertEquals("0", field.text.toString())
        field.setText("07")
        // The leading zero of 07 is stripped.
        assertEquals("7", field.text.toString())
        repeat(5) { view.findViewById<TextView>(R.id.controllerAdd).performClick() }
        // Five adds from 7 stop at the maximum of 10.
        assertEquals("10", field.text.toString())
    }

    @Test
    fun decimalDigitsFilterLimitsDigitsAndPoints() {
        val field = EditText(activity)
        // The argument 2 is the number of decimal digits allowed.
        field.filters = arrayOf(DecimalDigitsInputFilter(2))
        "12345678".forEach { field.text.append(it) }
        assertEquals("1234567", field.text.toString())     // seven whole digits at most
        ".456,".forEach { field.text.append(it) }
        assertEquals("1234567.45", field.text.toString())  // two decimals, one separator
        // An insert at the start passes through the filter too, so the limit on whole digits holds
        // wherever the digit goes.
        field.text.insert(0, "9")
        assertEquals("1234567.45", field.text.toString())  // no eighth whole digit
    }
}
