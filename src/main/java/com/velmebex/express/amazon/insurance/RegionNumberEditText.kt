/*
 * Clamps typed integers to a range set by setRegion, once setTextWatcher has attached the watcher.
 * A value above maxValue is replaced by maxLast, the last accepted value, and a toast names the
 * limit. A value below minValue is replaced by minValue. Both bounds start at 0, and -1 for either
 * one turns clamping off. afterTextChanged also strips a leading zero and passes the text to the
 * callback.
 */
package com.velmebex.express.amazon.insurance

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import com.velmebex.express.amazon.R
import app.ui.toast.ToastUtils

class RegionNumberEditText : androidx.appcompat.widget.AppCompatEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var maxValue: Int = 0
    private var minValue: Int = 0

    /**
     * Starts at 0, so a first entry over the limit resets the text to "0".
     */
    var maxLast = 0

    fun setRegion(maxValue: Int, minValue: Int) {
        setInputType(InputType.TYPE_CLASS_NUMBER)
        this.maxValue = maxValue
        this.minValue = minValue

    }

    fun setTextWatcher(callBack: ((String) -> Unit)?) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                // Only text longer than one character loses its leading zero, so "0" stays and
                // "05" becomes "5".
                if (s.toString().length > 1) {
                    if (str.startsWith("0")) {
                        s.replace(0, 1, "")
                    }
                }
                callBack?.let { it(s.toString()) }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (start >= 0) {
                    if (minValue != -1 && maxValue != -1) {
                        if (s.isNotEmpty()) {
                            // the text shown after clamping to the allowed region
                            var value: CharSequence = s
                            try {
                                // A number beyond the Int range throws here. The text is then left
                                // as typed, and maxLast keeps its old value.
                                val last = s.toString().toInt()
                                // With maxValue 50000 and maxLast 5000, typing 50001 restores
                                // "5000". setText runs this watcher again, and that pass accepts
                                // 5000.
                                if (last > maxValue) {
                                    value = maxLast.toString()
                                    setText(value)
                                    ToastUtils.dropToast(
                                        context,
                                        context.getString(R.string.declared_value_cannot_exceed_50000).format(
                                            maxValue
                                        )
                                    )
                                } else if (last < minValue) {
                                    // With minValue 1, "0" becomes "1".
                                    value = minValue.toString()
                                    setText(value)
                                }
                                setSelection(value.length)
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                            maxLast = value.toString().toIntOrNull() ?: maxLast
                        }
                    }
                }

            }

        })
    }
}
