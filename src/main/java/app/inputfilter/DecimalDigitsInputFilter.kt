/*
 * Filters typed input for a decimal text field: the first '.' or ',' already in the text splits
 * the integer part from the fraction, a second separator is refused, and both parts are capped in
 * length. Returning "" drops the typed input; returning null keeps it unchanged.
 */
package app.inputfilter

import android.text.InputFilter
import android.text.Spanned

/**
 * @Description 安卓小数点输入框过滤
 * 限制小数位数为 decimalDigits 位，整数部分不能大于7位,即百万。
 */
class DecimalDigitsInputFilter(digits: Int) : InputFilter {
    @JvmField
    val decimalDigits: Int
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // 查找已有的小数点（或逗号）的位置
        var index = -1
        for (i in 0 until dest.length) {
            val c: Char = dest.get(i)
            if ('.' == c || ',' == c) {
                index = i
                break
            }
        }
        if (index >= 0) {
            if (source == "." || source == ",") {
                return ""
            }
            if (dend >= 0) {
                if (dend <= index) {
                    return if (index >= 7) "" else null // 如果小数点在七位之外，新输入的字符无效
                }
            }
            // 如果已经有小数点，限制只能输入 decimalDigits 位小数
            return if (dest.length - index > decimalDigits) {
                ""
            } else null
        }

        // 没有小数点且已有7位时，只能再输入小数点
        return if (source != "." && index < 0 && dest.length >= 7) {
            ""
        } else null
    }

    /**
     * Constructor.
     *
     * @param digits The maximum number of decimal digits.
     */
    init {
        decimalDigits = digits
    }
}
