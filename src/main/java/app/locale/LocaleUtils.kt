/*
 * Holds one stateless conversion from Locale to its tag; an undefined locale gives "und", as
 * Locale.toLanguageTag does.
 */
package app.locale

import java.util.Locale

object LocaleUtils {

    /** The BCP-47 tag of [locale] for Accept-Language, e.g. th-TH, en, zh-CN. */
    fun localeToBcp47Language(locale: Locale): String = locale.toLanguageTag()
}
