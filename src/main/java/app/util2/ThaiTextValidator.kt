/*
 * Checks text against the Thai Unicode block U+0E00 to U+0E7F, optionally with ASCII digits or
 * letters; empty text never matches.
 */
package app.util2

//验证字符串是都是泰文或者数字
fun isThaiAndNumberTextValid(text: String): Boolean {
    return Regex("^[\u0E00-\u0E7F0-9]+\$").matches(text)
}

//验证字符串是否只有泰文或英文或数字
fun isThaiEnglishNumberTextValid(text: String): Boolean {
    return Regex("^[\u0E00-\u0E7F0-9a-zA-Z]+$").matches(text)
}

//验证字符串是否都是泰文
fun isThaiTextValid(text: String): Boolean {
    return Regex("^[\u0E00-\u0E7F]+\$").matches(text)
}
