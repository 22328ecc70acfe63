/*
 * Logs a named Firebase Analytics event through a static call, printing instead of throwing any
 * failure.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger {

    companion object {
        fun report(context: Context, key: String, bundle: Bundle?) {
            try {
                val analytics = FirebaseAnalytics.getInstance(context)
                // Null bundle becomes empty, logging the event without parameters.
                analytics.logEvent(key, bundle ?: Bundle())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
