/*
 * Resolves and applies the app's display locale: when per-app locale is on, setLocal saves the
 * locale as a profile string that getLocal parses back, and when it is off both defer to the
 * default locale and leave the context alone.
 */
package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.DisplayMetrics
import profile.ProfileStore
import com.velmebex.core.app.ApplicationHolder
import java.util.Locale

object LocaleHelper {

    /**
     * Parses the stored string: "en_US" gives language "en" and country "US", "th" gives an empty
     * country, and anything after a second underscore is dropped.
     */
    fun getLocal(localByApp: Boolean = ApplicationHolder.appConfig().localeByApp): Locale {
        if (!localByApp)
            return Locale.getDefault()
        val localString = ProfileStore.getCustomAppProfile("app_locale")
        val locale = if (TextUtils.isEmpty(localString)) Locale.getDefault()
        else {
            val locales: List<String> = localString.split("_")
            val language: String = locales[0]
            val country = if (locales.size > 1) locales[1] else ""
            Locale(language, country)
        }
        // Thai is the fallback when no locale could be resolved
        return locale ?: Locale("th", "TH")
    }

    fun setLocal(
        context: Context?,
        locale: Locale,
        localByApp: Boolean = ApplicationHolder.appConfig().localeByApp
    ): Context? {
        if (null == context)
            return context
        if (!localByApp)
            return context
        Locale.setDefault(locale)
        if (localByApp)
            ProfileStore.addCustomAppProfile("app_locale", locale.toString())
        val resources = context.resources
        val configuration: Configuration = resources.configuration
        // Edits a copy rather than the live configuration held by the resources.
        val config = Configuration(configuration)
        // Below N the copy is written into the context's own resources and the same context is
        // returned; from N on a new context is returned and the original is left unchanged, so
        // callers must use the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            config.setLocale(locale)
            val dm: DisplayMetrics = context.resources.displayMetrics
            context.resources.updateConfiguration(config, dm)
        } else {
            config.setLocales(LocaleList(locale))
            return context.createConfigurationContext(config)
        }
        return context
    }
}
