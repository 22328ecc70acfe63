/*
 * A stepper for whole numbers: minus and plus controls, and an edit field whose text is kept
 * numeric and no larger than maxNumber. The buttons and setInputNumber only write text into the
 * field. The text watcher then cleans the value and passes the final number to the registered
 * listener. Each setText made inside the watcher runs the watcher again.
 */
package com.velmebex.widget.addorsub

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.inputfilter.DecimalDigitsInputFilter
import com.velmebex.express.amazon.R

class NumberInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Floor used by decrement. Typed text is not checked against it.
     */
    private var minNumber: Int = 0
    /**
     * Upper bound enforced both by increment and by the watcher.
     */
    private var maxNumber: Int = 9999
    var mNumberChangeListener: OnNumberChangeListener? = null


    fun decrement(view: View) {
        if (isNumber())
            // At the floor the value stays the same, so 0 stays 0. Non-numeric text resets to "0".
            findViewById<EditText>(R.id.valueInput).setText(if (getInputNumber() == minNumber) minNumber.toString() else (getInputNumber() - 1).toString())
        else
            findViewById<EditText>(R.id.valueInput).setText("0")
        // Moves the cursor to the end after the rewrite, because setText leaves it at the start.
        findViewById<EditText>(R.id.valueInput).setSelection(findViewById<EditText>(R.id.valueInput).text!!.length)

    }

    fun increment(view: View) {
        if (isNumber())
            // Caps at maxNumber. With maxNumber 9999, 9999 stays 9999 and 41 becomes 42.
            findViewById<EditText>(R.id.valueInput).setText(if (getInputNumber() < maxNumber) (getInputNumber() + 1).toString() else maxNumber.toString())
        else
            findViewById<EditText>(R.id.valueInput).setText("0")
        findViewById<EditText>(R.id.valueInput).setSelection(findViewById<EditText>(R.id.valueInput).text!!.length)

    }

    /**
     * Inflation has to run before initInput and bindClickListeners, because both look up views
     * inside the inflated layout.
     */
    init {
        //解析xml布局赋值到控件上
        LayoutInflater.from(context)
                .inflate(R.layout.number_input_view_layout, this, true)
        initInput()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.controllerMinus).setOnClickListener { view ->
            decrement(view)
        }
        findViewById<TextView>(R.id.controllerAdd).setOnClickListener { view ->
            increment(view)
        }
    }

    private fun initInput() {
        findViewById<EditText>(R.id.valueInput).filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(2))
        findViewById<EditText>(R.id.valueInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Records the numeric value before the edit, using 0 for empty or non-numeric
                // text, so afterTextChanged can detect a leading zero.
                before = if (p0 == null || p0.isEmpty() || !isNumber()) 0 else p0.toString().toInt()
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            var before = 0
            override fun afterTextChanged(edit: Editable?) {
                // Empty text becomes "0". That nested setText runs this watcher again before the
                // checks below.
                if (edit == null || edit.isEmpty())
                    findViewById<EditText>(R.id.valueInput).setText("0")
                if (!isNumber()) {
                    findViewById<EditText>(R.id.valueInput).setText("0")
                    return
                } else if (getInputNumber() > maxNumber) {
                    // Clamps typed values, for example "12345" becomes "9999".
                    findViewById<EditText>(R.id.valueInput).setText("$maxNumber")
                } else if (getInputNumber() == 0 && (findViewById<EditText>(R.id.valueInput).text!!.matches(Regex("0{2}")))) {
                    findViewById<EditText>(R.id.valueInput).setText("0")
                } else if (before == 0 && edit!!.length > 1) {
                    findViewById<EditText>(R.id.valueInput).setText("${getInputNumber()}")
                }
                findViewById<EditText>(R.id.valueInput).setSelection(findViewById<EditText>(R.id.valueInput).text!!.length)
                // Reports the cleaned value. Nested setText calls also reach this line.
                mNumberChangeListener?.changeDate(findViewById<EditText>(R.id.valueInput).text.toString().toInt())
            }

        })
    }

    /**
     * Returns 0 whenever the text does not parse as an Int.
     */
    fun getInputNumber(): Int {
        return if (isNumber())
            findViewById<EditText>(R.id.valueInput).text.toString().toInt() else 0
    }

    /**
     * Parses as Int, so decimal text or values beyond the Int range count as not a number.
     */
    fun isNumber(): Boolean {
        try {
            findViewById<EditText>(R.id.valueInput).text.toString().toInt()
        } catch (e: NumberFormatException) {
            return false
        }
        return true
    }

    fun setInputNumber(number: Int) {
        // Goes through the watcher, so values above maxNumber are clamped and the listener is
        // notified.
        findViewById<EditText>(R.id.valueInput).setText(number.toString())
        findViewById<EditText>(R.id.valueInput).setSelection(findViewById<EditText>(R.id.valueInput).text!!.length)
    }

    fun setMaxNUmber(number: Int) {
        // Does not re-check the current text. The new limit only applies on the next change.
        maxNumber = number
    }

    interface OnNumberChangeListener {
        fun changeDate(data: Int)
    }

    fun setNumberChangeListener(listener: OnNumberChangeListener) {
        mNumberChangeListener = listener
    }
}
