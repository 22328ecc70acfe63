/*
 * Checks only the format of ID and passport strings with regular expressions; each call compiles
 * its pattern anew, and matches() requires the whole string to match.
 */
package app.util

import java.util.regex.Pattern

object IdValidator {
    fun isNumber(num: String): Boolean {
        val regExp = "^\\d{13}\$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(num)
        return m.matches()
    }

    fun isNumberPh(num: String): Boolean {
        val regExp = "^\\d{12}\$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(num)
        return m.matches()
    }

    fun isPassport(passport: String): Boolean {
        // One letter or digit followed by 7 to 9 word characters, so 8 to 10 characters in total.
        val regExp = "^[a-zA-Z0-9]\\w{7,9}$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(passport)
        return m.matches()
    }

    fun isPassportPh(passport: String): Boolean {
        val regExp = "^[a-zA-Z][0-9]{7}[a-zA-Z]"
        val p = Pattern.compile(regExp)
        val m = p.matcher(passport)
        return m.matches()
    }
}
