/*
 * Checks each edit to a numeric field by building the text the edit would produce and rejecting it
 * if the integer part or the fraction part has too many digits.
 */
package com.velmebex.express.amazon.itemtype

import android.text.InputFilter
import android.text.Spanned

/**
 * Rejects input with more than [integerDigits] digits before the point or more than [decimalDigits] after it.
 */
class DecimalDigitsInputFilter(private val integerDigits:Int, private val decimalDigits: Int): InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // The would-be text is the kept prefix, the inserted source, then the kept suffix; for
        // example, "12.3" with "4" typed at the end becomes "12.34".
        val dValue = dest?.subSequence(0, dstart)?.toString() + source + dest?.subSequence(dend, dest.length)?.toString()

        var poit = dValue.indexOf(".")
        if(poit >= 0){
            // Only digits after the point are counted here; "12.345" with decimalDigits 2 has
            // three, so the edit is dropped by returning an empty string.
            if(dValue.length -poit -1 > decimalDigits){
                return ""
            }
        }
        if(poit < 0){
            poit = dValue.length
        }
        // With no point, the whole length counts as the integer part; returning null keeps the
        // edit unchanged.
        if(poit > integerDigits){
          return ""
        }
        return null
    }
}
