/*
 * Evaluates flashAppDatabaseAddress once at start-up, so whatever that property sets up exists
 * before any later use.
 */
package app.db

import android.app.Application
import com.velmebex.express.address_lib.flashAppDatabaseAddress

/** Builds the app's databases at start-up. */
object DbInitializer {
    fun init(app: Application) {
        flashAppDatabaseAddress
    }
}
