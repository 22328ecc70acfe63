/*
 * Checks strings against email regular expressions. isEmail accepts one address whose last label
 * has two to six letters or digits. isMuiEmail accepts one or more addresses joined by commas with
 * no spaces. Both return false on null or empty input.
 */
package app.util2

import android.text.TextUtils
import java.util.regex.Pattern

object EmailValidator {
    fun isEmail(email: String?): Boolean {
        if (TextUtils.isEmpty(email)) {
            return false
        }
        return Pattern.compile("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$")
            .matcher(
                email
            ).matches()
    }

    //邮箱验证规则
    const val MUI_EMAIL_PATTERN =
        "^((([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z0-9_\\.-]+)\\.([a-zA-Z0-9_\\.-]{2,6}\\,))*(([a-zA-Z0-9_\\.-]+)@([\\da-zA-Z0-9_\\.-]+)\\.([a-zA-Z0-9_\\.-]{2,6})))$"

    /**
     * @param email 需要校验的邮箱
     * @return true 正确 false 错误
     */
    fun isMuiEmail(email: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            return false
        }
        return Pattern.matches(MUI_EMAIL_PATTERN, email)
    }
}
